// Part of the replacement for the in-process ffmpeg library (see com.netcompss.loader.LoadJNI).
package ffmpeg;

public class FfmpegException extends Exception {
    public FfmpegException(String message) {
        super(message);
    }
}
