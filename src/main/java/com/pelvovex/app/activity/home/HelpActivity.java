/*
 * Shows a help menu with five entries. Every entry opens WebViewActivity in image mode, titled
 * "协议", and passes an image url built from App.imageServer plus "rrhx/" plus a file name fixed per
 * entry. Nothing is loaded at start.
 */
package com.pelvovex.app.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.App;
import com.pelvovex.app.view.TitleBar;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar mTitleBar;
	private TextView tv_help_merchant;
	private TextView tv_help_province_agent;
	private TextView tv_help_city_agent;
	private TextView tv_help_county_agent;
	private TextView tv_help_salesman;
	/**
	 * Built once per instance from App.imageServer, so later changes to that value do not reach an
	 * open screen.
	 */
	private String url = App.imageServer + "rrhx/";

	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_help);
		setStatusBar();
		setWindowStyle();
		this.initTitle();
		tv_help_merchant = getViewById(R.id.mTextView1);
		tv_help_province_agent = getViewById(R.id.mTextView2);
		tv_help_city_agent = getViewById(R.id.mTextView3);
		tv_help_county_agent = getViewById(R.id.mTextView4);
		tv_help_salesman = getViewById(R.id.mTextView5);
		tv_help_merchant.setOnClickListener(this);
		tv_help_province_agent.setOnClickListener(this);
		tv_help_city_agent.setOnClickListener(this);
		tv_help_county_agent.setOnClickListener(this);
		tv_help_salesman.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.tv_title.setText("帮助");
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

	@Override
	public void onClick(View v) {
		// Title and image flag are shared, and only the url extra differs per entry.
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("title", "协议");
		i.putExtra("isImage", true);
		// Only the five help views register this listener, so every click reaches a case that sets
		// the url.
		switch (v.getId()) {
		case R.id.mTextView1:
			i.putExtra("url", url + "help-shangjia.jpg");
			break;
		case R.id.mTextView2:
			i.putExtra("url", url + "help-shengdai.jpg");
			break;
		case R.id.mTextView3:
			i.putExtra("url", url + "help-shidai.jpg");
			break;
		case R.id.mTextView4:
			i.putExtra("url", url + "help-qx.jpg");
			break;
		case R.id.mTextView5:
			i.putExtra("url", url + "help-yewu.jpg");
			break;
		}
		startActivity(i);
	}
}
