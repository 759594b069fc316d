// Replacement for the in-process ffmpeg library, which can't be had: it runs the machine's
// ffmpeg program (Debian's ffmpeg package) with the same arguments.
package com.netcompss.loader;

import android.content.Context;

import ffmpeg.FfmpegException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LoadJNI {
    private static final int KEPT_LINES = 10;

    /**
     * Runs ffmpeg with args[1..] in workFolder and waits for it; args[0], the app's own ffmpeg
     * path, is replaced by the machine's ffmpeg. Throws with ffmpeg's last output lines when it
     * fails.
     */
    public void run(String[] args, String workFolder, Context context) throws FfmpegException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args).subList(1, args.length));
        LinkedList<String> lastLines = new LinkedList<>();
        try {
            Process process = new ProcessBuilder(command)
                    .directory(new File(workFolder))
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = output.readLine()) != null) {
                    lastLines.add(line);
                    if (lastLines.size() > KEPT_LINES) {
                        lastLines.removeFirst();
                    }
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new FfmpegException("ffmpeg exited with " + exitCode + ":\n" + String.join("\n", lastLines));
            }
        } catch (IOException e) {
            throw new FfmpegException("ffmpeg could not run: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FfmpegException("interrupted while ffmpeg ran");
        }
    }
}
