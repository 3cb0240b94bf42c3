package com.pelvovex.app.bean;

/**
 * A favourite entry: id is the favourite record, goods the goods it points to.
 */
public class CollectGoodsBO {
    private GoodsBO goods;
    private String id;

    public GoodsBO getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }
}
