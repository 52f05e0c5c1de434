/*
 * Holds one detected face as a rectangle plus an integer degree; the copy constructor and clone
 * give the copy its own Rect.
 */
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
	
	public AFD_FSDKFace(AFD_FSDKFace other)
	{
		mRect = new Rect(other.getRect()) ;
		mDegree = other.getDegree() ;
	}
	public AFD_FSDKFace()
	{
		mRect = new Rect() ;
		mDegree = 0 ;
	}
	public Rect getRect()
	{
		// Returns the stored Rect itself, so edits by the caller change this face.
		return mRect ;
	}
	
	public int getDegree()
	{
		return mDegree ;
	}
	
	public String toString()
	{
		return mRect.toString()+","+mDegree ;
	}
	
	public AFD_FSDKFace clone(){
		return new AFD_FSDKFace(this);
	}
	
	Rect mRect;
	int mDegree;
}
