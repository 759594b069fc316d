/*
 * Lets the user pick a crop region whose frame is locked to 16:9, derived from 720x405, before the
 * image is loaded asynchronously. Done stores the crop in the shared static field and finishes
 * with RESULT_OK. Back finishes without setting a result, so callers should read croppedBitmap
 * only on RESULT_OK.
 */
package com.pelnovel.video.editor.maker.music;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppStrings;

import com.pelnovel.video.editor.maker.music.cropper.CropImageView;

/**
 * Crops the image at AppStrings.selectedImageUri to a fixed aspect ratio and hands the result back
 * through AppStrings.croppedBitmap.
 */
public class bajarngisoft_Crop_Image extends AppCompatActivity {

    CropImageView cropView;

    ImageView backButton;
    ImageView doneButton;
    TextView titleView;
    int screenWidth;
    int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        cropView = (CropImageView) findViewById(R.id.img);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.done);
        titleView = (TextView) findViewById(R.id.title);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is written before setResult so the caller's result handler can
                // already read it.
                AppStrings.croppedBitmap = cropView.getCroppedImage();
                setResult(RESULT_OK);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "abc.OTF"));
        // The ratio is fixed before the asynchronous image load starts.
        setAspectFromSize(720, 405);
        cropView.setImageUriAsync(AppStrings.selectedImageUri);
        layoutControls();
    }

    public void layoutControls() {
        // Both buttons share one 60-reference-pixel square, e.g. 40 px on a 720 px wide screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 60 / 1080, screenWidth * 60 / 1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButton.setLayoutParams(params);
        doneButton.setLayoutParams(params);
    }

    /**
     * Euclid's algorithm by recursion: gcd(720, 405) → gcd(405, 315) → gcd(315, 90) → gcd(90, 45)
     * → gcd(45, 0) = 45.
     */
    public int gcd(int a, int b) {
        if (b == 0) return a;
        return gcd(b, a % b);
    }

    /**
     * Divides both sides by their gcd and always passes the longer side first, so 720x405 and
     * 405x720 both give 16:9. Sizes must be positive: with both zero, gcd returns 0 and the
     * division throws ArithmeticException.
     */
    public void setAspectFromSize(int width, int height) {
        Log.e("HW", width + ":" + height);
        int gcd = gcd(width, height);
        if (width > height) {
            setAspectRatio(width / gcd, height / gcd);
        } else {
            setAspectRatio(height / gcd, width / gcd);
        }
    }

    public void setAspectRatio(int width, int height) {
        Log.e("Ratio", width + ":" + height);
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(width, height);
    }
}
