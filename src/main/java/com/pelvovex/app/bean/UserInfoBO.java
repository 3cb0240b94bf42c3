/*
 * Read-only snapshot of a user: every field has a getter and none has a setter, so values come
 * only from the server reply or from the stored serialized copy. All amounts, counts and ids are
 * strings, so callers parse them and must expect null for any key the reply lacks.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * The logged-in user, also used for the users in role and referral lists. Serializable,
 * because SPFileUtil keeps it with Java serialization.
 */
public class UserInfoBO implements Serializable {
	/**
	 * The class declares no serialVersionUID, so Java computes one from its members. Adding or
	 * removing a field can then make a previously stored copy unreadable.
	 */
	private String addr;
	private String balance;
	private String bonusNum;
	private String comsYes;
	private String headImgUrl;
	/**
	 * Both id and userId are kept, and nothing here says they hold the same value, so use the one
	 * the receiving call expects.
	 */
	private String id;
	private String lineMoney;
	private String loginName;
	private String monthComs;
	private String monthMoney;
	private String nickName;
	private String onlineMoney;
	private String openId;
	private String oweNum;
	private String payment;
	private String pbcFloat;
	private String pbcPrice;
	private String pbcTotal;
	private String phone;
	private String qrcodeUrl;
	private String realName;
	private String referNum;
	private String rechargeBlock;
	private String rechargeNum;
	private String sex;
	private String totalComs;
	private String totalMoney;
	/**
	 * totalPayment and totalpay differ only in letter case, yet they are distinct fields with
	 * distinct getters. Keep both names exact, since each matches its own key.
	 */
	private String totalPayment;
	private String totalpay;
	private String updateTime;
	private String userId;
	private String userRoleId;
	private String userRoleName;

	public String getAddr() {
		return addr;
	}

	public String getBalance() {
		return balance;
	}

	public String getComsYes() {
		return comsYes;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getId() {
		return id;
	}

	public String getLineMoney() {
		return lineMoney;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getMonthComs() {
		return monthComs;
	}

	public String getMonthMoney() {
		return monthMoney;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOnlineMoney() {
		return onlineMoney;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPayment() {
		return payment;
	}

	public String getPbcFloat() {
		return pbcFloat;
	}

	public String getPbcPrice() {
		return pbcPrice;
	}

	public String getPbcTotal() {
		return pbcTotal;
	}

	public String getPhone() {
		return phone;
	}

	public String getRealName() {
		return realName;
	}

	public String getRechargeBlock() {
		return rechargeBlock;
	}

	public String getRechargeNum() {
		return rechargeNum;
	}

	public String getSex() {
		return sex;
	}

	public String getTotalComs() {
		return totalComs;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getTotalPayment() {
		return totalPayment;
	}

	public String getTotalpay() {
		return totalpay;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public String getUserRoleName() {
		return userRoleName;
	}

	public String getBonusNum() {
		return bonusNum;
	}

	public String getOweNum() {
		return oweNum;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public String getReferNum() {
		return referNum;
	}
}
