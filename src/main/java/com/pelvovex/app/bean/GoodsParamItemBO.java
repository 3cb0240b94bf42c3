package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One spec item of a goods (name, value, price, stock). Serializable, as spec lists travel in
 * the "list" extra. selected is client state; stock is also reused for the chosen count.
 */
public class GoodsParamItemBO implements Serializable {
    private String coms;
    private String id;
    private String price;
    private boolean selected;
    private String specName;
    private String specValue;
    private String stock;

    public String getComs() {
        return coms;
    }

    public void setComs(String coms) {
        this.coms = coms;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
