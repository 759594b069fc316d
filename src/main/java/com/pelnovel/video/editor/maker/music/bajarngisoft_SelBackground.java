/*
 * Lets the user choose a background for the edit preview screen, either from the files listed in
 * the "bgs" asset folder or from a gallery photo that is cropped first. Asset picks are passed to
 * AppStrings.AssetImageLoadTask. A gallery pick takes two activity results: the pick result (222)
 * stores the URI in AppStrings.selectedImageUri and starts bajarngisoft_Crop_Image. The crop
 * result (444) passes AppStrings.croppedBitmap to SaveBackgroundTask, which writes it as WebP,
 * points bajarngisoft_EditPreviewActivity's static imagePath and both of its image views at the
 * new file, and finishes with RESULT_OK.
 */
package com.pelnovel.video.editor.maker.music;

import ui.adapters.MyWorkAdapter;

import common.AppStrings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;

public class bajarngisoft_SelBackground extends AppCompatActivity {

    TextView titleView;
    int screenWidth, screenHeight;
    Typeface typeface;
    /**
     * Bare asset names from "bgs". The adapter and the item click both index this array, so a list
     * position maps straight to a file name.
     */
    String[] backgroundFiles;
    MyWorkAdapter backgroundAdapter;

    /**
     * SaveBackgroundTask shows this dialog. finishWithResult or the failure branch of
     * applyBackground closes it. Because it is not cancelable, the user cannot dismiss it while a
     * save is running.
     */
    ProgressDialog progressDialog;
    ImageView backButton, galleryButton;
    ListView backgroundList;

    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;

    /**
     * These two codes tell the results apart in onActivityResult, so they must stay distinct.
     */
    int pickImageRequestCode = 222;
    int cropRequestCode = 444;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_sel_background);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();

        // The interstitial callbacks may dismiss the dialog sooner, but this timer dismisses it
        // after 5000 ms in any case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();

            }
        }, 5000);
        loadInterstitialAd();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // loadBackgrounds also binds every view field. It must therefore run before
        // setClickListeners, resizeControls and the setTypeface call, which all use those fields.
        loadBackgrounds();
        setClickListeners();
        typeface = Typeface.createFromAsset(getAssets(), "abc.OTF");
        titleView.setTypeface(typeface);
        resizeControls();
    }

    public void resizeControls() {
        // Both buttons share one params object sized 60 * screenWidth / 1080, for example 40 px
        // square on a 720 px screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((60 * screenWidth) / 1080, (60 * screenWidth) / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
        galleryButton.setLayoutParams(params);
    }

    public void loadBackgrounds() {

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        galleryButton = (ImageView) findViewById(R.id.gallery);
        backgroundList = (ListView) findViewById(R.id.bg_list);

        try {
            // If listing or building the adapter throws, the exception is only converted to a
            // string, so the list gets no adapter and shows no rows.
            backgroundFiles = getAssets().list("bgs");
            backgroundAdapter = new MyWorkAdapter(bajarngisoft_SelBackground.this, backgroundFiles);
            backgroundList.setAdapter(backgroundAdapter);
        } catch (Exception e) {
            e.toString();
        }
    }

    public void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String fileName = backgroundFiles[position];

                // The "bgs/" prefix is added back because list() returns names relative to that
                // folder.
                new AppStrings.AssetImageLoadTask(bajarngisoft_SelBackground.this,
                        "bgs/" + fileName, 2, 0).execute(new String[0]);

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent pick_photo = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(pick_photo, pickImageRequestCode);

            }
        });
    }

    /**
     * After 100 ms this cancels the progress dialog, sets
     * bajarngisoft_EditPreviewActivity.saveDone to false, returns RESULT_OK to the caller and
     * closes the screen.
     */
    public void finishWithResult() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                progressDialog.cancel();
                bajarngisoft_EditPreviewActivity.saveDone = false;
                setResult(RESULT_OK);
                finish();
            }
        }, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first gallery step. The URI reaches the crop screen through the static
        // AppStrings.selectedImageUri, not through the intent. A cancelled pick or null data ends
        // the flow here.
        if (requestCode == pickImageRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    AppStrings.selectedImageUri = data.getData();
                    Intent crop_intent = new Intent(getApplicationContext(), bajarngisoft_Crop_Image.class);
                    startActivityForResult(crop_intent, cropRequestCode);
                }
            }
        }

        // The second gallery step. AppStrings.croppedBitmap is read only when the crop screen
        // returns RESULT_OK.
        if (requestCode == cropRequestCode) {
            if (resultCode == RESULT_OK) {

                new SaveBackgroundTask(AppStrings.croppedBitmap).execute(new String[0]);

            }
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("tk", "onError:n " + adError.getErrorCode() + " "
                        + adError.getErrorMessage());
                // After a failed interstitial, the dialog is dismissed and a StartApp ad is shown
                // after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        StartAppAd.showAd(bajarngisoft_SelBackground.this);
                    }
                }, 2000);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // onAdLoaded shows the interstitial only if it reports itself loaded; otherwise it
                // shows the StartApp ad and leaves the dialog to the timer.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();
                } else {
                    StartAppAd.showAd(bajarngisoft_SelBackground.this);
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

    /**
     * onPreExecute and onPostExecute run on the UI thread, so they can touch the dialog and views.
     * doInBackground runs on a worker thread and does only the file write.
     */
    class SaveBackgroundTask extends AsyncTask<String, Void, String> {

        Bitmap bitmap;
        /**
         * Assigned by saveBitmap on the worker thread. applyBackground reads it on the UI thread
         * only after doInBackground has returned.
         */
        File savedFile;

        SaveBackgroundTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {

            // The dialog is shown before the write starts and stays up until applyBackground or
            // finishWithResult closes it.
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            return saveBitmap(params);
        }

        @Override
        public void onPostExecute(String result) {

            applyBackground(result);
        }

        public void applyBackground(String result) {
            // result is the saved file's path, or null when the save failed and the screen stays.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(bajarngisoft_SelBackground.this, "Unable To Select", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads savedFile rather than result; once saveBitmap has returned a path, both name
            // the same file.
            bajarngisoft_EditPreviewActivity.imagePath = savedFile.getAbsolutePath();
            // Both preview image views are reloaded from the one saved file.
            bajarngisoft_EditPreviewActivity.loadImage(bajarngisoft_EditPreviewActivity.imagePath, bajarngisoft_EditPreviewActivity.topImage);
            bajarngisoft_EditPreviewActivity.loadImage(bajarngisoft_EditPreviewActivity.imagePath, bajarngisoft_EditPreviewActivity.bottomImage);
            finishWithResult();
            super.onPostExecute(result);
        }

        public String saveBitmap(String... params) {

            try {

                // The target folder is <external storage>/<app name>/<temp folder string>. The
                // result of mkdirs is not checked, so a folder that cannot be made shows up as an
                // exception when the stream opens.
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory() + "/" +
                                getResources().getString(R.string.app_name) + File.separator +
                                getString(R.string.temp_folder));

                mediaStorageDir.mkdirs();

                // The name is fixed, so each save replaces the previous background file.
                String fileName = "mybg.webp";

                savedFile = new File(mediaStorageDir, fileName);

                if (savedFile.exists())
                    savedFile.delete();

                try (FileOutputStream out = new FileOutputStream(savedFile)) {
                    // Writes WebP at quality 70. The try-with-resources block closes the stream
                    // even when compress or flush throws.
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 70, out);

                    out.flush();
                }

                // Recycled only after a successful write. Since this is the same object as
                // AppStrings.croppedBitmap, that bitmap cannot be drawn again.
                bitmap.recycle();
                return savedFile.getAbsolutePath();

            } catch (Exception e) {
                // Any exception from building the folder to writing the file ends here, and the
                // method returns null.
                Log.e("Save : ", "Failed" + e.toString());
            }

            return null;
        }

    }
}
