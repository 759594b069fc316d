/*
 * Resolves the launch intent that the package manager derives from the manifest, starts the
 * launcher with it and renders its window to a PNG. It then taps both buttons and checks which
 * activity class each one asked to start. NATIVE graphics mode makes drawing produce real pixels
 * in the saved image.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelnovel.video.editor.maker.music.bajarangisoft_splash.bajarangisoft_FirstSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the launcher that the manifest names opens, and leads on both ways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensAndLeadsToCreateAndMyWork() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnovel.video.editor.maker.music");
        Activity launcher = Robolectric.buildActivity(bajarangisoft_FirstSplashActivity.class, launch).setup().get();
        // Confirms that the manifest's launcher entry is this class.
        assertEquals(bajarangisoft_FirstSplashActivity.class.getName(), launch.getComponent().getClassName());
        saveScreen(launcher, new File("target/screens/launcher.png"));

        launcher.findViewById(R.id.create).performClick();
        assertEquals(bajarngisoft_SetTextActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        launcher.findViewById(R.id.my_work).performClick();
        assertEquals(bajarngisoft_MyWork.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    static void saveScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress actually wrote an image.
        assertTrue(file.length() > 0);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + file.getAbsolutePath());
    }
}
