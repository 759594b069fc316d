package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnovel.video.editor.maker.music.bajarangisoft_splash.bajarangisoft_FirstSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Drives the app as a user goes: from the launcher on, one screen after another. */
class AppDriver {
    /**
     * Filled in as openSetText and openEditor go on.
     */
    Activity launcher, setText, setTheme;
    bajarngisoft_EditPreviewActivity editor;
    ActivityController<bajarngisoft_EditPreviewActivity> editorController;

    AppDriver() {
        // Animation frames run as the test moves the clock on, not all at once.
        ShadowChoreographer.setPaused(true);
        // The host reads each media file's length itself; here every file plays for 4 s.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Each test starts the app afresh, as a new process would.
        bajarngisoft_EditPreviewActivity.logoBitmap = null;
        bajarngisoft_EditPreviewActivity.imagePath = null;
    }

    static File appFolder() {
        // This name must be the app's app_name string, under which the app writes its files.
        return new File(Environment.getExternalStorageDirectory(), "IntroMaker");
    }

    /** Starts the activity that the given one asked for last, and brings it to the front. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started from " + from.getClass().getSimpleName(), intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        // setup runs the whole start-up, up to a resumed and visible screen.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return start(from, expected).get();
    }

    /** Hands a finished screen's result back to the screen that started it, as the host does. */
    static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    static void pumpUntil(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // Uses the wall clock, because background threads run in real time while the looper's
        // clock is moved on by hand.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pump(50);
            // Gives background threads time to run between pumps.
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main thread, in small steps as a clock ticks. */
    static void pump(long millis) {
        // Runs whole 10 ms steps, so the time rounds up: pump(15) runs 20 ms.
        for (long passed = 0; passed < millis; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    bajarngisoft_SetTextActivity openSetText() {
        // A fresh launcher every time, as at app start.
        launcher = Robolectric.buildActivity(bajarangisoft_FirstSplashActivity.class).setup().get();
        launcher.findViewById(R.id.create).performClick();
        setText = next(launcher, bajarngisoft_SetTextActivity.class);
        return (bajarngisoft_SetTextActivity) setText;
    }

    bajarngisoft_EditPreviewActivity openEditor(String title, String description, String theme) {
        openSetText();
        ((EditText) setText.findViewById(R.id.edit_title)).setText(title);
        ((EditText) setText.findViewById(R.id.edit_description)).setText(description);
        setText.findViewById(R.id.next).performClick();
        setTheme = next(setText, bajarngisoft_SetThemeActivity.class);
        ListView themes = setTheme.findViewById(R.id.theme_list);
        // "Theme 3" gives position 2; this relies on the themes being listed in order.
        int position = Integer.parseInt(theme.substring("Theme ".length())) - 1;
        // A null view is accepted here; the theme list's listener reads only the position.
        themes.performItemClick(null, position, position);
        editorController = start(setTheme, bajarngisoft_EditPreviewActivity.class);
        editor = editorController.get();
        // Lets the editor's first 100 ms of main-thread work run before it is handed back.
        pump(100);
        return editor;
    }

    /** Opens a screen with one of the editor's buttons; the editor goes to the background. */
    <T extends Activity> T openFromEditor(int button, Class<T> screen) {
        editor.findViewById(button).performClick();
        // Paused as the host does when another screen covers it; backToEditor resumes it.
        editorController.pause();
        return next(editor, screen);
    }

    /** The screen has closed with its result, and the editor comes to the front again. */
    void backToEditor(Activity screen) {
        returnResult(screen, editor);
        editorController.resume();
        pump(100);
    }

    /** Leaves the editor, which stops its preview and its frame capture. */
    void closeEditor() throws Exception {
        if (editorController != null) {
            editorController.pause().stop().destroy();
            // A stopped capture round still waits for its frames to be drawn on the main thread.
            CountDownLatch idle = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs its tasks in order, so this one runs only after every earlier
            // task on it. The pumping meanwhile lets those tasks finish their main-thread steps.
            AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
            pumpUntil("the background tasks", 30_000, () -> idle.getCount() == 0);
        }
    }
}
