/*
 * Callback with no arguments; implementers learn that data changed, not what changed.
 */
package com.pelvovex.app.listener;

/**
 * 数据变化监听
 */
 
public interface DateListener {

	public void onDateChanged();
}
