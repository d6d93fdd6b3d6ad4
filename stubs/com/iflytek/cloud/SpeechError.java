/* Stand-in for iFlytek's speech service: an error with its code. */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Nothing was heard in the session. */
    public static final int NO_MATCH = 10118;
    private final int code;

    public SpeechError(int code) {
        super("speech error " + code);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
