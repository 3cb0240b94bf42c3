/*
 * Holds six string properties with paired accessors: dayPay and totalPay, dayPayment and
 * totalPatment, plus memberNum and sellerNum. dayPay and dayPayment are separate fields, as are
 * totalPay and totalPatment, so setting one never changes the other. None of them is parsed or
 * derived here.
 */
package com.pelvovex.app.bean;

public class ServerDataBO {
    private String dayPay;
    private String totalPay;
    private String memberNum;
    /**
     * The accessors for this field are getTotalPatment and setTotalPatment, so name-based binding
     * uses totalPatment.
     */
    private String totalPatment;
    private String dayPayment;
    private String sellerNum; // 区域运营商代理商

    public String getSellerNum() {
        return sellerNum;
    }

    public void setSellerNum(String sellerNum) {
        this.sellerNum = sellerNum;
    }

    public String getDayPayment() {
        return dayPayment;
    }

    public void setDayPayment(String dayPayment) {
        this.dayPayment = dayPayment;
    }

    public String getTotalPatment() {
        return totalPatment;
    }

    public void setTotalPatment(String totalPatment) {
        this.totalPatment = totalPatment;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public String getTotalPay() {
	return totalPay;
    }

    public void setTotalPay(String totalPay) {
	this.totalPay = totalPay;
    }

    public String getDayPay() {
	return dayPay;
    }

    public void setDayPay(String dayPay) {
	this.dayPay = dayPay;
    }

}
