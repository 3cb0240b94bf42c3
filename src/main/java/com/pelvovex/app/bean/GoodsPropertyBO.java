package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One property (key, value, order) of a goods being added. Serializable, as the list travels
 * in the "goodsExts" extra.
 */
public class GoodsPropertyBO implements Serializable {
    private String proKey;
    private String proValue;
    private String seq;

    public String getProKey() {
        return proKey;
    }

    public void setProKey(String proKey) {
        this.proKey = proKey;
    }

    public String getProValue() {
        return proValue;
    }

    public void setProValue(String proValue) {
        this.proValue = proValue;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
