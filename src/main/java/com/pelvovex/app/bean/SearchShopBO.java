package com.pelvovex.app.bean;

import java.util.List;

/**
 * Holds a list of ShopBO; it stays null until the server sends one.
 */
public class SearchShopBO {
	private List<ShopBO> list;

	public List<ShopBO> getList() {
		return list;
	}

}
