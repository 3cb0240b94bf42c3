package com.pelvovex.app.bean;

/**
 * A picture slot of the home or merchant page. type ("catalog", "goods", "shop") tells what id
 * opens; xPrice and yPrice are the new and old prices.
 */
public class ImageSet {
    private String id;
    private String img;
    private String imgUrl;
    private String name;
    private String type;
    private String xPrice;
    private String yPrice;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getxPrice() {
        return xPrice;
    }

    public String getyPrice() {
        return yPrice;
    }
}
