package com.pelvovex.app.bean;

/**
 * An open group buy of a goods. remainTime is in milliseconds; time is the running countdown
 * kept on the client.
 */
public class MergeBO {
    private String headImg;
    private String mergeNum;
    private String num;
    private String remainTime;
    private long time;
    private String userName;

    public String getHeadImg() {
        return headImg;
    }

    public String getMergeNum() {
        return mergeNum;
    }

    public String getNum() {
        return num;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }
}
