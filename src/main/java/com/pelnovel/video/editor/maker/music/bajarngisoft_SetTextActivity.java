/*
 * Collects a title and a description with length limits and a non-empty check, stores them in
 * AppStrings.title and AppStrings.description, and opens bajarngisoft_SetThemeActivity. Touching
 * either field colors its label and underline with the selected color and the other pair with the
 * unselected one. Button and box sizes are scaled from a 1080-pixel-wide design. On create it also
 * loads a native ad into its container and an interstitial behind a loading dialog.
 */
package com.pelnovel.video.editor.maker.music;

import common.AppStrings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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

public class bajarngisoft_SetTextActivity extends AppCompatActivity {

    ImageView backButton, nextButton;
    TextView headerTitle, titleLabel, descriptionLabel;
    EditText titleEdit, descriptionEdit;
    View titleIndicator, descriptionIndicator;
    LinearLayout backgroundContainer;
    /**
     * Public static reference to the most recently created instance, assigned in onCreate. No code
     * in this class reads or resets it.
     */
    public static Activity instance;

    int screenWidth, screenHeight;
    Typeface typeface;

    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_set_text);

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // Only the container is needed, so the native ad request can start before the other views
        // are bound.
        loadNativeAd(this, nativeAdContainer);

        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();

        // Whatever the ad callbacks do, the loading dialog is dismissed after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();

            }
        }, 5000);
        loadInterstitialAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        instance = this;
        headerTitle = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);

        titleLabel = (TextView) findViewById(R.id.txt_title);
        descriptionLabel = (TextView) findViewById(R.id.txt_description);

        titleEdit = (EditText) findViewById(R.id.edit_title);
        descriptionEdit = (EditText) findViewById(R.id.edit_description);
        backgroundContainer = (LinearLayout) findViewById(R.id.bg_lay);

        titleIndicator = findViewById(R.id.v1);
        descriptionIndicator = findViewById(R.id.v2);

        nextButton = (ImageView) findViewById(R.id.next);

        // Caps the title at 20 characters and the description at 50. Length filters act on typed
        // and pasted text alike, so the values stored below never exceed these limits.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        descriptionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = titleEdit.getText().toString();
                String desc = descriptionEdit.getText().toString();

                // The title is checked first, so when both fields are empty only the title shows
                // an error. Nothing is trimmed, so text made only of spaces passes.
                if (title.equals("")) {
                    titleEdit.setError("Please Enter Text");
                } else if (desc.equals("")) {
                    descriptionEdit.setError("Please Enter Text");
                } else {

                    // The text is handed on through static AppStrings fields; the intent below
                    // carries no extras.
                    AppStrings.title = title;
                    AppStrings.description = desc;

                    startActivity(new Intent(getApplicationContext(), bajarngisoft_SetThemeActivity.class));

                }
            }
        });

        descriptionEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Selects the description pair and dims the title pair.
                descriptionLabel.setTextColor(getResources()
                        .getColor(R.color.sc2_edit_sel));
                descriptionIndicator
                        .setBackgroundColor(getResources().getColor(
                                R.color.sc2_edit_sel));

                titleLabel.setTextColor(getResources().getColor(
                        R.color.sc2_edit_unsel));
                titleIndicator.setBackgroundColor(getResources().getColor(R.color.sc2_edit_unsel));

                // Returning false leaves the event unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });

        titleEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Mirrors the description listener: selects the title pair and dims the
                // description pair.
                titleLabel.setTextColor(getResources().getColor(
                        R.color.sc2_edit_sel));
                titleIndicator.setBackgroundColor(getResources().getColor(
                        R.color.sc2_edit_sel));

                descriptionLabel.setTextColor(getResources().getColor(
                        R.color.sc2_edit_unsel));
                descriptionIndicator.setBackgroundColor(getResources().getColor(
                        R.color.sc2_edit_unsel));

                return false;
            }
        });

        typeface = Typeface.createFromAsset(getAssets(), "abc.OTF");
        headerTitle.setTypeface(typeface);
        titleLabel.setTypeface(typeface);
        descriptionLabel.setTypeface(typeface);
        titleEdit.setTypeface(typeface);
        descriptionEdit.setTypeface(typeface);
        resizeViews();
    }

    public void resizeViews() {

        // The back button is 60 * screenWidth / 1080 square, for example 40 px on a 720 px screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((60 * screenWidth) / 1080, (60 * screenWidth) / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);

        // The background box is 1008 x 673 on a 1080 px screen. On 720 px, integer division gives
        // 672 x 448.
        RelativeLayout.LayoutParams bgLayParams = new RelativeLayout.LayoutParams((1008 * screenWidth) / 1080, (673 * screenWidth) / 1080);
        bgLayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backgroundContainer.setLayoutParams(bgLayParams);

        // The next button is 462 x 218 on 1080 px, or 308 x 145 on 720 px. It sits below bg_lay,
        // and its negative top margin of 65 scaled (43 on 720 px) pulls it up over the box's lower
        // edge.
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams((462 * screenWidth) / 1080, (218 * screenWidth) / 1080);
        nextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nextParams.addRule(RelativeLayout.BELOW, R.id.bg_lay);
        nextParams.setMargins(0, -((65 * screenWidth) / 1080), 0, 0);
        nextButton.setLayoutParams(nextParams);

    }

    /**
     * When the interstitial is ready on load it is shown, and otherwise a StartApp ad is shown. On
     * an error, a StartApp ad is shown 2000 ms later, after the loading dialog is dismissed.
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
                        StartAppAd.showAd(bajarngisoft_SetTextActivity.this);
                    }
                }, 2000);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();
                } else {
                    StartAppAd.showAd(bajarngisoft_SetTextActivity.this);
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

    // native ad start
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

                // This is 250 dp rounded to whole pixels: at density 3.0 it gives 750.5, truncated
                // to 750.
                int heightPx = (int) (250 * density + 0.5f);
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);

                // LinearLayout converts layout params of another type through
                // generateLayoutParams, which keeps the MATCH_PARENT width and the computed
                // height.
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
    // end native ad
}
