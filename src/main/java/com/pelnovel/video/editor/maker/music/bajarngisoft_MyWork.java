/*
 * Lists the files in the folder named after the app on external storage, newest first, in a grid,
 * and opens the tapped file in Video_Player through a "path" extra. On create it shows a loading
 * dialog, requests an interstitial ad and a native ad, then binds the views, fills videoPaths and
 * attaches the adapter. videoPaths is the one list shared by loadVideoFiles, the adapter and the
 * item click handler. loadVideoFiles refills that same list on every resume, so the adapter only
 * has to be notified. When the interstitial fails or is not ready, a StartApp ad is shown instead.
 */
package com.pelnovel.video.editor.maker.music;

import ui.adapters.MyWorkUrlAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class bajarngisoft_MyWork extends Activity {

	GridView gridView;
	MyWorkUrlAdapter videoAdapter;
	/**
	 * Filled by loadVideoFiles with the folder listing and then sorted in place; it stays null
	 * until that folder exists.
	 */
	File videoFiles[] = null;
	/**
	 * Holds absolute paths of regular files only, newest first. The adapter and the click handler
	 * both index this list, so it is cleared and refilled, never replaced.
	 */
	ArrayList<String> videoPaths = new ArrayList<String>();
	ImageView backButton;
	int screenWidth,screenHeight;
	TextView titleView;
	Typeface typeface;
	String appName;
	
	 private InterstitialAd interstitialAd;
	 private LinearLayout nativeAdContainer;
	 private NativeAd nativeAd;
	 private ProgressDialog loadingDialog;
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywork);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
		loadingDialog.setMessage("Loading Ads..");
		loadingDialog.show();

		// The ad callbacks may dismiss the dialog earlier, but this 5000 ms timer dismisses it in
		// any case, so a slow or silent ad request cannot leave it on screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();

			}
		}, 5000);
		
		loadInterstitialAd();
		
		nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
		loadNativeAd(this, nativeAdContainer);

		appName = getResources().getString(R.string.app_name);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		gridView = (GridView) findViewById(R.id.gridview);
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});		

		videoPaths.clear();
		loadVideoFiles();
		videoAdapter =  new MyWorkUrlAdapter(this, videoPaths);
		gridView.setAdapter(videoAdapter);
		videoAdapter.notifyDataSetChanged();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(), Video_Player.class);
 				// The grid position indexes videoPaths because the adapter was built from that list.
 				intent.putExtra("path", videoPaths.get(position));
				startActivity(intent);
				
			}
		});
		
		typeface = Typeface.createFromAsset(getAssets(), "abc.OTF");
		titleView.setTypeface(typeface);
		// Needs screenWidth, which is read above.
		resizeBackButton();
		
	}

	/**
	 * Scales the back button from a 1080-pixel-wide design: 60 * screenWidth / 1080 with integer
	 * division gives 60 px on a 1080 px screen and 40 px on a 720 px screen.
	 */
	public void resizeBackButton(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(60 * screenWidth)/1080, (60 * screenWidth)/1080);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		backButton.setLayoutParams(params);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Rescans on every return to this screen, so files written meanwhile appear in the grid.
		loadVideoFiles();
		videoAdapter.notifyDataSetChanged();
	}
	
	public void loadVideoFiles(){
		videoPaths.clear();
		// Reads <external storage>/<app name>. When that path is not a directory, videoPaths stays
		// empty and the grid shows no items.
		File folder = new File(Environment.getExternalStorageDirectory(),appName);
	    if (folder.isDirectory()){
	    	videoFiles = folder.listFiles();
	    	
	    	// newest files first
	    	Arrays.sort(videoFiles, new Comparator<File>(){
	    	    // Sorts by descending lastModified: a file stamped 2000 returns -1 against one
	    	    // stamped 1000 and so comes first. Comparing with > and < instead of subtracting
	    	    // avoids casting a long difference to int.
	    	    public int compare(File o1, File o2) {

	    	        if (o1.lastModified() > o2.lastModified()) {
	    	            return -1;
	    	        } else if (o1.lastModified() < o2.lastModified()) {
	    	            return +1;
	    	        } else {
	    	            return 0;
	    	        }
	    	    }
	    	});
	    	
	    	for (int i = 0; i < videoFiles.length; i++) {
                // Subfolders are skipped.
                if (videoFiles[i].isFile()) {
                    videoPaths.add(videoFiles[i].getAbsolutePath());
                }
            }
	    	
	    }
	    
	}
	
	/**
	 * onAdLoaded shows the interstitial when it is ready and otherwise shows a StartApp ad.
	 * onError waits 2000 ms, dismisses the loading dialog and then shows the StartApp ad.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i("tk", "onError:n " + adError.getErrorCode() + " "
						+ adError.getErrorMessage());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						StartAppAd.showAd(bajarngisoft_MyWork.this);
					}
				}, 2000);

			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					loadingDialog.dismiss();
					interstitialAd.show();
				} else {
					StartAppAd.showAd(bajarngisoft_MyWork.this);
				}

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				
			}
		});

		interstitialAd.loadAd();
	}

	// Native Ad start
	private void loadNativeAd(final Context context, final LinearLayout container) {
		nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native_main));
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				Log.e("tk", " Native ad finished downloading all assets.");
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("tk", " Native ad failed to load: " + adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				View adView = NativeAdView.render(context, nativeAd);
				float density = getResources().getDisplayMetrics().density;

				// Converts 250 dp to pixels, rounded: at density 2.0 this is 500.5, truncated to
				// 500; at 2.625 it is 656.75, truncated to 656.
				int heightPx = (int) (250 * density + 0.5f);
				RelativeLayout.LayoutParams params =
						new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);

				// Each successful load appends a view; the container is not cleared first.
				container.addView(adView, params);
				Log.d("tk", "Native ad is loaded and ready to be displayed!");
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.e("tk", "Native ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.e("tk", "Native ad impression logged!");
			}
		});
		nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}
	// end Native Ad
}
