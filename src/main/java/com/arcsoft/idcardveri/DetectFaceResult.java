/*
 * Returns a detection outcome: an error code and the chosen face's rectangle, which stays null
 * when a check fails before a face is picked.
 */
package com.arcsoft.idcardveri;

import android.graphics.Rect;

public class DetectFaceResult {

    /**
     * 错误码，1000:成功
     */
    private int errCode;
    /**
     * 人脸矩形
     */
    private Rect faceRect;

    public int getErrCode() {
        return errCode;
    }

    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    protected void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

}
