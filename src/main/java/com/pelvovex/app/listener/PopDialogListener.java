package com.pelvovex.app.listener;

/**
 * 提示弹窗确定按钮监听
 */
public interface PopDialogListener {
	public void onEnsureClick();
}
