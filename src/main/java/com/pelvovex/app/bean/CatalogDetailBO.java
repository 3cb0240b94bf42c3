package com.pelvovex.app.bean;

/**
 * Catalog head of CatalogBO. imgUrl1 is shown first when present; either may be a full URL
 * or a path on the image server.
 */
public class CatalogDetailBO {
    private String imgUrl;
    private String imgUrl1;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }
}
