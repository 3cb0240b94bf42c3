package com.pelvovex.app.entity;

/**
 * EventBus message carrying a new goods search: catalog, keyword (null for none) and page.
 */
public class SearchConditionMSG {

	private String catalogId;
	private String keyword;
	private String pages;

	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getPages() {
		return pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
}
