/*
 * Drives the background flow: the editor opens the background screen, which either saves a bundled
 * picture or sends a gallery picture through the crop screen. The resulting Temp/mybg.webp becomes
 * the editor's imagePath and the picture on both previews. Each test gets a fresh AppDriver, which
 * resets the shared statics, and leaveEditor closes the editor afterwards so its background work
 * ends first. Saved files are decoded back and compared by colour with a tolerance, because the
 * save is lossy WEBP.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.pelnovel.video.editor.maker.music.cropper.CropImageView;

import common.AppStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A bundled background, and a picture from the gallery cropped to 16:9. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    /**
     * JUnit makes a new instance for each test, so this setup runs once per test.
     */
    AppDriver app = new AppDriver();
    /**
     * The file the save task writes, inside the folder named by AppDriver.appFolder.
     */
    File background = new File(AppDriver.appFolder(), "Temp/mybg.webp");

    @After
    public void leaveEditor() throws Exception {
        // Does nothing when no editor was opened, as in the last two tests.
        app.closeEditor();
    }

    @Test
    public void bundledBackgroundIsSetOnBothPreviews() throws Exception {
        app.openEditor("My Intro", "A short film", "Theme 1");
        bajarngisoft_SelBackground screen = app.openFromEditor(R.id.background, bajarngisoft_SelBackground.class);
        ListView list = screen.findViewById(R.id.bg_list);
        assertEquals(3, list.getAdapter().getCount());
        // Picks the second of the three bundled backgrounds.
        list.performItemClick(null, 1, 1);
        // The save runs off the main thread, and the screen finishes only after a successful save.
        AppDriver.pumpUntil("the background", 10_000, screen::isFinishing);

        // Decoded at half size from assets/bgs/bg2.jpg and written into the temp folder.
        assertEquals(background.getPath(), bajarngisoft_EditPreviewActivity.imagePath);
        Bitmap saved = decode(background);
        // 320 wide after the half-size decode.
        assertEquals(320, saved.getWidth());
        assertColor(0x880E4F, saved.getPixel(100, 100));
        app.backToEditor(screen);
        assertShownOnBothPreviews(0x880E4F);
        // Waits up to 30 s for the editor to write its first frame file again after regaining the
        // front.
        AppDriver.pumpUntil("the frames again", 30_000, () -> new File(AppDriver.appFolder(), "Temp/temp/anim0.jpg").exists());
    }

    @Test
    public void galleryPictureIsCroppedTo16by9AndSet() throws Exception {
        app.openEditor("My Intro", "A short film", "Theme 1");
        bajarngisoft_SelBackground screen = app.openFromEditor(R.id.background, bajarngisoft_SelBackground.class);
        screen.findViewById(R.id.gallery).performClick();
        // The gallery button starts a picker for a result; the test answers in place of a gallery
        // app.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with a picture: 400x400, red above, green in the middle, blue below.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        bajarngisoft_Crop_Image crop = AppDriver.next(screen, bajarngisoft_Crop_Image.class);
        CropImageView view = crop.findViewById(R.id.img);
        // CropImageView decodes on its own thread, so this polls for the drawable and then allows
        // 100 ms for layout.
        AppDriver.pumpUntil("the picture", 10_000, () -> view.getDrawable() != null);
        AppDriver.pump(100);
        crop.findViewById(R.id.done).performClick();
        Bitmap cropped = AppStrings.croppedBitmap;
        // Traced through frame(): a 16:9 frame over the full 400-pixel width is 225 high and
        // centred, so it covers rows 88 to 312. Crop row 2 is picture row 90 (red), row 112 is 200
        // (green) and row 222 is 310 (blue).
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());
        assertColor(Color.RED, cropped.getPixel(200, 2));
        assertColor(Color.GREEN, cropped.getPixel(200, 112));
        assertColor(Color.BLUE, cropped.getPixel(200, 222));

        // The crop screen's result goes back to the background screen, which then saves
        // AppStrings.croppedBitmap.
        AppDriver.returnResult(crop, screen);
        AppDriver.pumpUntil("the saved crop", 10_000, screen::isFinishing);
        assertEquals(background.getPath(), bajarngisoft_EditPreviewActivity.imagePath);
        assertEquals(225, decode(background).getHeight());
        app.backToEditor(screen);
        assertShownOnBothPreviews(Color.GREEN);
    }

    @Test
    public void aBackgroundThatCannotBeSavedKeepsTheScreenOpen() throws Exception {
        // A file stands where the temp folder goes, so no background can be written.
        AppDriver.appFolder().mkdirs();
        // A plain file named Temp blocks the folder, so every write of the background fails.
        new File(AppDriver.appFolder(), "Temp").createNewFile();
        // The crop path reads this static bitmap.
        AppStrings.croppedBitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bajarngisoft_SelBackground screen = Robolectric.buildActivity(bajarngisoft_SelBackground.class).setup().get();
        // Simulates the crop screen returning, without running it.
        screen.onActivityResult(screen.cropRequestCode, Activity.RESULT_OK, null);
        AppDriver.pumpUntil("the failure", 10_000, () -> "Unable To Select".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.pump(200);
        assertFalse(screen.isFinishing());
        // The progress dialog is dismissed even when the save fails.
        assertFalse(screen.progressDialog.isShowing());

        ((ListView) screen.findViewById(R.id.bg_list)).performItemClick(null, 0, 0);
        // The asset path fails the same way; its task shows a second toast and does not finish the
        // screen.
        AppDriver.pumpUntil("the second failure", 10_000, () -> ShadowToast.shownToastCount() == 2);
        AppDriver.pump(200);
        assertFalse(screen.isFinishing());
        // Still null, as AppDriver left it, because no save succeeded.
        assertNull(bajarngisoft_EditPreviewActivity.imagePath);
    }

    @Test
    public void cropFrameKeeps16by9AndIsDraggedWithinThePicture() throws Exception {
        AppStrings.selectedImageUri = Uri.fromFile(picture());
        bajarngisoft_Crop_Image crop = Robolectric.buildActivity(bajarngisoft_Crop_Image.class).setup().get();
        CropImageView view = crop.findViewById(R.id.img);
        AppDriver.pumpUntil("the picture", 10_000, () -> view.getDrawable() != null);
        AppDriver.pump(100);
        // gcd(720, 405) = 45, which reduces 720:405 to 16:9.
        assertEquals(45, crop.gcd(720, 405));
        // A portrait size gives the same ratio as a landscape one.
        crop.setAspectFromSize(405, 720);
        // 405 by 720 reduces to the same 16:9, so the crop is again 400 by 225.
        assertEquals(225, view.getCroppedImage().getHeight());
        crop.setAspectFromSize(1920, 1080);
        assertEquals(225, view.getCroppedImage().getHeight());

        // Dragged far down, the frame stops at the picture's bottom edge.
        long now = SystemClock.uptimeMillis();
        // The press can land anywhere, since any DOWN starts a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        // A 700-pixel drag down is clamped at the picture's bottom. The frame then covers picture
        // rows 175 to 400, so crop row 2 is green and row 224 is blue.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, 900, 0));
        Bitmap cropped = view.getCroppedImage();
        assertEquals(225, cropped.getHeight());
        assertColor(Color.GREEN, cropped.getPixel(200, 2));
        assertColor(Color.BLUE, cropped.getPixel(200, 224));
    }

    void assertShownOnBothPreviews(int color) throws Exception {
        AppDriver.pumpUntil("the preview images", 10_000,
                () -> app.editor.topImage.getDrawable() != null && app.editor.bottomImage.getDrawable() != null);
        // Draws the preview's drawable at the view's size and samples the centre pixel.
        Bitmap shown = Bitmap.createBitmap(app.editor.bottomImage.getWidth(), app.editor.bottomImage.getHeight(), Bitmap.Config.ARGB_8888);
        app.editor.bottomImage.getDrawable().draw(new Canvas(shown));
        assertColor(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    static File picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Band edges: red covers rows 0 to 100, green 100 to 300 and blue 300 to 400.
        int[] bands = {0, 100, 300, 400};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(0, bands[i], 400, bands[i + 1], paint);
        }
        // A new temporary file is created on each call.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        // Each colour channel may differ by up to 23; alpha is not checked.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 24);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 24);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
