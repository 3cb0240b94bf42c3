/*
 * Combines a ShopBO with its list of StoreBannerBO and two string properties, ISFocus and focusId,
 * each with plain accessors.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class StoreBO {
	private List<StoreBannerBO> bannerImgList;
	private ShopBO shop;
	/**
	 * The accessors keep the field's capitals as getISFocus and setISFocus. The value is a String,
	 * not a boolean, so callers compare its text and must handle null.
	 */
	private String ISFocus;
	private String focusId;

	public String getFocusId() {
		return focusId;
	}

	public void setFocusId(String focusId) {
		this.focusId = focusId;
	}

	public List<StoreBannerBO> getBannerImgList() {
		return bannerImgList;
	}

	public void setBannerImgList(List<StoreBannerBO> bannerImgList) {
		this.bannerImgList = bannerImgList;
	}

	public ShopBO getShop() {
		return shop;
	}

	public void setShop(ShopBO shop) {
		this.shop = shop;
	}

    public String getISFocus() {
        return ISFocus;
    }

    public void setISFocus(String ISFocus) {
        this.ISFocus = ISFocus;
    }

}
