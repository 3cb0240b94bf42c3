/*
 * Wraps one UserInfoBO as the user property, which stays null until set.
 */
package com.pelvovex.app.bean;

public class LoginBO {
	private UserInfoBO user;

	public UserInfoBO getUser() {
		return user;
	}

	public void setUser(UserInfoBO user) {
		this.user = user;
	}

}
