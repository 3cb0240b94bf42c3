package com.pelvovex.app.bean;

/**
 * The popup ad on the mall home; url is the page it opens.
 */
public class PopuADBo {
	private String headImgUrl;
	private String summary;
	private String title;
	private String url;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
