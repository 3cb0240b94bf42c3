/*
 * Holds eight string-valued properties, each with a getter and setter. Nothing here relates the
 * fields to each other, so totalMoney is not computed from the other amounts, and whatever a
 * caller sets is returned unchanged. Because every value is a String, formatting and parsing
 * belong to the code that fills or reads this object, and that code must also allow for null.
 */
package com.pelvovex.app.bean;

public class RoleCenterBean {

    private String monthComs;
    private String monthMoney;
    private String agencyMoney;
    private String onlineMoney;
    private String salerMoney;
    private String comsYes;
    
    /**
     * Like the fields above, lineMoney and totalMoney get no default and stay null until their
     * setters run.
     */
    private String lineMoney;
    private String totalMoney;
    public String getMonthComs() {
        return monthComs;
    }
    public void setMonthComs(String monthComs) {
        this.monthComs = monthComs;
    }
    public String getMonthMoney() {
        return monthMoney;
    }
    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }
    public String getAgencyMoney() {
        return agencyMoney;
    }
    public void setAgencyMoney(String agencyMoney) {
        this.agencyMoney = agencyMoney;
    }
    public String getOnlineMoney() {
        return onlineMoney;
    }
    public void setOnlineMoney(String onlineMoney) {
        this.onlineMoney = onlineMoney;
    }
    public String getSalerMoney() {
        return salerMoney;
    }
    public void setSalerMoney(String salerMoney) {
        this.salerMoney = salerMoney;
    }
    public String getComsYes() {
        return comsYes;
    }
    public void setComsYes(String comsYes) {
        this.comsYes = comsYes;
    }
    public String getLineMoney() {
        return lineMoney;
    }

    public void setLineMoney(String lineMoney) {
        this.lineMoney = lineMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
