// Replacement for FFmpegKit's ReturnCode: ffmpeg's exit code; 0 is success, 255 (its exit on an
// interrupt) is cancel.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    /**
     * These are package-private here, while the library's ReturnCode exposes these constants
     * publicly.
     */
    static final int SUCCESS = 0;
    static final int CANCEL = 255;

    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    public static boolean isCancel(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == CANCEL;
    }
}
