/*
 * Gathers content for one screen: two ImageSet lists (shopBannerList and shopMBannerList), a list
 * of ParentCatalogBO, and four single ImageSet values. Each property has its own getter and
 * setter, and none is derived from another. Each list and image set must therefore be set
 * separately, and any left unset reads back as null.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class ShopMainBO {
	private List<ImageSet> shopBannerList;
	private List<ParentCatalogBO> parentCatalogList;
	private List<ImageSet> shopMBannerList;
	private ImageSet msImgSet;
	public List<ImageSet> getShopMBannerList() {
		return shopMBannerList;
	}
	public void setShopMBannerList(List<ImageSet> shopMBannerList) {
		this.shopMBannerList = shopMBannerList;
	}
	/**
	 * These three fields sit between accessors but behave like the others; field position in the
	 * class does not change initialization, and all start null.
	 */
	private ImageSet dyImgSet;
	private ImageSet wmImgSet;
	private ImageSet shImgSet;
	public List<ParentCatalogBO> getParentCatalogList() {
		return parentCatalogList;
	}
	public void setParentCatalogList(List<ParentCatalogBO> parentCatalogList) {
		this.parentCatalogList = parentCatalogList;
	}
	public List<ImageSet> getShopBannerList() {
		return shopBannerList;
	}
	public void setShopBannerList(List<ImageSet> shopBannerList) {
		this.shopBannerList = shopBannerList;
	}
	public ImageSet getMsImgSet() {
		return msImgSet;
	}
	public void setMsImgSet(ImageSet msImgSet) {
		this.msImgSet = msImgSet;
	}
	public ImageSet getDyImgSet() {
		return dyImgSet;
	}
	public void setDyImgSet(ImageSet dyImgSet) {
		this.dyImgSet = dyImgSet;
	}
	public ImageSet getWmImgSet() {
		return wmImgSet;
	}
	public void setWmImgSet(ImageSet wmImgSet) {
		this.wmImgSet = wmImgSet;
	}
	public ImageSet getShImgSet() {
		return shImgSet;
	}
	public void setShImgSet(ImageSet shImgSet) {
		this.shImgSet = shImgSet;
	}

	
}
