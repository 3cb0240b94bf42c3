/*
 * Wraps a list of VersionBO under the property name list.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class VersonParseBO {
	private List<VersionBO> list;

	public List<VersionBO> getList() {
		return list;
	}

	public void setList(List<VersionBO> list) {
		this.list = list;
	}

}
