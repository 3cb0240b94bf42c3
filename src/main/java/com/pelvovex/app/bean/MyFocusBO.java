/*
 * Wraps a list of FocusBO as focusList; the getter returns the stored reference.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class MyFocusBO {
	private List<FocusBO> focusList;

	public List<FocusBO> getFocusList() {
		return focusList;
	}

	public void setFocusList(List<FocusBO> focusList) {
		this.focusList = focusList;
	}

}
