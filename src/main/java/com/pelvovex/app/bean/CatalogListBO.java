package com.pelvovex.app.bean;

import java.util.List;

/**
 * A first-level catalog with its child catalogs in dateList. selected is client state for
 * the left list.
 */
public class CatalogListBO {
    private List<ParentCatalogBO> dateList;
    private String name;
    private boolean selected;

    public List<ParentCatalogBO> getDateList() {
        return dateList;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
