package com.pelvovex.app.listener;

/**
 * 网络数据回调
 */
public interface DataListener {
	/**
	 * @param event_tag 请求标识
	 * @param object    BaseBean 中的 data
	 */
	public void onSuccess(int event_tag, Object object);

	/**
	 * @param event_tag 请求标识
	 * @param msg       错误信息
	 */
	public void onError(int event_tag, String msg);
}
