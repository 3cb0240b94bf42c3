/*
 * Asks for a spec name and opens AddGoodsSpecSecondActivity with it as the "name" extra.
 */
package com.pelvovex.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

public class AddGoodsSpecFirstActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_goods_spec_first);
		setStatusBar();
		setWindowStyle();
		initTitle();
		et_spec = getViewById(R.id.et_spec);
		btn_add = getViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("添加商品属性");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);

		mTitleBar.iv_button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// An empty name does nothing, so the next screen never gets an empty spec name for its
			// title or items.
			if (et_spec.getText() == null || et_spec.getText().length() == 0) {
				return;
			}
			CommonUtil.emptyMethod(this);
			Intent i = new Intent(this, AddGoodsSpecSecondActivity.class);
			i.putExtra("name", et_spec.getText().toString());
			startActivity(i);
			// Finishing here takes this screen off the back stack, so leaving the second screen
			// returns to the screen that opened this one.
			finish();
			break;
		}
	}

	private TitleBar mTitleBar;
	private Button btn_add;
	private EditText et_spec;
}
