/*
 * Puts four face engines behind one object shared by the whole process: a detector, a tracker and
 * two recognition engines. initFSDKEngines must run first. It builds the engines and records each
 * init code, and every other method returns -1 unless the matching engine is non-null with code 0.
 * Feature extraction uses the first recognition engine for card images and the second for others,
 * while pair matching always uses the first. unInitFSDKEngines releases only the engines whose
 * init returned 0.
 */
package com.arcsoft.facefic;

import android.graphics.Rect;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.arcsoft.facetracking.AFT_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKFace;

import java.util.List;

public class FIC_IdCard {
    private static final String TAG = FIC_IdCard.class.getSimpleName();

    private static final String AppID = "YOUR_APP_ID";
    private static final String Key_AFD = "YOUR_AFD_SDK_KEY";
    private static final String Key_AFT = "YOUR_AFT_SDK_KEY";

    private AFD_FSDKEngine AFD_Engine;
    private AFT_FSDKEngine AFT_Engine;
    private AFR_FSDKEngine AFR_Engine;
    private AFR_FSDKEngine AFR_Engine2;

    /**
     * Each code stays -1 until initFSDKEngines runs; 0 means that engine started and may be used
     * or released.
     */
    private int AFD_InitState = -1;
    private int AFT_InitState = -1;
    private int AFR_initState = -1;
    private int AFR_initState2 = -1;

    /**
     * here implements singleton pattern
     */

    private static volatile FIC_IdCard instance;

    private static final Object instanceLock = new Object();

    /**
     * Double-checked locking: the volatile field lets the unlocked check skip the lock once set,
     * and the second check inside the lock stops two threads from each creating an instance.
     */
    public static FIC_IdCard getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new FIC_IdCard();
                }
            }
        }
        return instance;
    }

    public int initFSDKEngines(String appID, String sdkKey) {
        AFD_Engine = new AFD_FSDKEngine();
        AFT_Engine = new AFT_FSDKEngine();
        AFR_Engine = new AFR_FSDKEngine();
        AFR_Engine2 = new AFR_FSDKEngine();

        // Detection and tracking start with the class constants, not the method arguments; only
        // the recognition engines use appID and sdkKey.
        AFD_InitState = AFD_Engine.AFD_FSDK_InitialFaceEngine(AppID, Key_AFD, 5, 16, 5).getCode();
        AFT_InitState = AFT_Engine.AFT_FSDK_InitialFaceEngine(AppID, Key_AFT, 5, 16, 5).getCode();
        AFR_initState = AFR_Engine.AFR_FSDK_InitialEngine(appID, sdkKey).getCode();
        AFR_initState2 = AFR_Engine2.AFR_FSDK_InitialEngine(appID, sdkKey).getCode();

        // Order of results: 1000 when all four succeeded, else the first recognition engine's
        // failure code, then the second's; 10007 is returned when both recognition engines
        // succeeded but detection or tracking failed. For example, codes 0,3,0,0 give 10007.
        if (AFD_InitState == 0
                && AFT_InitState == 0
                && AFR_initState == 0
                && AFR_initState2 == 0) {
            return 1000;
        } else if (AFR_initState != 0) {
            return AFR_initState;
        } else if (AFR_initState2 != 0) {
            return AFR_initState2;
        } else {
            return 10007;
        }
    }

    public void unInitFSDKEngines() {
        if (AFD_InitState == 0) {
            AFD_Engine.AFD_FSDK_UninitialFaceEngine();
        }
        if (AFT_InitState == 0) {
            AFT_Engine.AFT_FSDK_UninitialFaceEngine();
        }
        if (AFR_initState == 0) {
            AFR_Engine.AFR_FSDK_UninitialEngine();
        }
        if (AFR_initState2 == 0) {
            AFR_Engine2.AFR_FSDK_UninitialEngine();
        }
    }

    public int AFD_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> result) {
        if (AFD_Engine != null && AFD_InitState == 0) {
            return AFD_Engine.AFD_FSDK_StillImageFaceDetection(data, width, height, format, result).getCode();
        }
        return -1;
    }

    public int AFT_FaceFeatureDetect(byte[] data, int width, int height, int format, List<AFT_FSDKFace> result) {
        if (AFT_Engine != null && AFT_InitState == 0) {
            return AFT_Engine.AFT_FSDK_FaceFeatureDetect(data, width, height, format, result).getCode();
        }
        return -1;
    }

    public int AFR_ExtractFRFeature(byte[] data, int width, int height, int format, Rect rect, int faceOrientation, AFR_FSDKFace result, boolean isCard) {
        if (isCard) {
            if (AFR_Engine != null && AFR_initState == 0) {
                return AFR_Engine.AFR_FSDK_ExtractFRFeature(data, width, height, format, rect, faceOrientation, result).getCode();
            }
        } else {
            if (AFR_Engine2 != null && AFR_initState2 == 0) {
                return AFR_Engine2.AFR_FSDK_ExtractFRFeature(data, width, height, format, rect, faceOrientation, result).getCode();
            }
        }
        return -1;
    }


    /**
     * Matching goes through the first recognition engine only, so it needs that engine started
     * even when both features came from the second.
     */
    public int compareFaces(AFR_FSDKFace result1, AFR_FSDKFace result2, AFR_FSDKMatching similarity) {
        if (AFR_Engine != null && AFR_initState == 0) {
            return AFR_Engine.AFR_FSDK_FacePairMatching(result1, result2, similarity).getCode();
        }
        return -1;
    }
}
