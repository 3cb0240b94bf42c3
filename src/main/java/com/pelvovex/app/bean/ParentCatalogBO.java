package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * A top-level catalog. Serializable, so it can be returned in the "catalog" extra.
 */
public class ParentCatalogBO implements Serializable {
	private String id;
	private String imgUrl;
	private String name;

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

}
