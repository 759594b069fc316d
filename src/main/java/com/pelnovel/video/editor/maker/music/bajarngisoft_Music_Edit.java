/*
 * Previews one audio file named by the "mp" extra. On Done, it passes that file's stream to
 * bajarngisoft_EditPreviewActivity.copyStreamToFile with a my_music.mp3 target in the app's temp
 * folder, then finishes with RESULT_OK. A single MediaPlayer is prepared in onCreate, toggled by
 * the play/pause button, paused in onPause and released in onDestroy, so it lives exactly as long
 * as the activity.
 */
package com.pelnovel.video.editor.maker.music;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;

/**
 * Plays the song chosen in the music list (extra "mp"); Done makes it the intro's music.
 */
public class bajarngisoft_Music_Edit extends AppCompatActivity {

    ImageView backButton, doneButton, playPauseButton;
    TextView titleView, songName;
    MediaPlayer mediaPlayer;
    String songPath;
    int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_music_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The extra must be present: with null, new File(null) below throws NullPointerException.
        songPath = getIntent().getStringExtra("mp");

        titleView = (TextView) findViewById(R.id.title);
        songName = (TextView) findViewById(R.id.song_name);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.done);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);

        // Shows only the last path segment; for example, /sdcard/Music/a.mp3 shows as a.mp3.
        songName.setText(new File(songPath).getName());
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(songPath);
            // prepare is synchronous and runs on the UI thread. A failure here is only logged, and
            // the screen stays open; later player calls in the play handler are wrapped in a
            // catch.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("Music_Edit", e.toString());
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The icon always shows what the next tap will do: the play image after
                    // pausing, the pause image after starting.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.sc6_play);
                    } else {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.sc6_pause);
                    }
                } catch (Exception e) {
                    // Any exception from start or pause lands here and leaves the icon unchanged.
                    Toast.makeText(bajarngisoft_Music_Edit.this, "Unable To Play", Toast.LENGTH_SHORT).show();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The folder is external storage, then the app_name string, then the
                    // temp_folder string.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/"
                            + getString(R.string.app_name) + "/" + getString(R.string.temp_folder));
                    // The result of mkdirs is ignored. If the song path cannot be opened,
                    // FileInputStream throws and the toast below is shown instead of finishing.
                    folder.mkdirs();
                    bajarngisoft_EditPreviewActivity.copyStreamToFile(new File(folder, "my_music.mp3"),
                            new FileInputStream(songPath), true);
                    // The result is set before finish so the caller receives RESULT_OK. No data
                    // intent is attached, so the chosen song travels only through the file target
                    // given above.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(bajarngisoft_Music_Edit.this, "Unable To Select", Toast.LENGTH_SHORT).show();
                }
            }
        });
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));
        songName.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));

        // Uses the same 60/1080 width scaling as the other screens; one params object is shared by
        // back and Done.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
        doneButton.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing when the screen leaves the foreground stops the song from playing under other
        // screens. Resetting the icon keeps it in step with the player when the user returns.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.sc6_play);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the native player before the activity is torn down. After this, mediaPlayer must
        // not be used.
        mediaPlayer.release();
        super.onDestroy();
    }
}
