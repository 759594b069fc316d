/*
 * Drives the editor activity through AppDriver and reads the result of each theme choice and each
 * edit off the views. The editor keeps two copies of each text (titleText1/descText1 and
 * titleText2/descText2), and most checks cover both. The first test depends on real time passing
 * through pump and pumpUntil, so its checks must run in order: music copied, preview started,
 * preview stopped after 4 s, then the first captured frame. A test that opens a second editor
 * closes the previous one itself, and the @After hook handles the last one.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import common.AppStrings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** The theme reaches the editor, the live preview, and the text editing tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver.
     */
    AppDriver app = new AppDriver();

    /**
     * Runs after every test, passed or failed, so the next test does not start with this test's
     * editor still open.
     */
    @After
    public void leaveEditor() throws Exception {
        app.closeEditor();
    }

    @Test
    public void themeChoiceOpensTheEditorThatPlaysThePreview() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("Title", "Description", "Theme 3");
        assertEquals("Theme 3", editor.getIntent().getStringExtra("theme"));
        // Theme 3 gives the title and the second description copy the same colour, and a red
        // shadow on the second title copy.
        assertEquals(Color.parseColor("#ECD344"), editor.titleText1.getCurrentTextColor());
        assertEquals(Color.parseColor("#ECD344"), editor.descText2.getCurrentTextColor());
        assertEquals(Color.RED, editor.titleText2.getShadowColor());

        // The bundled music is copied into the temp folder and the preview plays once with it.
        AppDriver.pumpUntil("the preview", 10_000, () -> editor.playing);
        // musicPath is a static field on the activity class, and it is read only after playback
        // began, when the copy has been made.
        File music = new File(bajarngisoft_EditPreviewActivity.musicPath);
        assertEquals(new File(AppDriver.appFolder(), "Temp/my_music.mp3"), music);
        // A byte-for-byte comparison shows the asset was copied whole, not just that a file with
        // that name exists.
        assertArrayEquals(editor.getAssets().open("tempmusic/KGFBGMGUN.mp3").readAllBytes(), Files.readAllBytes(music.toPath()));
        // The short pump lets the player reach STARTED before its shadow state is read.
        AppDriver.pump(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(editor.mediaPlayer).getState());
        assertEquals("Title", editor.titleText1.getText().toString());
        assertNotNull(editor.titleText1.getAnimation());
        // 4000 ms past the start the preview is over, and the title animation must be cleared
        // along with the playing flag.
        AppDriver.pump(4000);
        assertFalse("the preview stops after 4 s", editor.playing);
        assertNull(editor.titleText1.getAnimation());

        // Each click flips playing and swaps the drawable, which is checked through the resource
        // id the shadow recorded.
        editor.playPauseButton.performClick();
        assertTrue(editor.playing);
        assertEquals(R.drawable.sc4_pause_click, shadowOf(editor.playPauseButton.getDrawable()).getCreatedFromResId());
        editor.playPauseButton.performClick();
        assertFalse(editor.playing);
        assertEquals(R.drawable.sc4_play_click, shadowOf(editor.playPauseButton.getDrawable()).getCreatedFromResId());

        // Behind the preview the off-screen copy is captured frame by frame.
        File frame = new File(AppDriver.appFolder(), "Temp/temp/anim0.jpg");
        AppDriver.pumpUntil("the first frames", 30_000, frame::exists);
    }

    @Test
    public void themesSetTheirOwnFontsAndDecorations() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("Title", "Description", "Theme 4");
        // Fonts are picked by their index in the asset listing: 3 for the title and 4 for the
        // description under theme 4.
        String[] fonts = editor.getAssets().list("Font Style");
        assertEquals(Color.parseColor("#FCDC1B"), editor.titleText1.getCurrentTextColor());
        // A zero radius means theme 4 draws its title without a shadow.
        assertEquals(0f, editor.titleText1.getShadowRadius(), 0f);
        // Two typefaces loaded from the same asset are different objects, so the test compares the
        // width of a sample string under the expected font with its width under the view's paint,
        // to within 0.01 px.
        assertEquals(width(editor.titleText1, "Font Style/" + fonts[3]), editor.titleText1.getPaint().measureText("Wii 10"), 0.01f);
        assertEquals(width(editor.descText2, "Font Style/" + fonts[4]), editor.descText2.getPaint().measureText("Wii 10"), 0.01f);
        app.closeEditor();

        // Theme 7 plays stars over the preview, theme 9 falling leaves and no text animation.
        editor = app.openEditor("Title", "Description", "Theme 7");
        AppDriver.pumpUntil("the preview", 10_000, () -> app.editor.playing);
        AppDriver.pump(200);
        // A child count above zero shows the decoration views were added to starLayer1 within 200
        // ms of playback.
        assertTrue(editor.starLayer1.getChildCount() > 0);
        assertNotNull(editor.titleText1.getAnimation());
        app.closeEditor();

        editor = app.openEditor("Title", "Description", "Theme 9");
        AppDriver.pumpUntil("the preview", 10_000, () -> app.editor.playing);
        AppDriver.pump(300);
        assertTrue(editor.starLayer1.getChildCount() > 0);
        assertNull(editor.titleText1.getAnimation());
        // Theme 9 also gives the first description copy a black shadow.
        assertEquals(Color.BLACK, editor.descText1.getShadowColor());
    }

    /**
     * Copies the view's paint so that size and other settings stay the same, swaps only the
     * typeface, and measures the sample, leaving the view's own paint untouched.
     */
    static float width(TextView view, String font) {
        Paint paint = new Paint(view.getPaint());
        paint.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
        return paint.measureText("Wii 10");
    }

    @Test
    public void editsTheChosenTextOnBothCopies() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("Title", "Description", "Theme 1");
        // scaledDensity turns the bar's sp values into pixels, so a progress of 25 means a text
        // size of 25 * scale px.
        float scale = editor.getResources().getDisplayMetrics().scaledDensity;
        // Choosing a tab shows that text's size on the bar and leaves the size as it is.
        assertEquals(25, editor.sizeSeek.getProgress());
        assertEquals(25 * scale, editor.titleText1.getTextSize(), 0.01f);
        editor.descTab.performClick();
        assertEquals("Description", editor.textInput.getText().toString());
        assertEquals(20, editor.sizeSeek.getProgress());
        assertEquals(20 * scale, editor.descText2.getTextSize(), 0.01f);

        // The size bar: the description keeps 5 or more, the title 10 or more.
        editor.sizeSeek.setProgress(4);
        // Progress 4 is below the description's floor of 5, so the size stays at 20.
        assertEquals(20 * scale, editor.descText1.getTextSize(), 0.01f);
        editor.sizeSeek.setProgress(5);
        assertEquals(5 * scale, editor.descText1.getTextSize(), 0.01f);
        assertEquals(5 * scale, editor.descText2.getTextSize(), 0.01f);
        editor.titleTab.performClick();
        // Progress 9 is below the title's floor of 10, so the title keeps 25.
        editor.sizeSeek.setProgress(9);
        assertEquals(25 * scale, editor.titleText2.getTextSize(), 0.01f);
        editor.sizeSeek.setProgress(10);
        assertEquals(10 * scale, editor.titleText2.getTextSize(), 0.01f);

        // The text field: empty text is refused, other text becomes the title.
        editor.textInput.setText("");
        // Empty input sets an error on the field and leaves AppStrings.title unchanged.
        editor.doneTextButton.performClick();
        assertEquals("Invalid Value", editor.textInput.getError().toString());
        assertEquals("Title", AppStrings.title);
        editor.textInput.setText("New title");
        editor.doneTextButton.performClick();
        // AppStrings.title is static, so the accepted title is visible outside the activity.
        assertEquals("New title", AppStrings.title);
        assertEquals("New title", editor.titleText1.getText().toString());

        // The font dialog sets the picked font on both copies of the title.
        Typeface before = editor.titleText1.getTypeface();
        editor.fontButton.performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ((ListView) fonts.findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertFalse(fonts.isShowing());
        // assertNotSame shows that a different Typeface object was set, and assertSame shows that
        // both title copies hold that one object.
        assertNotSame(before, editor.titleText1.getTypeface());
        assertSame(editor.titleText1.getTypeface(), editor.titleText2.getTypeface());

        // The colour dialog sets the picked colour on both copies.
        editor.textColorButton.performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ColorPicker picker = colours.findViewById(R.id.picker);
        picker.setColor(Color.BLUE);
        colours.findViewById(R.id.ok).performClick();
        // The comparison uses what the picker reports after setColor rather than Color.BLUE, so it
        // holds whatever value the picker keeps.
        assertEquals(picker.getColor(), editor.titleText1.getCurrentTextColor());
        assertEquals(picker.getColor(), editor.titleText2.getCurrentTextColor());

        // The shadow dialog's bars run from an offset of -10 to +10; OK sets it on both copies.
        editor.shadowButton.performClick();
        Dialog shadow = ShadowDialog.getLatestDialog();
        ((SeekBar) shadow.findViewById(R.id.x_seek)).setProgress(0);
        ((SeekBar) shadow.findViewById(R.id.y_seek)).setProgress(20);
        // The dialog's own preview shows the offset before OK is pressed.
        assertEquals(-10f, ((TextView) shadow.findViewById(R.id.preview_text)).getShadowDx(), 0f);
        shadow.findViewById(R.id.ok).performClick();
        assertEquals(-10f, editor.titleText1.getShadowDx(), 0f);
        assertEquals(10f, editor.titleText2.getShadowDy(), 0f);
        // The title tab was selected, so the description's shadow keeps a zero offset.
        assertEquals(0f, editor.descText1.getShadowDx(), 0f);
    }
}
