/*
 * Groups the data for one goods item: the GoodsBO itself, its ShopBO, and typed lists of EXTBO,
 * ImageSet, MergeBO, ReplyBO and GoodsParamItemBO entries. Each part is stored and returned as
 * given and is null until set, and nothing ties the lists to the goods record.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class GoodsDetailBO {
    private List<EXTBO> extList;
    private GoodsBO goods;
    /**
     * imgList and specList here are typed lists, while GoodsBO has String fields with the same
     * names, and neither class keeps the two in sync.
     */
    private List<ImageSet> imgList;
    private List<MergeBO> mergeList;
    private List<ReplyBO> replyList;
    private ShopBO shop;
    private List<GoodsParamItemBO> specList;

    public List<MergeBO> getMergeList() {
        return mergeList;
    }

    public void setMergeList(List<MergeBO> mergeList) {
        this.mergeList = mergeList;
    }

    public ShopBO getShop() {
        return shop;
    }

    public void setShop(ShopBO shop) {
        this.shop = shop;
    }

    public GoodsBO getGoods() {
        return goods;
    }

    public void setGoods(GoodsBO goods) {
        this.goods = goods;
    }

    public List<ImageSet> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageSet> imgList) {
        this.imgList = imgList;
    }

    public List<ReplyBO> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<ReplyBO> replyList) {
        this.replyList = replyList;
    }

    public List<GoodsParamItemBO> getSpecList() {
        return specList;
    }

    public void setSpecList(List<GoodsParamItemBO> specList) {
        this.specList = specList;
    }

    public List<EXTBO> getExtList() {
        return extList;
    }

    public void setExtList(List<EXTBO> extList) {
        this.extList = extList;
    }
}
