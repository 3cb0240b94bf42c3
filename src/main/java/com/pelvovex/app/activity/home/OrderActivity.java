/*
 * Shows a static order screen: it sets the layout and window style, titles it "订单", hides the
 * right title button and closes on the back button. processLogic is empty, so no data is
 * requested.
 */
package com.pelvovex.app.activity.home;

import android.os.Bundle;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.view.TitleBar;

public class OrderActivity extends BaseActivity {

	private TitleBar mTitleBar;

	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_order);
		setWindowStyle();
		setStatusBar();
		this.initTitle();
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("订单");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
	}

}
