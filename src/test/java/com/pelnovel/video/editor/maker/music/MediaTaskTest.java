/*
 * Writes five small JPEG frames into Temp/temp and calls CreateVideoTask.doInBackground directly,
 * on the test thread, then checks the encoded file with ffprobe through SaveVideoTest.run. The
 * second test gives each of the three tasks inputs that do not exist and expects each to return
 * false instead of throwing.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import media.tasks.AddAudioTask;
import media.tasks.AddLogoTask;
import media.tasks.CreateVideoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The media tasks run ffmpeg through LoadJNI: numbered frames become a real video, and a failed run says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTaskTest {

    @Test
    public void createVideoTaskEncodesTheNumberedFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File frames = new File(AppDriver.appFolder(), "Temp/temp");
        frames.mkdirs();
        // Frames are named anim0 to anim4, the names the task reads, and each gets its own red
        // level (0, 50, …, 200) so the frames differ.
        for (int i = 0; i < 5; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(i * 50, 0, 0));
            try (FileOutputStream out = new FileOutputStream(new File(frames, "anim" + i + ".jpg"))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The frame rate is passed as the string "15", and the task writes temp.mp4 into the app
        // folder.
        assertTrue(new CreateVideoTask(context, "15").doInBackground());
        File video = new File(AppDriver.appFolder(), "temp.mp4");
        // -count_frames decodes the whole stream, so the last field is the number of frames
        // actually read, 5, one per JPEG written, after the 64 by 36 size.
        assertEquals(Arrays.asList("video,64,36,5"), SaveVideoTest.run("ffprobe", "-v", "error", "-count_frames",
                "-show_entries", "stream=codec_type,width,height,nb_read_frames", "-of", "csv=p=0", video.getPath()));
    }

    @Test
    public void eachTaskReportsAFailedFfmpegRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File missing = new File(AppDriver.appFolder(), "missing.mp4");
        // No frames were written in this test, so the encode has nothing to read.
        assertFalse("no frames", new CreateVideoTask(context, "15").doInBackground());
        assertFalse("no logo", new AddLogoTask(context, missing.getPath(), missing.getPath() + ".png").doInBackground());
        assertFalse("no audio", new AddAudioTask(context, missing.getPath(), "0", missing.getPath() + ".mp3", "4",
                new File(AppDriver.appFolder(), "out.mp4").getPath()).doInBackground());
    }
}
