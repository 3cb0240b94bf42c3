/*
 * Holds a single string, zfbResult, with a getter and setter.
 */
package com.pelvovex.app.bean;

public class ZFBBO {
	private String zfbResult;

	public String getZfbResult() {
		return zfbResult;
	}

	public void setZfbResult(String zfbResult) {
		this.zfbResult = zfbResult;
	}
	
}
