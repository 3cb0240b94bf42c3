package com.pelvovex.app.bean;

import java.util.List;

/**
 * A titled group of catalogs for the right-hand list; built on the client.
 */
public class CatalogSecondListBO {
    private List<ParentCatalogBO> dateList;
    private String name;

    public List<ParentCatalogBO> getDateList() {
        return dateList;
    }

    public void setDateList(List<ParentCatalogBO> dateList) {
        this.dateList = dateList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
