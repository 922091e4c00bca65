// Replacement for FFmpegKit, which no registry here serves: each call runs Debian's ffmpeg
// program with the given arguments and waits for it to finish.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFmpegKit {

    /**
     * Unlike FFmpegKit's in-process library, this starts an external ffmpeg and discards its
     * output and logs.
     */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(List.of(arguments));
        int exitCode;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            exitCode = process.waitFor();
        } catch (IOException e) {
            exitCode = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = ReturnCode.CANCEL;
        }
        return new FFmpegSession(new ReturnCode(exitCode));
    }
}
