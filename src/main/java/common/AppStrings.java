/*
 * Shares values between screens through static fields and holds the task that turns a bundled
 * picture into the background file. The task's background step only writes the file. Its UI step
 * publishes the path to the editor's static fields and closes the calling screen, and only on
 * success.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.pelnovel.video.editor.maker.music.R;
import com.pelnovel.video.editor.maker.music.bajarngisoft_EditPreviewActivity;
import com.pelnovel.video.editor.maker.music.bajarngisoft_SelBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Values that the screens hand to each other through static fields.
 */
public class AppStrings {
    /**
     * Static fields live as long as the process and are not saved with any activity's state. Each
     * reader sees whatever value was written last.
     */
    public static String title, description;
    public static Uri selectedImageUri;
    public static Bitmap croppedBitmap;

    /**
     * Decodes a bundled background at 1/sampleSize of its size, writes it into the app's temp
     * folder and sets it on both preview images, then closes the background screen; a failed save
     * leaves the screen open.
     */
    public static class AssetImageLoadTask extends AsyncTask<String, Void, File> {
        /**
         * Held until the task completes, so the screen stays reachable for onPostExecute.
         */
        bajarngisoft_SelBackground activity;
        String assetPath;
        int sampleSize;

        public AssetImageLoadTask(bajarngisoft_SelBackground activity, String assetPath, int sampleSize, int unused) {
            this.activity = activity;
            this.assetPath = assetPath;
            this.sampleSize = sampleSize;
        }

        @Override
        public File doInBackground(String... params) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sampleSize of 2 decodes at half the width and half the height; for example,
                // 640 pixels wide becomes 320.
                options.inSampleSize = sampleSize;
                Bitmap bitmap;
                // try-with-resources closes the asset stream even if decoding throws.
                try (InputStream in = activity.getAssets().open(assetPath)) {
                    // Undecodable data yields null. compress then throws, and the outer catch
                    // returns null.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }

                File folder = new File(Environment.getExternalStorageDirectory() + "/"
                        + activity.getString(R.string.app_name) + File.separator
                        + activity.getString(R.string.temp_folder));
                // The result of mkdirs is ignored. If something blocks the folder, such as a plain
                // file of that name, FileOutputStream throws and the task returns null.
                folder.mkdirs();
                // A fixed name, so each new background overwrites the previous one.
                File file = new File(folder, "mybg.webp");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // WEBP at quality 70 is lossy, so the saved pixels can differ slightly from
                    // the decoded ones.
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 70, out);
                    out.flush();
                }
                // The pixels are freed once written; from here on the file is the only copy.
                bitmap.recycle();
                return file;
            } catch (Exception e) {
                Log.e("Save : ", "Failed" + e.toString());
                // A null result is how onPostExecute learns the save failed.
                return null;
            }
        }

        @Override
        public void onPostExecute(File file) {
            if (file != null) {
                // Runs on the main thread, where the editor's static image views can be updated.
                // Both previews load the same path.
                bajarngisoft_EditPreviewActivity.imagePath = file.getAbsolutePath();
                bajarngisoft_EditPreviewActivity.loadImage(bajarngisoft_EditPreviewActivity.imagePath, bajarngisoft_EditPreviewActivity.topImage);
                bajarngisoft_EditPreviewActivity.loadImage(bajarngisoft_EditPreviewActivity.imagePath, bajarngisoft_EditPreviewActivity.bottomImage);
            } else {
                // A background that could not be saved leaves the screen open.
                Toast.makeText(activity, "Unable To Select", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a successful save.
            activity.finishWithResult();
        }
    }
}
