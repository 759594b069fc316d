/*
 * Finds .mp3 files under external storage, lists them sorted by name with a live search filter,
 * and sends the tapped song to bajarngisoft_Music_Edit. The scan runs in LoadSongsTask.
 * onPreExecute clears the shared songs list and shows a blocking dialog, the background step fills
 * songs through the recursive scanDirectory, and onPostExecute sorts it, builds the adapter and
 * only then attaches the search watcher. When the editor returns RESULT_OK for the same request
 * code, this screen closes too. onCreate also loads a banner and an interstitial behind a loading
 * dialog.
 */
package com.pelnovel.video.editor.maker.music;

import ui.adapters.SongAdapter;

import model.Song;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class bajarngisoft_MusicListActivity extends AppCompatActivity {

    ListView songList;
    SongAdapter songAdapter;
    ImageView backButton;
    ImageView searchButton;
    ImageView closeButton;
    ImageView searchImage;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    EditText searchField;

    TextView titleView;

    int screenWidth;
    int screenHeight;
    private ProgressDialog loadingDialog;
    /**
     * Sort alphabet for SongNameComparator: a character's rank is its index here, so digits come
     * before uppercase and uppercase before lowercase; characters not listed rank -1, ahead of all
     * of these.
     */
    String characters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * Filled on the background thread by scanDirectory and read on the main thread only after the
     * scan finishes; item clicks index into it by list position.
     */
    ArrayList<Song> songs = new ArrayList<Song>();
    ProgressDialog scanDialog;

    LinearLayout searchLayout;

    /**
     * Request code for the editor launch, matched again in onActivityResult.
     */
    int requestCode = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_music_list);
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        // Closed by the five-second timer, a loaded interstitial or the error fallback, whichever
        // comes first.
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
        loadInterstitialAd();
        // A 50 dp banner added to banner_container and loaded at once; no listener is attached.
        bannerAd = new AdView(this, getString(R.string.fb_banner_main), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Not cancelable, so the user cannot dismiss it while the scan is still filling songs.
        scanDialog = new ProgressDialog(bajarngisoft_MusicListActivity.this);
        scanDialog.setCancelable(false);
        scanDialog.setMessage("Loading...");

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        searchField = (EditText) findViewById(R.id.search);
        songList = (ListView) findViewById(R.id.music_list);
        searchImage = (ImageView) findViewById(R.id.search_img);
        searchLayout = (LinearLayout) findViewById(R.id.search_lay);
        closeButton = (ImageView) findViewById(R.id.close_btn);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // songs is cleared here and again in onPreExecute, so the list starts empty before the
        // scan.
        songs.clear();
        new LoadSongsTask().execute(new String[0]);

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), bajarngisoft_Music_Edit.class);
                intent.putExtra("mp", songs.get(position).getPath());
                // Launched for a result so onActivityResult can close this list when the edit
                // succeeds.
                startActivityForResult(intent, requestCode);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar; hiding it this way keeps the typed text and current
                // filter, unlike the close button.
                if (searchLayout.getVisibility() == View.VISIBLE)
                    searchLayout.setVisibility(View.GONE);
                else
                    searchLayout.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                // Clearing the text triggers the search watcher, once it is attached, which then
                // filters with an empty query.
                searchField.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
        });
        Typeface typeface = Typeface.createFromAsset(getAssets(), "abc.OTF");
        titleView.setTypeface(typeface);
        searchField.setTypeface(typeface);
        layoutControls();
    }

    public void layoutControls() {
        // Controls are 60 reference pixels on a 1080 px width, e.g. 40 px at 720 px. The search
        // image gets a 50-unit left margin and the close button a 50-unit right margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
        searchButton.setLayoutParams(params);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        layoutParams.setMargins(screenWidth * 50 / 1080, 0, 0, 0);
        searchImage.setLayoutParams(layoutParams);
        layoutParams = new LinearLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        layoutParams.setMargins(0, 0, screenWidth * 50 / 1080, 0);
        closeButton.setLayoutParams(layoutParams);
    }

    /**
     * Walks storage in doInBackground and builds the list UI in onPostExecute on the main thread.
     */
    class LoadSongsTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            return scanStorage(params);
        }

        @Override
        public void onPostExecute(String result) {
            showSongs(result);
        }

        @Override
        public void onPreExecute() {
            songs.clear();
            scanDialog.show();
            super.onPreExecute();
        }

        public void showSongs(String result) {
            // Sorting before the adapter is built sets the order that the list and the filter
            // start from.
            Collections.sort(songs, new SongNameComparator());
            scanDialog.dismiss();
            songAdapter = new SongAdapter(bajarngisoft_MusicListActivity.this, songs);
            songList.setAdapter(songAdapter);
            // The watcher is attached only after the adapter exists, because afterTextChanged
            // calls songAdapter.filter; text typed earlier is picked up on the next change, since
            // the whole field is read each time.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The full field text is lowercased with the default locale on every change,
                    // e.g. "Love" becomes "love", and passed to the adapter.
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    songAdapter.filter(text);
                }
            });
            scanDialog.dismiss();
            super.onPostExecute(result);
        }

        public String scanStorage(String... strings) {
            // Starts at the external storage root and walks all of it, so scan time grows with the
            // number of files on the device.
            String rootPath = String.valueOf(Environment.getExternalStorageDirectory());
            scanDirectory(new File(rootPath));
            return null;
        }
    }

    class SongNameComparator implements Comparator<Song> {

        @Override
        public int compare(Song first, Song second) {
            return this.compareSongNames(first, second);
        }

        /**
         * Steps through both names while ranks match, up to the shorter length, then orders by the
         * first differing rank; if every compared rank matches, the length difference decides.
         * Examples: "B" vs "a" gives 11 - 36 = -25; "ab" vs "abc" gives 2 - 3 = -1. All unlisted
         * characters rank -1, so "a-b" and "a_b" compare equal.
         */
        public int compareSongNames(Song first, Song second) {
            int index = 0;
            int firstRank = 0;
            int secondRank = 0;

            // Compare character by character using the rank of each character in "characters"
            while (index < Math.min(first.getName().length(), second.getName().length()) && firstRank == secondRank) {
                firstRank = characters.indexOf(first.getName().charAt(index));
                secondRank = characters.indexOf(second.getName().charAt(index));
                index++;
            }

            int result;
            if (firstRank == secondRank && first.getName().length() != second.getName().length()) {
                result = first.getName().length() - second.getName().length();
            } else {
                result = firstRank - secondRank;
            }
            return result;
        }
    }

    /**
     * Recursively adds each file whose name ends in ".mp3" (case-sensitive, so ".MP3" is skipped)
     * and whose path does not contain the app name. Each call has its own try, so an error such as
     * listFiles returning null for an unreadable folder is logged and ends only that folder's
     * scan, while the parent continues with its next entry.
     */
    public void scanDirectory(File directory) {
        try {
            for (File listFile : directory.listFiles()) {
                if (listFile.isDirectory()) {
                    scanDirectory(listFile);
                } else {
                    if (listFile.isFile() || listFile.canRead() || listFile.getTotalSpace() > 0L) {
                        if (listFile.getName().endsWith(".mp3") && !listFile.getPath().contains(getResources().getString(R.string.app_name))) {
                            songs.add(new Song(listFile.getName(), listFile.getAbsolutePath()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Songs_Freg", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the editor launch closes this screen; a cancel returns to
        // the list.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            onBackPressed();
        }
    }

    /**
     * Requests a Facebook interstitial; a successful load closes the loading dialog and shows the
     * ad at once, while an error waits two seconds, closes the dialog and shows a StartApp ad
     * instead.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("tk", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        StartAppAd.showAd(bajarngisoft_MusicListActivity.this);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Check if interstitialAd has been loaded successfully
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    // A load callback without a ready ad falls back to StartApp and leaves the
                    // loading dialog to its five-second timer.
                    StartAppAd.showAd(bajarngisoft_MusicListActivity.this);
                    return;
                }
                loadingDialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad is clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression is logged
            }
        });

        interstitialAd.loadAd();
    }
}
