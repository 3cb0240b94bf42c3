package com.pelvovex.app.bean;

import java.util.List;

/**
 * The catalogs a new shop can choose from; catalogList stays null until the server sends it.
 */
public class StoreCatalogListBO {
	private List<StoreCatalogBO> catalogList;

	public List<StoreCatalogBO> getCatalogList() {
		return catalogList;
	}

	/**
	 * One shop catalog: its id is what the application sends, its name what the spinner shows.
	 */
	public static class StoreCatalogBO {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

}
