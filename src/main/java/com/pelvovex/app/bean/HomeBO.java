/*
 * Gathers image and catalog content from one response: three ImageSet lists (bannerList, wntjList,
 * xgmsList), a list of ParentCatalogBO, and seven single ImageSet slots. Every field is stored and
 * returned as given, with no defaults, so any slot or list that was never set stays null.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class HomeBO {
    /**
     * The list fields may be null rather than empty, so check before iterating, because iterating
     * a null list throws NullPointerException.
     */
    private List<ImageSet> bannerList;
    /**
     * Each of the seven single slots holds one ImageSet, not a list, so a caller that needs all of
     * them must read each getter in turn.
     */
    private ImageSet dngImgSet;
    private ImageSet ggImgSet;
    private ImageSet hxjxImgSet;
    private ImageSet hyzqImgSet;
    private List<ParentCatalogBO> parentCatalogList;
    private ImageSet pzssImgSet;
    private List<ImageSet> wntjList;
    private List<ImageSet> xgmsList;
    private ImageSet yhwImgSet;
    private ImageSet zxImgSet;

    public ImageSet getGgImgSet() {
        return ggImgSet;
    }

    public void setGgImgSet(ImageSet ggImgSet) {
        this.ggImgSet = ggImgSet;
    }

    public List<ImageSet> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ImageSet> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ImageSet> getXgmsList() {
        return xgmsList;
    }

    public void setXgmsList(List<ImageSet> xgmsList) {
        this.xgmsList = xgmsList;
    }

    public List<ImageSet> getWntjList() {
        return wntjList;
    }

    public void setWntjList(List<ImageSet> wntjList) {
        this.wntjList = wntjList;
    }

    public List<ParentCatalogBO> getParentCatalogList() {
        return parentCatalogList;
    }

    public void setParentCatalogList(List<ParentCatalogBO> parentCatalogList) {
        this.parentCatalogList = parentCatalogList;
    }

    public ImageSet getHxjxImgSet() {
        return hxjxImgSet;
    }

    public void setHxjxImgSet(ImageSet hxjxImgSet) {
        this.hxjxImgSet = hxjxImgSet;
    }

    public ImageSet getHyzqImgSet() {
        return hyzqImgSet;
    }

    public void setHyzqImgSet(ImageSet hyzqImgSet) {
        this.hyzqImgSet = hyzqImgSet;
    }

    public ImageSet getPzssImgSet() {
        return pzssImgSet;
    }

    public void setPzssImgSet(ImageSet pzssImgSet) {
        this.pzssImgSet = pzssImgSet;
    }

    public ImageSet getDngImgSet() {
        return dngImgSet;
    }

    public void setDngImgSet(ImageSet dngImgSet) {
        this.dngImgSet = dngImgSet;
    }

    public ImageSet getZxImgSet() {
        return zxImgSet;
    }

    public void setZxImgSet(ImageSet zxImgSet) {
        this.zxImgSet = zxImgSet;
    }

    public ImageSet getYhwImgSet() {
        return yhwImgSet;
    }

    public void setYhwImgSet(ImageSet yhwImgSet) {
        this.yhwImgSet = yhwImgSet;
    }
}
