/*
 * Groups a list of UserInfoBO with two string properties, qrcodeUrl and referImg. All three are
 * independent, so setting one leaves the others unchanged, and each starts null.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class MyRecommendPersonBO {
	private List<UserInfoBO> userList;
	private String qrcodeUrl;
	private String referImg;

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}
	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}
	public String getReferImg() {
		return referImg;
	}
	public void setReferImg(String referImg) {
		this.referImg = referImg;
	}
	public List<UserInfoBO> getUserList() {
		return userList;
	}
	public void setUserList(List<UserInfoBO> userList) {
		this.userList = userList;
	}
	
}
