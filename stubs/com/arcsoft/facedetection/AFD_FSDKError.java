package com.arcsoft.facedetection;

/**
 * Stand-in for the native engine's result: only the code that callers read, 0 meaning success.
 */
public class AFD_FSDKError {

    private final int code;

    AFD_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
