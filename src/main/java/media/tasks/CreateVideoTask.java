/*
 * Encodes a numbered sequence of JPEG frames into an H.264 MP4 with an external ffmpeg binary on a
 * background thread. Frames are read from the temp/anim files inside the app's temp folder on
 * external storage, and the result is written to temp.mp4 in the app folder. On success the path
 * goes to the edit-preview activity's saveVideo; on failure saveFailed is called.
 */
package media.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.netcompss.loader.LoadJNI;
import com.pelnovel.video.editor.maker.music.R;
import com.pelnovel.video.editor.maker.music.bajarngisoft_EditPreviewActivity;

import ffmpeg.FfmpegException;

import java.io.File;

public class CreateVideoTask extends AsyncTask<Void, Void, Boolean> {

    String frameRate,outputPath,folder;
    Context context;

    public CreateVideoTask(Context context, String frameRate) {
        this.context=context;
        this.frameRate = frameRate;
        this.folder= Environment.getExternalStorageDirectory()+"/"+ context.getResources().getString(R.string.app_name);
    }

    @Override
    public void onPreExecute() {
        Log.e("Create","Start");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... voids) {

        // mkdir creates only the app folder itself, so the external storage root must already
        // exist.
        File filepath =new File(folder);
        filepath = filepath.getAbsoluteFile();
        if(!filepath .exists())
            filepath .mkdir();
        outputPath= filepath +File.separator+"temp.mp4";

        String tempfolder=folder+"/"+context.getString(R.string.temp_folder);



        // -r before -i sets the input frame rate, so each image lasts 1/frameRate seconds, e.g.
        // frameRate "2" gives 0.5 s per frame; anim%d.jpg reads consecutively numbered files in
        // order, and yuv420p keeps the H.264 output playable by common players.
        LoadJNI vk = new LoadJNI();
        String workFolder = context.getFilesDir().getAbsolutePath();
        // Encode the numbered frame images into an H.264 video
        String[] complexCommand = {ffmpegPath(context),
                "-y", "-r", frameRate, "-i", tempfolder+"/temp/anim%d.jpg","-vcodec", "libx264", "-pix_fmt", "yuv420p","-preset","ultrafast", outputPath};

        try {
            vk.run(complexCommand, workFolder, context);
        } catch (FfmpegException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {

        Log.e("Create","End");
        // Runs on the UI thread; the cast requires context to be the edit-preview activity.
        if (!aBoolean) {
            ((bajarngisoft_EditPreviewActivity) context).saveFailed();
            return;
        }
        ((bajarngisoft_EditPreviewActivity) context).saveVideo(outputPath);
        Log.e("tk","-----create video output------"+outputPath);
        super.onPostExecute(aBoolean);


    }

    public String ffmpegPath(Context context) {
        return filesDir(context).getAbsolutePath()+ File.separator +"ffmpeg";
    }

    public File filesDir(Context context) {
        return context.getFilesDir();
    }


}
