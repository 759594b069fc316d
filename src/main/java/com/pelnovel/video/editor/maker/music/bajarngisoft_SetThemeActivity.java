/*
 * Shows the fixed theme names in a plain list. On a tap, it opens the editor with the chosen name
 * in the "theme" extra, and this screen stays in the back stack beneath it.
 */
package com.pelnovel.video.editor.maker.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lists the ten themes that the editor knows; the chosen one opens the editor.
 */
public class bajarngisoft_SetThemeActivity extends AppCompatActivity {

    /**
     * Holds whichever instance was created last. It is overwritten on each onCreate and never
     * cleared here.
     */
    public static Activity instance;

    /**
     * List positions map to names by index, so position 0 gives "Theme 1" and position 9 gives
     * "Theme 10". The exact string is what the editor receives.
     */
    String[] themes = {"Theme 1", "Theme 2", "Theme 3", "Theme 4", "Theme 5",
            "Theme 6", "Theme 7", "Theme 8", "Theme 9", "Theme 10"};
    ListView themeList;
    ImageView backButton;
    TextView titleView;
    int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_set_theme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Kept so that the editor can close this screen once the video is saved.
        instance = this;

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        themeList = (ListView) findViewById(R.id.theme_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter and the click handler read the same array, so a clicked position always
        // matches the name shown.
        themeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, themes));
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), bajarngisoft_EditPreviewActivity.class);
                // For example, tapping the third row sends "Theme 3".
                intent.putExtra("theme", themes[position]);
                startActivity(intent);
            }
        });
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));

        // Scales 60 by width over 1080; a 1080-pixel screen gives exactly 60 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
    }
}
