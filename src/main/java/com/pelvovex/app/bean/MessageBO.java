package com.pelvovex.app.bean;

/**
 * A message of the list; url opens in a web page.
 */
public class MessageBO {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
