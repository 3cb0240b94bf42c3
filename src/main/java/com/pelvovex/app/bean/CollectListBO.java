/*
 * Wraps a list of CollectGoodsBO under the name storeList, stored as given and null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class CollectListBO {
    private List<CollectGoodsBO> storeList;

    public List<CollectGoodsBO> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<CollectGoodsBO> storeList) {
        this.storeList = storeList;
    }
}
