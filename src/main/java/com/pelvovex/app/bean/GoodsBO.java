/*
 * Carries one goods record as a flat set of values: sixty-seven String fields and one boolean,
 * with getters and setters that store or return the reference without checks, copies or
 * conversion. Prices, counts, times, flags and even the list-named fields are kept as text, so the
 * code that reads them must do any arithmetic, comparison or parsing. Because it implements
 * Serializable and every field is a String or boolean, a whole instance can be written into a
 * serialized stream.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before such a change then fail to
 * deserialize with InvalidClassException.
 */
public class GoodsBO implements Serializable{
    /**
     * Every String field starts as null and stays so until its setter is called, so readers must
     * handle null for any value that was never supplied.
     */
    private String barCode;
    private String batchNum;
    /**
     * bidList, imgList, specList and storeList are Strings despite their names, and whatever
     * structure they carry stays unparsed text here, unlike GoodsDetailBO, which holds typed lists
     * under imgList and specList.
     */
    private String bidList;
    /**
     * The price-named fields (bidMaxPrice, buyoutPrice, cashPrice, discountPrice, increatePrice,
     * maxPrice, postPrice, price, priceBefore, referPrice, startPrice) are text, and converting
     * one with Double.parseDouble or new BigDecimal throws NumberFormatException on an empty
     * string and NullPointerException on null, so check before converting.
     */
    private String bidMaxPrice;
    private String bidSize;
    private String buyoutPrice;
    private String cId;
    private String cashPrice;
    private String catalogId;
    private String catalogName;
    private String clickCount;
    private String comsGoods;
    private String comsGoodsPt;
    private String comsGoodsTy;
    private String comsGoodsXf;
    private String comsType;
    private String content;
    private String detailSpec;
    private String discount;
    private String discountPrice;
    /**
     * endIs, like isfocus and flag, is a String rather than a boolean, so any truth test has to
     * compare text, and null compares unequal to every value.
     */
    private String endIs;
    /**
     * The time-named fields (endTime, publishTime, sellTime, updateTime) hold whatever text was
     * supplied, and no format is enforced, so any date parsing must match the format of the data
     * that fills them.
     */
    private String endTime;
    private String flag;
    private String freePost;
    private String freeReturn;
    private String gardenId;
    private String goodsType;
    private String headImgUrl;
    private String id;
    private String imgList;
    private String imgUrl;
    private String increatePrice;
    private String isfocus;
    private String jifenGoods;
    private String maxPrice;
    private String mergeNum;
    private String name;
    private String phone;
    private String postPrice;
    private String price;
    private String priceBefore;
    private String publishTime;
    private String publisher;
    private String publisherId;
    private String publisherName;
    private String referPrice;
    /**
     * The only primitive field: it starts as false on every new instance and is exposed through
     * isSelected rather than a get-prefixed getter, following the JavaBeans rule for boolean
     * properties.
     */
    private boolean selected;  //是否选中
    private String sellCount;
    private String sellTime;
    private String sellType;
    private String service;
    private String shareStatus;
    private String shop;
    private String shopId;
    private String spec;
    private String specList;
    private String star;
    private String startPrice;
    private String status;
    /**
     * stock, sellCount, clickCount and storeSize are text too, so a check such as stock greater
     * than zero needs a parse first, which fails on empty or null as described for the prices.
     */
    private String stock;
    private String store;
    private String storeList;
    private String storeSize;
    private String summarize;
    private String topImgUrl;
    private String updateTime;
    /**
     * videoUrl and videoUrl1 are separate fields, and setting one leaves the other untouched.
     */
    private String videoUrl;
    private String videoUrl1;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(String mergeNum) {
        this.mergeNum = mergeNum;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes this instance in place, so every holder of the same reference sees the new value,
     * while a copy made by serializing and deserializing keeps its own state.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * id is text, so compare it with equals rather than ==, because equal ids built from separate
     * sources are in general distinct String objects.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Named getcId and setcId with a lowercase c, which JavaBeans introspection maps to the
     * property name cId, whereas getCId would map to CId, so renaming these changes the property
     * name that introspection-based tools see.
     */
    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getGardenId() {
        return gardenId;
    }

    public void setGardenId(String gardenId) {
        this.gardenId = gardenId;
    }

    public String getSellTime() {
        return sellTime;
    }

    public void setSellTime(String sellTime) {
        this.sellTime = sellTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceBefore() {
        return priceBefore;
    }

    public void setPriceBefore(String priceBefore) {
        this.priceBefore = priceBefore;
    }

    public String getPostPrice() {
        return postPrice;
    }

    public void setPostPrice(String postPrice) {
        this.postPrice = postPrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getTopImgUrl() {
        return topImgUrl;
    }

    public void setTopImgUrl(String topImgUrl) {
        this.topImgUrl = topImgUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getSellCount() {
        return sellCount;
    }

    public void setSellCount(String sellCount) {
        this.sellCount = sellCount;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDetailSpec() {
        return detailSpec;
    }

    public void setDetailSpec(String detailSpec) {
        this.detailSpec = detailSpec;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getIncreatePrice() {
        return increatePrice;
    }

    public void setIncreatePrice(String increatePrice) {
        this.increatePrice = increatePrice;
    }

    public String getFreePost() {
        return freePost;
    }

    public void setFreePost(String freePost) {
        this.freePost = freePost;
    }

    public String getFreeReturn() {
        return freeReturn;
    }

    public void setFreeReturn(String freeReturn) {
        this.freeReturn = freeReturn;
    }

    public String getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(String cashPrice) {
        this.cashPrice = cashPrice;
    }

    public String getBuyoutPrice() {
        return buyoutPrice;
    }

    public void setBuyoutPrice(String buyoutPrice) {
        this.buyoutPrice = buyoutPrice;
    }

    public String getReferPrice() {
        return referPrice;
    }

    public void setReferPrice(String referPrice) {
        this.referPrice = referPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMaxPrice(){
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice){
        this.maxPrice = maxPrice;
    }

    public String getEndIs() {
        return endIs;
    }

    public void setEndIs(String endIs) {
        this.endIs = endIs;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getDiscountPrice(){
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice){
        this.discountPrice = discountPrice;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl1() {
        return videoUrl1;
    }

    public void setVideoUrl1(String videoUrl1) {
        this.videoUrl1 = videoUrl1;
    }

    public String getComsType() {
        return comsType;
    }

    public void setComsType(String comsType) {
        this.comsType = comsType;
    }

    public String getComsGoods() {
        return comsGoods;
    }

    public void setComsGoods(String comsGoods) {
        this.comsGoods = comsGoods;
    }

    public String getComsGoodsPt() {
        return comsGoodsPt;
    }

    public void setComsGoodsPt(String comsGoodsPt) {
        this.comsGoodsPt = comsGoodsPt;
    }

    public String getComsGoodsTy() {
        return comsGoodsTy;
    }

    public void setComsGoodsTy(String comsGoodsTy) {
        this.comsGoodsTy = comsGoodsTy;
    }

    public String getComsGoodsXf() {
        return comsGoodsXf;
    }

    public void setComsGoodsXf(String comsGoodsXf) {
        this.comsGoodsXf = comsGoodsXf;
    }

    public String getJifenGoods() {
        return jifenGoods;
    }

    public void setJifenGoods(String jifenGoods) {
        this.jifenGoods = jifenGoods;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Returns the raw text as stored, and any splitting into images must happen at the call site.
     */
    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getBidList() {
        return bidList;
    }

    public void setBidList(String bidList) {
        this.bidList = bidList;
    }

    public String getStoreList() {
        return storeList;
    }

    public void setStoreList(String storeList) {
        this.storeList = storeList;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getStoreSize() {
        return storeSize;
    }

    public void setStoreSize(String storeSize) {
        this.storeSize = storeSize;
    }

    public String getBidMaxPrice() {
        return bidMaxPrice;
    }

    public void setBidMaxPrice(String bidMaxPrice) {
        this.bidMaxPrice = bidMaxPrice;
    }

    public String getBidSize() {
        return bidSize;
    }

    public void setBidSize(String bidSize) {
        this.bidSize = bidSize;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getSpecList() {
        return specList;
    }

    public void setSpecList(String specList) {
        this.specList = specList;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    /**
     * isfocus is a String, so its accessors are getIsfocus and setIsfocus rather than a boolean
     * isIsfocus.
     */
    public String getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(String isfocus) {
        this.isfocus = isfocus;
    }
}
