/*
 * Wraps a list of CatalogListBO as catalogList; the setter stores the given list reference without
 * copying it.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class MainCatalogBO {
	private List<CatalogListBO> catalogList;

	public List<CatalogListBO> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<CatalogListBO> catalogList) {
		this.catalogList = catalogList;
	}

}
