/*
 * Holds one face's rectangle and rotation degree. The copy constructor and clone build a new Rect,
 * while getRect returns the live internal one, so changes made through it alter this face.
 */
package com.arcsoft.facetracking;

import android.graphics.Rect;

public class AFT_FSDKFace {

    Rect mRect;
    int mDegree;

    public AFT_FSDKFace(AFT_FSDKFace other){
        mRect = new Rect(other.getRect());
        mDegree = other.getDegree();
    }

    //构造函数
    public AFT_FSDKFace() {
        mRect = new Rect();
        mDegree = 0;
    }

    //获取人脸在原始数据中的位置
    public Rect getRect(){
        return mRect;
    }

    //获取人脸旋转角度
    public int getDegree(){
        return mDegree;
    }

    @Override
    public String toString(){
        return mRect.toString() + "," + mDegree;
    }

    @Override
    public AFT_FSDKFace clone(){
        return new AFT_FSDKFace(this);
    }
}
