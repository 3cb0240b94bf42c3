package com.pelvovex.app.entity;

import com.pelvovex.app.bean.GoodsParamItemBO;

import java.util.List;

/**
 * One spec group of the goods selector: its name and its items.
 */
public class GoodsParams {

	private String name;
	private List<GoodsParamItemBO> list;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<GoodsParamItemBO> getList() {
		return list;
	}
	public void setList(List<GoodsParamItemBO> list) {
		this.list = list;
	}
}
