/*
 * Overlays a logo image on a video with an external ffmpeg binary on a background thread and
 * passes the result to the edit-preview activity for its next step. Output goes to temp1.mp4 in
 * the external app folder. On success the input video is deleted and encodeVideo receives the new
 * path; on failure saveFailed is called.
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

public class AddLogoTask extends AsyncTask<Void, Void, Boolean> {

    String inputPath,logoPath,outputPath;
    Context context;
    String folder;

    public AddLogoTask(Context context, String inputPath, String logoPath) {
        this.context = context;
        this.inputPath = inputPath;
        this.logoPath=logoPath;
        folder= Environment.getExternalStorageDirectory()+"/"+ context.getResources().getString(R.string.app_name);
    }

    @Override
    public void onPreExecute() {
        Log.e("AddLogo","Start");
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... voids) {

        // With this fixed name each run replaces the previous temp1.mp4, and -y lets ffmpeg
        // overwrite it without prompting.
        outputPath = folder + File.separator + "temp1.mp4";
        File outputFile = new File(outputPath);
        if (!outputFile.exists()) {
            outputFile.delete();
        }
        LoadJNI vk = new LoadJNI();
        String workFolder = context.getFilesDir().getAbsolutePath();
        // Scale the logo image to the video size and overlay it, keeping any audio
        String[] complexCommand = {ffmpegPath(context),
                    "-y",
                    "-i", inputPath,
                    "-i", logoPath,
                    "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                    "-map", "[v]",
                    "-map","0:a?",
                    "-ac","2",
                    "-preset", "ultrafast",
                    outputPath};


        // scale2ref stretches the logo (input 1) to the video's frame size and overlay draws it
        // over the video at the top-left, so transparent parts of the logo let the video show
        // through; -map 0:a? takes the video's audio if it has any and does not fail when there is
        // none, and -ac 2 makes that audio two channels.
        try {
            vk.run(complexCommand, workFolder,context);
        } catch (FfmpegException e) {
            e.printStackTrace();
            Log.e("test", "vk run exception." + e.toString(), e);
            return false;
        }

        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        // A failed overlay keeps the input video and ends the save.
        if (!aBoolean) {
            ((bajarngisoft_EditPreviewActivity) context).saveFailed();
            return;
        }
        // The input is removed only after ffmpeg succeeded; the cast requires context to be the
        // edit-preview activity.
        File file = new File(inputPath);
        file.delete();
        ((bajarngisoft_EditPreviewActivity) context).encodeVideo(outputPath);
        Log.e("AddLogo","End");
        super.onPostExecute(aBoolean);

    }

    /**
     * Same <files dir>/ffmpeg location as workFolder.
     */
    public String ffmpegPath(Context context) {
        return filesDir(context).getAbsolutePath()+ File.separator +"ffmpeg";
    }

    public File filesDir(Context context) {
        return context.getFilesDir();
    }


}
