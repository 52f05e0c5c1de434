/*
 * Holds a version string that getVersion and toString both return unchanged.
 */
package com.arcsoft.face;

public class VersionInfo {
	/**
	 * Starts null, so both methods return null until it is assigned.
	 */
	String version = null;

	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * 版本信息
	 */
	@Override
	public String toString() {
		return version;
	}
}
