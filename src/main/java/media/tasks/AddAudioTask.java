/*
 * Muxes a separate audio file into an existing video with an external ffmpeg binary on a
 * background thread, then hands the result to the edit-preview activity. The constructor fixes all
 * paths and the external app folder. doInBackground clears any old output and runs the command
 * through LoadJNI, turning an FfmpegException into false. onPostExecute runs on the UI thread and
 * either reports failure or deletes the input video and the temp frame folder before opening the
 * player on the output.
 */
package media.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.netcompss.loader.LoadJNI;
import com.pelnovel.video.editor.maker.music.R;
import com.pelnovel.video.editor.maker.music.bajarangisoft_splash.bajarangisoft_FirstSplashActivity;
import com.pelnovel.video.editor.maker.music.bajarngisoft_EditPreviewActivity;

import ffmpeg.FfmpegException;

import java.io.File;

public class AddAudioTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * startTime and duration go unparsed into ffmpeg as the -ss and -t values, so they must be in
     * a form ffmpeg accepts, such as seconds or hh:mm:ss.
     */
    String inputPath,audioPath,outputPath,duration,startTime,folder;
    Context context;

    public AddAudioTask(Context context, String inputPath, String startTime, String audioPath, String duration, String outputPath) {
        this.context = context;
        this.inputPath=inputPath;
        this.startTime=startTime;
        this.audioPath=audioPath;
        this.duration=duration;
        this.outputPath=outputPath;
        // External storage root plus the app_name string; onPostExecute removes its temp_folder
        // subfolder.
        this.folder= Environment.getExternalStorageDirectory()+"/"+ context.getResources().getString(R.string.app_name);
    }

    @Override
    public void onPreExecute() {

        Log.e("AddAudio","Start");

        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // Removes output left from an earlier run before ffmpeg writes to the same path.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }



        Log.e("tk","----inputfile-----"+inputPath);
        Log.e("tk","----outputPath-----"+outputPath);
        Log.e("tk","----duration-----"+duration);
        Log.e("tk","----audioPathName-----"+audioPath);

        LoadJNI vk = new LoadJNI();
        String workFolder = context.getFilesDir().getAbsolutePath();

        // Copy the video stream and mux in the audio track, cut to the given duration
        String[] complexCommand = {ffmpegPath(context),
                "-i", inputPath,"-ss",startTime,"-i",audioPath,"-c:v","copy","-c:a","aac","-strict","experimental",
                "-t",duration,"-preset","ultrafast",outputPath};

        // Because -ss comes before the second -i, it seeks inside the audio file, so the track
        // starts at startTime there, while -t duration caps the length of the whole output; the
        // video stream is copied and only audio is encoded to AAC.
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

        super.onPostExecute(aBoolean);
        // A failed mux keeps the input video and the frames, so the save can be tried again, and
        // leaves no partial output in the app folder.
        if (!aBoolean) {
            new File(outputPath).delete();
            ((bajarngisoft_EditPreviewActivity)context).saveFailed();
            return;
        }
        // Reached only after success, once the output exists, so the input video and the temp
        // frames can go; the cast requires context to be the edit-preview activity.
        File file = new File(inputPath);
        file.delete();
        bajarangisoft_FirstSplashActivity.deleteFolder(new File(folder+ File.separator+context.getResources().getString(R.string.temp_folder)));
        ((bajarngisoft_EditPreviewActivity)context).openPlayer(outputPath);
        Log.e("tk","-----output-----"+outputPath);
        Log.e("AddAudio","End");
    }



    /**
     * The binary is expected at <files dir>/ffmpeg, the same folder passed as workFolder.
     */
    public String ffmpegPath(Context context) {
        return filesDir(context).getAbsolutePath()+ File.separator +"ffmpeg";
    }

    public File filesDir(Context context) {
        return context.getFilesDir();
    }


}
