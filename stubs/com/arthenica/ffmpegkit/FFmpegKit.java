// Replacement for FFmpegKit, which no registry here serves: each call runs Debian's ffmpeg
// program with the given arguments and waits for it to finish.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FFmpegKit {

    /** Splits the command into arguments as a shell does for spaces, '...' and "...", then runs it. */
    public static FFmpegSession execute(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0 && c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
                if (argument == null) argument = new StringBuilder();
            } else if (quote == 0 && Character.isWhitespace(c)) {
                if (argument != null) arguments.add(argument.toString());
                argument = null;
            } else {
                if (argument == null) argument = new StringBuilder();
                argument.append(c);
            }
        }
        if (argument != null) arguments.add(argument.toString());
        return executeWithArguments(arguments.toArray(new String[0]));
    }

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
