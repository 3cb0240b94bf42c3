/*
 * Pairs one ShopBO named shops with a list of StoreBannerBO named imgs; both are stored and
 * returned by reference.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class ShopUpdateBO {
	private ShopBO shops;
	private List<StoreBannerBO> imgs;

	public ShopBO getShops() {
		return shops;
	}

	public void setShops(ShopBO shops) {
		this.shops = shops;
	}

	public List<StoreBannerBO> getImgs() {
		return imgs;
	}

	public void setImgs(List<StoreBannerBO> imgs) {
		this.imgs = imgs;
	}

}
