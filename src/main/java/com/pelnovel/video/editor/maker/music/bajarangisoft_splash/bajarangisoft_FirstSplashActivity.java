/*
 * Entry screen of the app. It sizes a back button and two large image buttons from the screen
 * width. Tapping one of those two buttons starts the text-entry screen or the saved-work screen.
 * Two static helpers, a recursive folder delete and a width-based bitmap scaler, need no instance
 * and can be called from any class.
 */
package com.pelnovel.video.editor.maker.music.bajarangisoft_splash;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.video.editor.maker.music.R;
import com.pelnovel.video.editor.maker.music.bajarngisoft_MyWork;
import com.pelnovel.video.editor.maker.music.bajarngisoft_SetTextActivity;

import java.io.File;

/**
 * The app's start: leads to creating an intro and to the saved videos.
 */
public class bajarangisoft_FirstSplashActivity extends AppCompatActivity {

    ImageView backButton, createButton, myWorkButton;
    TextView titleView;
    int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_first_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Read once here. layoutControls depends on it, so it must be set before the call at the
        // end of onCreate.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        createButton = (ImageView) findViewById(R.id.create);
        myWorkButton = (ImageView) findViewById(R.id.my_work);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts exactly like the system back key.
                onBackPressed();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, and each tap starts a new instance of the target screen.
                startActivity(new Intent(getApplicationContext(), bajarngisoft_SetTextActivity.class));
            }
        });
        myWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), bajarngisoft_MyWork.class));
            }
        });
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));
        // Runs last because it uses both the views found above and screenWidth.
        layoutControls();
    }

    public void layoutControls() {
        // Scales a 60-pixel design size by width over 1080, with integer division. For example, a
        // 720-pixel-wide screen gives 60*720/1080 = 40, so the button is 40x40.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);

        // On a 720-pixel screen this gives 462*720/1080 = 308 wide and 156960/1080 = 145 high,
        // because the fraction is truncated. The top margin is 40.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(screenWidth * 462 / 1080, screenWidth * 218 / 1080);
        buttonParams.setMargins(0, screenWidth * 60 / 1080, 0, 0);
        createButton.setLayoutParams(buttonParams);
        // Both buttons share one params object, so a later change to it affects both.
        myWorkButton.setLayoutParams(buttonParams);
    }

    /**
     * Deletes the folder and everything in it; a missing folder is left as it is.
     */
    public static void deleteFolder(File folder) {
        // listFiles returns null for a plain file or a missing path. That null ends the recursion
        // at leaves.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        // Runs after the children are gone, because File.delete fails on a non-empty directory.
        // Its boolean result is ignored, so a failed delete is silent.
        folder.delete();
    }

    /**
     * Scales a bitmap drawn for a 1080-pixel-wide design to this screen's width.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        // Reads the display through system resources, so no Context is needed for this static
        // call.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // For example, a 540-pixel-wide bitmap on a 720-pixel screen becomes 540*720/1080 = 360
        // wide. The true flag asks for filtered scaling.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * screenWidth / 1080,
                bitmap.getHeight() * screenWidth / 1080, true);
    }
}
