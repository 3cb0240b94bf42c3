package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * The newest app version and the splash ad URL. Serializable, so it can travel in an Intent
 * extra and be kept by SPFileUtil.
 */
public class VersionBO implements Serializable {
	private String adUrl;
	private String content;
	private String mustUpdate;
	private String versionNum;
	private String versionUrl;

	public String getAdUrl() {
		return adUrl;
	}

	public String getContent() {
		return content;
	}

	public String getMustUpdate() {
		return mustUpdate;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

}
