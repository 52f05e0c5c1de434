package com.arcsoft.facerecognition;

/**
 * Stand-in for the native engine's result: only the code that callers read, 0 meaning success.
 */
public class AFR_FSDKError {

    private final int code;

    AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
