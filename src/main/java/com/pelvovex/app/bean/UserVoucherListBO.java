/*
 * Wraps a list of UserVoucherBO as userVouchers; the getter returns the same list reference that
 * was set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class UserVoucherListBO {
	private List<UserVoucherBO> userVouchers;

	public List<UserVoucherBO> getUserVouchers() {
		return userVouchers;
	}

	public void setUserVouchers(List<UserVoucherBO> userVouchers) {
		this.userVouchers = userVouchers;
	}

}
