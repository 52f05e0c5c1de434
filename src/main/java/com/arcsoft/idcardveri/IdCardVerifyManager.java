/*
 * Compares a face from an ID card image with a face from a camera frame or still photo, using the
 * FIC_IdCard engine singleton. The calls must come in this order: jnit, then inputIdCardData, then
 * onPreviewData, then compareFeature. Feeding the ID card clears both ready flags, so a camera
 * frame supplied earlier is discarded. Each input step copies the NV21 buffer, detects faces,
 * keeps the largest rectangle, extracts its feature into faceIdCard or faceCamera, and sets its
 * ready flag only on success. compareFeature needs both flags, maps the engine score, tests it
 * against the pass threshold and then clears both flags.
 */
package com.arcsoft.idcardveri;

import android.graphics.Rect;
import android.text.TextUtils;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facefic.FIC_IdCard;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.arcsoft.facetracking.AFT_FSDKFace;

import java.util.ArrayList;
import java.util.List;

public class IdCardVerifyManager {

    private final static String simpleName = IdCardVerifyManager.class.getSimpleName();

    private final static String Ver = "V1.0.0.20180820";

    private boolean idCardDataReady = false;
    private boolean cameraDataReady = false;

    private AFR_FSDKFace faceIdCard;
    private AFR_FSDKFace faceCamera;

    /**
     * Volatile, so a thread that sees a non-null value outside the lock in getInstance also sees a
     * fully constructed manager.
     */
    private static volatile IdCardVerifyManager lManager;
    private static final Object lSyncObj = new Object();

    public static IdCardVerifyManager getInstance() {
        if (lManager == null) {
            synchronized (lSyncObj) {
                if (lManager == null) {
                    lManager = new IdCardVerifyManager();
                }
            }
        }
        return lManager;
    }


    /**
     * 初始化引擎
     *
     * @param appId  在开放平台注册获取的APPID
     * @param sdkKey 在开放平台注册的获取每个SDK的Key
     * @return 错误码. appId或sdkKey为空时返回10001，否则返回引擎初始化结果
     */
    public int jnit(String appId, String sdkKey) {
        // Returns before touching any state, so the ready flags and engine stay as they were.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sdkKey)) {
            return 10001;
        }
        // Clears the flags so features from a previous engine session cannot be compared after
        // re-initialising.
        resetReadyStates();
        return FIC_IdCard.getInstance().initFSDKEngines(appId, sdkKey);
    }


    /**
     * 释放引擎
     */
    public void unInit() {
        resetReadyStates();
        FIC_IdCard.getInstance().unInitFSDKEngines();

    }


    /**
     * 摄像头人脸检测
     *
     * @param data         图像数据nv21
     * @param width        图像宽
     * @param height       图像高
     * @param isFromCamera true:使用人脸跟踪，false:使用静态图片人脸检测
     */
    public DetectFaceResult onPreviewData(byte[] data, int width, int height, boolean isFromCamera) {
        // Cleared first, so every early return below leaves camera data unusable, even if an
        // earlier frame had succeeded.
        cameraDataReady = false;

        DetectFaceResult faceResult = new DetectFaceResult();
        if (data == null) {
            faceResult.setErrCode(10001);
            return faceResult;
        }

        // NV21 holds width*height luma bytes plus half that again for chroma; for example, 640x480
        // must be exactly 460800 bytes.
        if (data.length != width * height * 3 / 2) {
            faceResult.setErrCode(10002);
            return faceResult;
        }

        // The engine calls work on this copy, not on the caller's array.
        byte[] mpBuff = new byte[data.length];
        System.arraycopy(data, 0, mpBuff, 0, data.length);

        if (isFromCamera) {
            List<AFT_FSDKFace> mAFT_FSDKFaceList = new ArrayList<>();
            List<Rect> faceRects = new ArrayList<>();

            int detectRet = FIC_IdCard.getInstance().AFT_FaceFeatureDetect(mpBuff, width, height, 2050, mAFT_FSDKFaceList);
            if (detectRet != 0) {
                faceResult.setErrCode(detectRet);
                return faceResult;
            }
            if (mAFT_FSDKFaceList.size() <= 0) {
                faceResult.setErrCode(10003);
                return faceResult;
            }

            for (int i = 0; i < mAFT_FSDKFaceList.size(); i++) {
                AFT_FSDKFace face = mAFT_FSDKFaceList.get(i);
                faceRects.add(face.getRect());

            }
            int maxIndex = getLargerRect(faceRects);
            // Cannot fire here, since getLargerRect returns -1 only for an empty list and that
            // case was already rejected.
            if (maxIndex == -1) {
                faceResult.setErrCode(10003);
                return faceResult;
            }

            Rect rect = faceRects.get(maxIndex);
            int degree = mAFT_FSDKFaceList.get(maxIndex).getDegree();
            // Set before feature extraction, so a failed extraction still returns the rectangle
            // along with its error code.
            faceResult.setFaceRect(rect);

            // Replaces any earlier camera feature; if extraction fails, cameraDataReady stays
            // false, so this half-filled object is never compared.
            faceCamera = new AFR_FSDKFace();
            int extractRet = FIC_IdCard.getInstance().AFR_ExtractFRFeature(mpBuff, width, height, 2050, rect, degree, faceCamera, false);
            if (extractRet != 0) {
                faceResult.setErrCode(extractRet);
                return faceResult;
            }

            cameraDataReady = true;//摄像头人脸检测数据已准备
            faceResult.setErrCode(1000);
            return faceResult;

        } else {
            // Still-image path: same steps as the tracking branch, but using the static detector's
            // results.
            List<AFD_FSDKFace> mAFD_FSDKFaceList = new ArrayList<>();
            List<Rect> faceRects = new ArrayList<>();

            int detectRet = FIC_IdCard.getInstance().AFD_StillImageFaceDetection(mpBuff, width, height, 2050, mAFD_FSDKFaceList);
            if (detectRet != 0) {
                faceResult.setErrCode(detectRet);
                return faceResult;
            }
            if (mAFD_FSDKFaceList.size() <= 0) {
                faceResult.setErrCode(10003);
                return faceResult;
            }

            for (int i = 0; i < mAFD_FSDKFaceList.size(); i++) {
                AFD_FSDKFace face = mAFD_FSDKFaceList.get(i);
                faceRects.add(face.getRect());
            }
            int maxIndex = getLargerRect(faceRects);
            if (maxIndex == -1) {
                faceResult.setErrCode(10003);
                return faceResult;
            }

            Rect rect = faceRects.get(maxIndex);
            int degree = mAFD_FSDKFaceList.get(maxIndex).getDegree();
            faceResult.setFaceRect(rect);

            faceCamera = new AFR_FSDKFace();
            int extractRet = FIC_IdCard.getInstance().AFR_ExtractFRFeature(mpBuff, width, height, 2050, rect, degree, faceCamera, false);
            if (extractRet != 0) {
                faceResult.setErrCode(extractRet);
                return faceResult;
            }

            cameraDataReady = true;//摄像头人脸检测数据已准备
            faceResult.setErrCode(1000);
            return faceResult;
        }

    }


    /**
     * 将身份证图片信息传入此算法
     *
     * @param data   图像数据nv21
     * @param width  图像宽
     * @param height 图像高
     * @return 检测结果。错误码 1000:成功，10001:图像数据为空，10002:图像长度不匹配，10003:人脸检测未发现人脸
     */
    public DetectFaceResult inputIdCardData(byte[] data, int width, int height) {
        idCardDataReady = false;

        DetectFaceResult faceResult = new DetectFaceResult();
        if (data == null) {
            faceResult.setErrCode(10001);
            return faceResult;
        }

        if (data.length != width * height * 3 / 2) {
            faceResult.setErrCode(10002);
            return faceResult;
        }

        // Also clears cameraDataReady, which is why camera data must be supplied after the ID
        // card, not before.
        resetReadyStates();
        // Set early, but every failure path below resets it, and the success path sets it again.
        idCardDataReady = true;
        byte[] mpBuff = new byte[data.length];
        System.arraycopy(data, 0, mpBuff, 0, data.length);

        List<AFD_FSDKFace> mAFD_FSDKFaceList = new ArrayList<>();
        List<Rect> faceRects = new ArrayList<>();

        int detectRet = FIC_IdCard.getInstance().AFD_StillImageFaceDetection(mpBuff, width, height, 2050, mAFD_FSDKFaceList);
        if (detectRet != 0) {
            resetReadyStates();
            faceResult.setErrCode(detectRet);
            return faceResult;
        }
        if (mAFD_FSDKFaceList.size() <= 0) {
            resetReadyStates();
            faceResult.setErrCode(10003);
            return faceResult;
        }

        for (int i = 0; i < mAFD_FSDKFaceList.size(); i++) {
            AFD_FSDKFace face = mAFD_FSDKFaceList.get(i);
            faceRects.add(face.getRect());
        }
        int maxIndex = getLargerRect(faceRects);
        if (maxIndex == -1) {
            resetReadyStates();
            faceResult.setErrCode(10003);
            return faceResult;
        }

        Rect rect = faceRects.get(maxIndex);
        int degree = mAFD_FSDKFaceList.get(maxIndex).getDegree();
        faceResult.setFaceRect(rect);

        faceIdCard = new AFR_FSDKFace();
        // The last argument is true here and false for camera frames; everything else matches the
        // camera extraction.
        int extractRet = FIC_IdCard.getInstance().AFR_ExtractFRFeature(mpBuff, width, height, 2050, rect, degree, faceIdCard, true);
        if (extractRet != 0) {
            resetReadyStates();
            faceResult.setErrCode(extractRet);
            return faceResult;
        }

        idCardDataReady = true;
        faceResult.setErrCode(1000);

        return faceResult;
    }


    /**
     * 调用此函数将采集到的摄像头人脸数据与前面录入的二代证人脸数据进行比对
     * 识别结果
     */
    public CompareResult compareFeature(double pass) {
        CompareResult compareResult = new CompareResult();

        // The camera check comes first, so when both inputs are missing the result is 10004. Both
        // failure returns also clear the other flag, so a ready ID card must be input again.
        if (!cameraDataReady) {
            resetReadyStates();
            compareResult.setErrCode(10004);
            return compareResult;
        }

        if (!idCardDataReady) {
            resetReadyStates();
            compareResult.setErrCode(10005);
            return compareResult;
        }

        AFR_FSDKMatching faceScore = new AFR_FSDKMatching();
        int ret = FIC_IdCard.getInstance().compareFaces(faceIdCard, faceCamera, faceScore);
        // An engine failure clears both flags, so both inputs have to be fed again before
        // retrying.
        if (ret != 0) {
            resetReadyStates();
            compareResult.setErrCode(ret);
            return compareResult;
        }

        // 将引擎原始分值映射为最终分值
        double score;
        // The engine score goes through its decimal string form to become a double before mapping.
        String oldStr = String.valueOf(faceScore.getScore());
        double d = Double.parseDouble(oldStr);
        // Examples: 0.3 gives 4.05*0.09 = 0.3645; 0.42 falls to the last branch, giving 0.42*1.82
        // = 0.7644; 0.48 gives 0.85; 0.6 gives 0.26*0.6+0.74 = 0.896.
        if (d < 0.4) {
            score = 4.05 * d * d;
        } else if (d > 0.5) {
            score = 0.26 * d + 0.74;
        } else if (d > 0.45 && d <= 0.5) {
            score = d + 0.37;
        } else {
            score = d * 1.82;
        }

        // Both branches report error code 1000 and the score; only the success flag differs. Flags
        // are cleared either way, so each comparison needs fresh ID card and camera inputs.
        if (score >= pass) {
            compareResult.setResult(score);
            compareResult.setSuccess(true);
            compareResult.setErrCode(1000);
            resetReadyStates();
            return compareResult;
        } else {
            compareResult.setResult(score);
            compareResult.setSuccess(false);
            compareResult.setErrCode(1000);
            resetReadyStates();
            return compareResult;
        }

    }


    /**
     * 获取当前版本号
     */
    public String getVersion() {
        return Ver;
    }


    private void resetReadyStates() {
        idCardDataReady = false;
        cameraDataReady = false;
    }


    private boolean compareReady() {
        return idCardDataReady && cameraDataReady;
    }

    /**
     * 获取矩形集合中，面积最大矩形的索引值，集合为空时返回-1
     */
    private int getLargerRect(List<Rect> rectList) {
        if (rectList.size() == 0) {
            return -1;
        }

        int maxArea = 0;
        int index = 0;
        for (int i = 0; i < rectList.size(); i++) {
            int area = rectList.get(i).width() * rectList.get(i).height();
            if (area > maxArea) {
                maxArea = area;
                index = i;
            }
        }
        return index;
    }


}
