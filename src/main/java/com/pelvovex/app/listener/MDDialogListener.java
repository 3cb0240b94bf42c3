/*
 * Three click callbacks, one for each dialog outcome: cancel, yes and no.
 */
package com.pelvovex.app.listener;

/**
 * Material Dialog 点击监听
 */

public interface MDDialogListener {
	public void cancleOnClick();

	public void yesOnClick();
	
	public void noOnClick();
}
