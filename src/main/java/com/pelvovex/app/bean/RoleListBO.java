/*
 * Wraps a list of UserInfoBO under the generic property name list.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class RoleListBO {
	private List<UserInfoBO> list;

	public List<UserInfoBO> getList() {
		return list;
	}

	public void setList(List<UserInfoBO> list) {
		this.list = list;
	}

}
