package com.pelvovex.app.bean;

/**
 * Reply of an image upload: imgUrl is the stored path, ASSET_URL the server prefix for it.
 */
public class ImageBean {
    private String ASSET_URL;
    private String imgUrl;

    public String getASSET_URL() {
        return ASSET_URL;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
