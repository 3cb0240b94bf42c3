package com.pelvovex.app.listener;

/**
 * 滚动变化监听
 */
public interface ScrollDragChangedListener {
	public void onScrollChanged(int l, int t, int oldl, int oldt);
}
