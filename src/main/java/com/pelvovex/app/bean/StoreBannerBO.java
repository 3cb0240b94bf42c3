package com.pelvovex.app.bean;

/**
 * One shop banner image; id is null for a banner not yet saved.
 */
public class StoreBannerBO {
	private String id;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
