package com.arcsoft.idcardveri;

/**
 *  监听身份证读卡设备与人脸识别结果
 */
public interface IdCardVerifyListener {

    /**
     *  实时人脸识别结果
     */
    void onPreviewResult(DetectFaceResult detectFaceResult, byte[] imageData, int width, int height);


    /**
     *  监听身份证设备读卡器结果与识别到的人脸
     */
    void onIdCardResult(DetectFaceResult detectFaceResult, byte[] imageData, int width, int height);


}
