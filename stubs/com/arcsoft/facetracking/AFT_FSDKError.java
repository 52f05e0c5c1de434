package com.arcsoft.facetracking;

/**
 * Stand-in for the native engine's result: only the code that callers read, 0 meaning success.
 */
public class AFT_FSDKError {

    private final int code;

    AFT_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
