/*
 * Runs the whole save flow with real ffmpeg and ffprobe processes started through run. The editor
 * captures 60 frames into Temp/temp and then sets the static saveDone. save waits for that flag,
 * presses Done, and checks that the player opens a video_<digits>.mp4 in the app folder after Temp
 * has been removed. assertStreams and frame inspect the finished video. The tests cover logo
 * placement, a new capture after an edit, a retry after a failed mux, and a restart after a round
 * that yields no frames.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A logo on the preview, and the saved video, with the real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveVideoTest {
    AppDriver app = new AppDriver();

    @After
    public void leaveEditor() throws Exception {
        app.closeEditor();
    }

    @Test
    public void chosenLogoIsDraggedAndOverlaidOnTheSavedVideo() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("My Intro", "A short film", "Theme 1");
        bajarngisoft_LogosActivity logos = app.openFromEditor(R.id.logos, bajarngisoft_LogosActivity.class);
        GridView grid = logos.findViewById(R.id.logo_list);
        // Two logos are offered, and the first is picked.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        app.backToEditor(logos);
        // The logo side is 200 px per 1080 px of screen width; with a 540 px screen that gives 200
        // * 540 / 1080 = 100.
        int side = 200 * editor.screenWidth / 1080;
        assertEquals(side, ((BitmapDrawable) editor.logoImage.getDrawable()).getBitmap().getWidth());

        // A drag from (10, 10) to (100, 50) moves the logo by (90, 40) from its start at the
        // origin.
        editor.logoImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.logoImage.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0));
        assertEquals(90f, editor.logoImage.getX(), 0f);
        assertEquals(40f, editor.logoImage.getY(), 0f);

        String video = save(editor);
        assertStreams(video);
        // The logo stands where it was dragged to, scaled as the preview is to the video.
        Bitmap frame = frame(video, 30);
        // The logo's centre in preview pixels is scaled to the 1280 by 720 video; for example,
        // side 200 on a 1080-wide layout gives (90 + 100) * 1280 / 1080 ≈ 225.
        int x = Math.round((90 + side / 2f) * 1280 / editor.logoLayout.getWidth());
        int y = Math.round((40 + side / 2f) * 720 / editor.logoLayout.getHeight());
        int pixel = frame.getPixel(x, y);
        // The colour thresholds test the logo's centre, and the pixel at (10, 10) lies outside the
        // logo.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) > 180 && Color.blue(pixel) < 100);
        assertFalse(Color.red(frame.getPixel(10, 10)) > 200);
    }

    @Test
    public void anEditCapturesTheFramesAgainAndTheIntroSavesWithoutLogo() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("My Intro", "A short film", "Theme 2");
        File frames = new File(AppDriver.appFolder(), "Temp/temp");
        AppDriver.pumpUntil("60 frames", 60_000, () -> bajarngisoft_EditPreviewActivity.saveDone);
        // One file per frame, so a complete round leaves exactly 60 files.
        assertEquals(60, frames.list().length);

        byte[] before = Files.readAllBytes(new File(frames, "anim30.jpg").toPath());

        // An edit makes the saved frames stale; a second later the capture starts again at frame 0.
        editor.textInput.setText("Other title");
        editor.doneTextButton.performClick();
        assertFalse(bajarngisoft_EditPreviewActivity.saveDone);
        AppDriver.pump(1100);
        assertEquals(0, editor.frameIndex);
        AppDriver.pumpUntil("60 new frames", 60_000, () -> bajarngisoft_EditPreviewActivity.saveDone);
        assertEquals(60, frames.list().length);
        // Frame 30 now shows the new title, so its bytes differ from those of the first round.
        assertFalse(Arrays.equals(before, Files.readAllBytes(new File(frames, "anim30.jpg").toPath())));

        String video = save(editor);
        assertStreams(video);
        // Only the saved video remains in the app folder: temp.mp4 and Temp are both gone.
        assertEquals(Arrays.asList(new File(video).getName()), Arrays.asList(AppDriver.appFolder().list()));
    }

    @Test
    public void aFailedMuxKeepsTheVideoAndTheFramesAndDoneTriesAgain() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("My Intro", "A short film", "Theme 2");
        AppDriver.pumpUntil("60 frames", 60_000, () -> bajarngisoft_EditPreviewActivity.saveDone);
        File music = new File(bajarngisoft_EditPreviewActivity.musicPath);
        byte[] song = Files.readAllBytes(music.toPath());
        // Replacing the music with non-audio bytes lets the video encode succeed but makes adding
        // the audio fail.
        Files.write(music.toPath(), "not a song".getBytes());

        editor.findViewById(R.id.done).performClick();
        // The failure is only reported through the toast, so the test waits for its text, for up
        // to 120 s.
        AppDriver.pumpUntil("the failure", 120_000, () -> "Unable To Save".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.pump(1100);
        // On failure no player opens and the editor stays open with its dialog hidden, keeping
        // temp.mp4 and the 60 frames so that Done can run again.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertFalse(editor.progressDialog.isShowing());
        assertTrue(new File(AppDriver.appFolder(), "temp.mp4").exists());
        assertEquals(60, new File(AppDriver.appFolder(), "Temp/temp").list().length);

        // With the real music back, a second save succeeds from the kept files.
        Files.write(music.toPath(), song);
        assertStreams(save(editor));
    }

    @Test
    public void aCaptureRoundWithoutFramesStartsTheCaptureAgain() throws Exception {
        bajarngisoft_EditPreviewActivity editor = app.openEditor("My Intro", "A short film", "Theme 2");
        AppDriver.pumpUntil("the first frames", 30_000, () -> editor.frameIndex > 0);
        // A preview of no width gives no frames: the next round starts again at frame 0.
        int width = editor.layout2.getLayoutParams().width;
        editor.layout2.getLayoutParams().width = 0;
        editor.layout2.requestLayout();
        // A round that yields no frames sets frameIndex back to 0.
        AppDriver.pumpUntil("the restart", 30_000, () -> editor.frameIndex == 0);

        editor.layout2.getLayoutParams().width = width;
        editor.layout2.requestLayout();
        AppDriver.pumpUntil("60 frames", 60_000, () -> bajarngisoft_EditPreviewActivity.saveDone);
        assertEquals(60, new File(AppDriver.appFolder(), "Temp/temp").list().length);
    }

    /** Presses Done once all frames are saved and returns the video that the player opens. */
    static String save(bajarngisoft_EditPreviewActivity editor) throws Exception {
        // Waiting for saveDone first lets save be called right after an edit.
        AppDriver.pumpUntil("60 frames", 60_000, () -> bajarngisoft_EditPreviewActivity.saveDone);
        File temp = new File(AppDriver.appFolder(), "Temp/temp");
        editor.findViewById(R.id.done).performClick();
        // The short pump lets the click's work run before the frame files are compared.
        AppDriver.pump(150);
        // The last frame is reused as the first, so the intro loops without a jump.
        assertArrayEquals(Files.readAllBytes(new File(temp, "anim59.jpg").toPath()),
                Files.readAllBytes(new File(temp, "anim0.jpg").toPath()));
        AppDriver.pumpUntil("the player", 120_000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent player = shadowOf(editor).getNextStartedActivity();
        assertEquals(Video_Player.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("path");
        // The name must be video_ followed by digits, and the file must sit directly in the app
        // folder.
        assertTrue(path, new File(path).getName().matches("video_\\d+\\.mp4"));
        assertEquals(AppDriver.appFolder(), new File(path).getParentFile());
        assertTrue(editor.isFinishing());
        assertFalse("temporary files are gone", new File(AppDriver.appFolder(), "Temp").exists());
        return path;
    }

    /** The video holds the 60 frames at their size, and the music. */
    static void assertStreams(String video) throws Exception {
        // -count_frames makes nb_read_frames count the frames actually decoded, which is the 60
        // checked below.
        List<String> streams = run("ffprobe", "-v", "error", "-count_frames", "-show_entries",
                "stream=codec_type,width,height,nb_read_frames", "-of", "csv=p=0", video);
        assertEquals(2, streams.size());
        assertEquals("video,1280,720,60", streams.get(0));
        // Only the stream type is checked for audio, since its other fields are not tested.
        assertTrue(streams.get(1), streams.get(1).startsWith("audio"));
    }

    static Bitmap frame(String video, int n) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // Selects frame n by number; the comma in the filter expression is escaped with a
        // backslash, and -y overwrites the empty file that createTempFile made.
        run("ffmpeg", "-y", "-v", "error", "-i", video, "-vf", "select=eq(n\\," + n + ")", "-frames:v", "1", png.getPath());
        return BackgroundTest.decode(png);
    }

    static List<String> run(String... command) throws Exception {
        // Error output is merged into standard output, so a failure's messages end up in the
        // assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = out.readLine()) != null) {
                // Trailing commas are stripped, so a line reads like video,1280,720,60 even when
                // its last fields are empty.
                lines.add(line.replaceAll(",+$", ""));
            }
        }
        // Reading all the output before waitFor keeps a full pipe from blocking the process, and a
        // nonzero exit fails with the output as the message.
        assertEquals(lines.toString(), 0, process.waitFor());
        return lines;
    }
}
