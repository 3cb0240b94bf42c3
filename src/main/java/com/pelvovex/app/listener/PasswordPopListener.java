/*
 * Callback that passes the entered password to the implementer as a plain String.
 */
package com.pelvovex.app.listener;

/**
 * 密码输入回调
 */

public interface PasswordPopListener {

	public void submitPassword(String psw);

}
