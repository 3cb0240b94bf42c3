package com.pelvovex.app.listener;

/**
 * 性别选择监听
 */
public interface SexSelectListener {
	/**
	 * @param sexType 0 男，1 女，2 保密
	 */
	public void onSelectedSex(int sexType);
}
