/*
 * Holds a face feature as a byte array; the copy constructor and clone duplicate it.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
	static public final int FEATURE_SIZE = 22020 ;
	public AFR_FSDKFace(AFR_FSDKFace other)
	{
		mFeatureData = other.getFeatureData().clone() ;
	}
	public AFR_FSDKFace()
	{
		mFeatureData = new byte[FEATURE_SIZE] ;
	}
	/**
	 * Keeps the given array itself, as setFeatureData does, so later changes by the caller show
	 * here.
	 */
	public AFR_FSDKFace(byte[] data)
	{
		mFeatureData = data;
	}
	
	public byte[] getFeatureData()
	{
		return mFeatureData ;
	}
	
	public void setFeatureData(byte[] data)
	{
		mFeatureData = data ;
	}

	public AFR_FSDKFace clone(){
		return new AFR_FSDKFace(this);
	}
	
	
	byte[] mFeatureData = null;
	

}
