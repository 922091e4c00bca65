// Replacement for FFmpegKit's session: the result of one finished ffmpeg run.
package com.arthenica.ffmpegkit;

/**
 * Holds only a return code, unlike the library's session with logs.
 */
public class FFmpegSession {

    private final ReturnCode returnCode;

    FFmpegSession(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
