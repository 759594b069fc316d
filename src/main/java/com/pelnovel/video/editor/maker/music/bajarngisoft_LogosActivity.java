/*
 * Shows the logo images bundled in the "logos" assets folder in a grid and returns the tapped one
 * to the editing screen. The chosen file is decoded to a bitmap and stored in static fields of
 * bajarngisoft_EditPreviewActivity, with saveDone cleared, before the activity finishes with
 * RESULT_OK.
 */
package com.pelnovel.video.editor.maker.music;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import ui.adapters.LogoAdapter;

public class bajarngisoft_LogosActivity extends AppCompatActivity {

    GridView logoList;
    LogoAdapter logosAdapter;
    /**
     * Asset file names in the order the asset listing returns them; grid positions index straight
     * into this array.
     */
    String[] logoFiles;

    ImageView backButton;

    TextView titleView;
    Typeface typeface;

    int screenWidth;
    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_logos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        logoList = (GridView) findViewById(R.id.logo_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A failure to list the folder is swallowed, leaving the grid without an adapter.
        try {
            logoFiles = getAssets().list("logos");
            logosAdapter = new LogoAdapter(bajarngisoft_LogosActivity.this, logoFiles);
            logoList.setAdapter(logosAdapter);
        } catch (Exception e) {
            e.toString();
        }
        logoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Try-with-resources closes the asset stream after decoding; an exception while
                // opening it shows a toast and keeps this screen open.
                try (InputStream logo = getAssets().open("logos/" + logoFiles[position])) {
                    bajarngisoft_EditPreviewActivity.saveDone = false;
                    bajarngisoft_EditPreviewActivity.logoBitmap = BitmapFactory.decodeStream(logo);
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception ignore) {
                    Toast.makeText(bajarngisoft_LogosActivity.this, "Unable To Select", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layoutControls();
        typeface = Typeface.createFromAsset(getAssets(), "abc.OTF");
        titleView.setTypeface(typeface);
    }

    public void layoutControls() {
        // The back button is a 60-reference-pixel square scaled from a 1080 px reference width,
        // e.g. 40 px at 720 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
    }
}
