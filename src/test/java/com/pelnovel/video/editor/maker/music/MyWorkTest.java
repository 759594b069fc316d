/*
 * Writes fake video files with set modification times into the app folder and opens MyWork through
 * the launcher's button, as a user would. The first test checks ordering by modification time, the
 * rescan when the activity comes back to the front, and the path handed to the player. The second
 * covers play and pause, the share chooser, and delete with its confirmation. The last loads one
 * background thumbnail through BackgroundAdapter, which arrives later than getView returns.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnovel.video.editor.maker.music.bajarangisoft_splash.bajarangisoft_FirstSplashActivity;

import model.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import ui.adapters.BackgroundAdapter;

/** The saved videos, the player, and the background thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    /**
     * The content is the name's bytes, and the modification time in milliseconds decides where the
     * file lands in the list.
     */
    static File video(String name, long modified) throws Exception {
        File file = new File(AppDriver.appFolder(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    static ActivityController<bajarngisoft_MyWork> openMyWork() {
        new AppDriver();
        bajarangisoft_FirstSplashActivity launcher = Robolectric.buildActivity(bajarangisoft_FirstSplashActivity.class).setup().get();
        launcher.findViewById(R.id.my_work).performClick();
        return AppDriver.start(launcher, bajarngisoft_MyWork.class);
    }

    @Test
    public void myWorkListsTheVideosNewestFirstAndOpensOne() throws Exception {
        // 3_000_000 ms is later than 1_000_000 ms, so video_2 must come before video_1.
        File older = video("video_1.mp4", 1_000_000);
        File newer = video("video_2.mp4", 3_000_000);
        // A Temp folder sits beside the videos, and it must not show up in videoPaths.
        new File(AppDriver.appFolder(), "Temp").mkdirs();
        ActivityController<bajarngisoft_MyWork> controller = openMyWork();
        bajarngisoft_MyWork myWork = controller.get();
        GridView grid = myWork.findViewById(R.id.gridview);
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), myWork.videoPaths);
        assertEquals(2, grid.getAdapter().getCount());

        // Back at the front it looks again, and a newer video comes first.
        controller.pause();
        // 2_000_000_000 ms is the latest time, so once the activity resumes video_3 must move to
        // the front.
        File newest = video("video_3.mp4", 2_000_000_000L);
        controller.resume();
        assertEquals(Arrays.asList(newest.getPath(), newer.getPath(), older.getPath()), myWork.videoPaths);

        // After the rescan, position 1 holds video_2.
        grid.performItemClick(null, 1, 1);
        Video_Player player = AppDriver.next(myWork, Video_Player.class);
        assertEquals(newer.getPath(), player.path);
        assertEquals(newer.getPath(), shadowOf(player.videoView).getVideoPath());
    }

    @Test
    public void playerPlaysSharesAndDeletesOnlyWhenAsked() throws Exception {
        File video = video("video_1.mp4", 1_000_000);
        bajarngisoft_MyWork myWork = openMyWork().get();
        ((GridView) myWork.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Video_Player player = AppDriver.next(myWork, Video_Player.class);
        // The player starts playing as soon as it opens.
        assertTrue(player.videoView.isPlaying());
        player.playPauseButton.performClick();
        assertFalse(player.videoView.isPlaying());
        assertEquals(R.drawable.sc6_play, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        player.playPauseButton.performClick();
        assertTrue(player.videoView.isPlaying());
        assertEquals(R.drawable.sc6_pause, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());

        player.shareButton.performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the video's file URI.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        player.deleteButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling closes the dialog and leaves both the file and the player in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.pump(100);
        assertFalse(ask.isShowing());
        assertTrue(video.exists());
        assertFalse(player.isFinishing());
        player.deleteButton.performClick();
        // Confirming deletes the file and then finishes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.pump(100);
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundAdapterShowsTheThumbnails() throws Exception {
        bajarangisoft_FirstSplashActivity host = Robolectric.buildActivity(bajarangisoft_FirstSplashActivity.class).setup().get();
        ArrayList<Background> backgrounds = new ArrayList<>(Arrays.asList(new Background("thumb1.jpg")));
        BackgroundAdapter adapter = new BackgroundAdapter(host, backgrounds);
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(host));
        ImageView image = row.findViewById(R.id.img);
        // The image is set later than getView returns, so the test waits up to 10 s for it.
        AppDriver.pumpUntil("the thumbnail", 10_000, () -> image.getDrawable() != null);
    }
}
