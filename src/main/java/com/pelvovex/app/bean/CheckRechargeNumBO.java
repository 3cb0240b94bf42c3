/*
 * Holds rechargeBlock and rechargeNum as plain strings, the same two names CountDetailBO also
 * carries; nothing here converts or checks them.
 */
package com.pelvovex.app.bean;

public class CheckRechargeNumBO {
    private String rechargeBlock;
    private String rechargeNum;

    public String getRechargeBlock() {
        return rechargeBlock;
    }

    public void setRechargeBlock(String rechargeBlock) {
        this.rechargeBlock = rechargeBlock;
    }

    public String getRechargeNum() {
        return rechargeNum;
    }

    public void setRechargeNum(String rechargeNum) {
        this.rechargeNum = rechargeNum;
    }
}
