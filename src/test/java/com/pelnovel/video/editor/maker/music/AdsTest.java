/*
 * For each of five screens, checks that an ad loading dialog shows at start and is gone after 2100
 * ms of main-thread time. It also checks that exactly one entry was logged under the tag tested
 * below. adDialog finds the dialog by its message among all dialogs shown so far.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** With no ad to show, each screen closes its ad dialog and makes the fallback ad call. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void noFillClosesTheLoadingDialogAndFallsBack() {
        // Built only for the shared setup its constructor does: a paused choreographer, a fixed
        // media length and cleared editor statics.
        new AppDriver();
        List<Class<? extends Activity>> screens = Arrays.asList(bajarngisoft_SetTextActivity.class,
                bajarngisoft_SelBackground.class, bajarngisoft_MusicListActivity.class, bajarngisoft_MyWork.class, Video_Player.class);
        for (Class<? extends Activity> screen : screens) {
            // Cleared for each screen, so the count below covers only the screen just opened.
            ShadowLog.clear();
            // Every screen gets the same intent, carrying a "path" extra.
            Robolectric.buildActivity(screen, new Intent().putExtra("path", "none.mp4")).setup();
            ProgressDialog loading = adDialog();
            assertTrue(screen.getSimpleName(), loading.isShowing());
            // Moves main-thread time on by 2100 ms in 10 ms steps.
            AppDriver.pump(2100);
            assertFalse(screen.getSimpleName(), loading.isShowing());
            // Exactly one entry is expected: a missing fallback call or a repeated one both fail
            // the test.
            assertEquals(screen.getSimpleName(), 1, ShadowLog.getLogsForTag("StartAppAd").size());
        }
    }

    static ProgressDialog adDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, because dialogs from earlier screens stay in the shown list.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // String.valueOf turns the CharSequence message into a String, and the literal on the
            // left makes the comparison null-tolerant.
            if (dialog instanceof ProgressDialog && "Loading Ads..".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()))) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no ad dialog");
    }
}
