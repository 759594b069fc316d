/*
 * Plays a saved video from the path passed in the launching intent and lets the user pause,
 * resume, share or delete it, while loading a full-screen ad and a native ad beside it. onCreate
 * shows a loading dialog, starts both ad requests, wires the buttons and starts playback at once.
 * The dialog closes after five seconds or earlier through the interstitial callbacks. A frame
 * grabbed from the video is kept in a field so onPause can cover the paused player with it, and
 * the play/pause handler clears that cover before playing again. Back and delete both leave
 * through onBackPressed, which stops playback first.
 */
package com.pelnovel.video.editor.maker.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;

public class Video_Player extends Activity {
    VideoView videoView;
    ImageView backButton;
    /**
     * Still image used as the player background while paused; it stays null when frame retrieval
     * in onCreate throws.
     */
    Bitmap frame;
    String path;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView playPauseButton;
    LinearLayout sdLayout;
    TextView titleView;

    /**
     * Screen pixel sizes read once in onCreate; layoutControls scales every control from
     * screenWidth.
     */
    int screenWidth;
    int screenHeight;

    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);
        // The ad callbacks dismiss progressDialog, so the dialog has to exist before this request
        // starts, as it does above.
        loadInterstitialAd();

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        loadNativeAd(Video_Player.this, nativeAdContainer);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView = (VideoView) findViewById(R.id.bg_video);
        shareButton = (ImageView) findViewById(R.id.share);
        deleteButton = (ImageView) findViewById(R.id.delete);
        backButton = (ImageView) findViewById(R.id.back);
        sdLayout = (LinearLayout) findViewById(R.id.sdlay);
        titleView = (TextView) findViewById(R.id.title);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        // The launching intent must carry the video file path under "path"; playback, sharing,
        // deletion and frame capture all read it.
        path = getIntent().getStringExtra("path");
        videoView.setVideoPath(path);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.sc6_play);
            }
        });
        // Playback starts as soon as the path is set; when the video ends, the completion listener
        // switches the icon back to play.
        videoView.start();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + new File(path).getAbsolutePath()));
                startActivity(Intent.createChooser(share, "Share bg_video"));
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the still frame that onPause set as background, which would otherwise
                // keep covering the video once playback resumes.
                videoView.setBackgroundDrawable(null);
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playPauseButton.setImageResource(R.drawable.sc6_play);
                } else {
                    videoView.start();
                    playPauseButton.setImageResource(R.drawable.sc6_pause);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls onPause directly so the video stops and the still frame and play icon show
                // while the confirm dialog is open.
                onPause();
                AlertDialog.Builder alert = new AlertDialog.Builder(Video_Player.this);
                alert.setTitle("Confirm Delete !");
                alert.setMessage("Are you sure to delete Video??");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The toast appears only when deletion succeeds, but the screen is left
                        // either way.
                        boolean deleted = new File(path).delete();
                        if (deleted) {
                            Toast.makeText(Video_Player.this, "File Deleted", Toast.LENGTH_SHORT).show();
                        }
                        onBackPressed();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        try {
            // Grabs the frame at 1000 microseconds (1 ms) into the video for the paused
            // background; any failure, such as an unreadable path, is swallowed and leaves frame
            // null.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(1000);
            retriever.release();
        } catch (Exception e) {
            e.toString();
        }
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));
        layoutControls();
    }

    @Override
    public void onPause() {
        // Pauses as the activity loses focus and covers the view with the captured frame so the
        // paused screen still shows a picture; the icon is reset to play to match.
        videoView.pause();
        videoView.setBackgroundDrawable(new BitmapDrawable(frame));
        playPauseButton.setImageResource(R.drawable.sc6_play);
        super.onPause();
    }

    public void layoutControls() {
        // Sizes are given for a 1080-pixel-wide reference screen and scaled by screenWidth,
        // multiplying before dividing to keep integer precision, e.g. on a 720 px screen
        // 720*60/1080 = 40 px for back and 720*117/1080 = 78 px for play/pause.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(screenWidth * 117 / 1080, screenWidth * 117 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        playPauseButton.setLayoutParams(params);
        // One params object serves both delete and share, so both get 60 by 65 reference pixels.
        params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 65 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        deleteButton.setLayoutParams(params);
        shareButton.setLayoutParams(params);
        // Right-aligned box for sdLayout, pushed down 150 reference pixels; on a 1080 px screen
        // that is 277 by 112 px with a 150 px top margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 277 / 1080, screenWidth * 112 / 1080);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(0, screenWidth * 150 / 1080, 0, 0);
        sdLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Releases the player before finishing; the delete confirmation also exits through here.
        videoView.stopPlayback();
        super.onBackPressed();
    }

    /**
     * Requests a Facebook interstitial; on success it closes the loading dialog and shows the ad
     * at once, and on error it waits two seconds, closes the dialog and shows a StartApp ad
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
                Log.i("tk", "onError:n " + adError.getErrorCode()+" "+adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        StartAppAd.showAd(Video_Player.this);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Check if interstitialAd has been loaded successfully
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    // A load callback without a ready ad also falls back to StartApp, leaving the
                    // loading dialog to its five-second timer.
                    StartAppAd.showAd(Video_Player.this);
                    return;
                }
                progressDialog.dismiss();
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

    /**
     * Requests a native ad and, once it loads, renders it with the SDK's default template and
     * appends it to place at a fixed height; failures are only logged, leaving the container
     * empty. The context parameter is used only for rendering.
     */
    private void loadNativeAd(Context context, LinearLayout place) {

        nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_main));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("tk", " Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("tk", " Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                View adView = NativeAdView.render(context, nativeAd);
                // Add the Ad view into the ad container.
                int height = (int) (250 * getResources().getDisplayMetrics().density + 0.5f);
                // height is 250 dp converted to pixels, with +0.5 rounding to the nearest pixel,
                // e.g. density 2.75 gives (int)(687.5 + 0.5) = 688 px.
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                place.addView(adView, adParams);
                Log.d("tk", "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("tk", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("tk", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }
}
