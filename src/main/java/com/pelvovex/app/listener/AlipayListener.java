/*
 * Callback that hands the Alipay result to the implementer as a string.
 */
package com.pelvovex.app.listener;

/**
 * 支付宝回调
 */

public interface AlipayListener {

	public void onAlipayReturn(String data);

}
