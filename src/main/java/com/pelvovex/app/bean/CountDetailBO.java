/*
 * Holds nine account figures, all as strings with plain accessors and no validation. Total-named
 * fields such as totalPbc and totalRecharge are stored independently, and nothing recomputes them
 * or checks them against pbcBlock, pbcSeller, pbcUser, rechargeNum or the other values, so they
 * agree only if the source sends matching data. Arithmetic needs parsing first, and an empty or
 * null value fails that parse.
 */
package com.pelvovex.app.bean;

public class CountDetailBO {
    private String balance;
    private String payment;
    private String pbcBlock;
    private String pbcSeller;
    private String pbcUser;
    /**
     * rechargeBlock and rechargeNum share their names with CheckRechargeNumBO, but the two classes
     * are not linked, so any copying between them has to be written by hand.
     */
    private String rechargeBlock;
    private String rechargeNum;
    private String totalPbc;
    private String totalRecharge;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPbcSeller() {
        return pbcSeller;
    }

    public void setPbcSeller(String pbcSeller) {
        this.pbcSeller = pbcSeller;
    }

    public String getTotalPbc() {
        return totalPbc;
    }

    public void setTotalPbc(String totalPbc) {
        this.totalPbc = totalPbc;
    }

    public String getPbcBlock() {
        return pbcBlock;
    }

    public void setPbcBlock(String pbcBlock) {
        this.pbcBlock = pbcBlock;
    }

    public String getPbcUser() {
        return pbcUser;
    }

    public void setPbcUser(String pbcUser) {
        this.pbcUser = pbcUser;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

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
