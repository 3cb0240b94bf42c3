/*
 * Pairs one CatalogDetailBO with a list of GoodsBO; both are stored as given and null until set,
 * and nothing links the two.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class CatalogBO {
    private CatalogDetailBO catalog;
    private List<GoodsBO> list;

    public CatalogDetailBO getCatalog() {
        return catalog;
    }

    public void setCatalog(CatalogDetailBO catalog) {
        this.catalog = catalog;
    }

    public List<GoodsBO> getList() {
        return list;
    }

    public void setList(List<GoodsBO> list) {
        this.list = list;
    }
}
