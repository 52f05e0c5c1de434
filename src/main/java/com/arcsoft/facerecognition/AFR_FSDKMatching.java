/*
 * Carries one match score; the engine writes package-private mScore directly.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {
	public AFR_FSDKMatching()
	{
		mScore = 0.0f ;
	}

	// 获取比对分值，由引擎比对后写入
	public float getScore()
	{
		return mScore ;
	}

	float mScore;
}
