package com.arcsoft.facetracking;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native face tracking engine, which can't be had here. Its licence check refuses
 * every key; a camera frame's faces are found by the detection stand-in.
 */
public class AFT_FSDKEngine {

    public static final int LICENCE_REFUSED = 90002;

    private final AFD_FSDKEngine detector = new AFD_FSDKEngine();

    public AFT_FSDKError AFT_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        return new AFT_FSDKError(LICENCE_REFUSED);
    }

    public AFT_FSDKError AFT_FSDK_UninitialFaceEngine() {
        return new AFT_FSDKError(0);
    }

    /**
     * Each call detects afresh with no state kept, whereas the real engine tracks faces across
     * successive preview frames.
     */
    public AFT_FSDKError AFT_FSDK_FaceFeatureDetect(byte[] data, int width, int height, int format, List<AFT_FSDKFace> result) {
        List<AFD_FSDKFace> found = new ArrayList<>();
        int code = detector.AFD_FSDK_StillImageFaceDetection(data, width, height, format, found).getCode();
        for (AFD_FSDKFace detected : found) {
            AFT_FSDKFace face = new AFT_FSDKFace();
            face.mRect.set(detected.getRect());
            face.mDegree = detected.getDegree();
            result.add(face);
        }
        return new AFT_FSDKError(code);
    }
}
