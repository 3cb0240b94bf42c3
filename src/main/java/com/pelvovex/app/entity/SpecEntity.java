/*
 * Holds an index, a flag and a list of GoodsParamItemBO items behind plain getters and setters,
 * storing the list reference it is given without copying or checking it.
 */
package com.pelvovex.app.entity;

import com.pelvovex.app.bean.GoodsParamItemBO;

import java.util.List;

public class SpecEntity {

	private int index;
	private boolean shouldAddNew;
	private List<GoodsParamItemBO> list;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public boolean isShouldAddNew() {
		return shouldAddNew;
	}
	public void setShouldAddNew(boolean shouldAddNew) {
		this.shouldAddNew = shouldAddNew;
	}
	public List<GoodsParamItemBO> getList() {
		return list;
	}
	public void setList(List<GoodsParamItemBO> list) {
		this.list = list;
	}
	
	
}
