/*
 * Shows a single report order that the caller passes in the "ReportOrderBO" Serializable extra.
 * initView finds the views and reads the extra. processLogic then fills the text fields and draws
 * a QR code into the image view, so it depends on both the views and mReportOrderBO already being
 * set.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ReportOrderBO;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.QrCodeView;

/**
 * @Description 报单详情界面
 * 
 */
public class ReportDetailActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private SimpleDraweeView mSimpleDraweeView;
	private TextView tv_orderNum;
	private TextView tv_phone;
	private TextView tv_orderTime;
	private TextView tv_price;
	private TextView tv_goodsName;

	private ReportOrderBO mReportOrderBO;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report_detail);
		setWindowStyle();
		setStatusBar();
		initTitle();
		initData();
		mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
		tv_orderNum = getViewById(R.id.tv_orderNum);
		tv_phone = getViewById(R.id.tv_phone);
		tv_orderTime = getViewById(R.id.tv_orderTime);
		tv_price = getViewById(R.id.tv_price);
		tv_goodsName = getViewById(R.id.tv_goodsName);
	}
	
	private void initData() {
		// processLogic reads this field without a null check, so the caller must supply the extra.
		mReportOrderBO = (ReportOrderBO) getIntent().getSerializableExtra("ReportOrderBO");
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("报单详情");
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
		tv_orderNum.setText(mReportOrderBO.getOrderNum());
		tv_phone.setText(mReportOrderBO.getBuyUserId());
		tv_orderTime.setText(mReportOrderBO.getCreateTime());
		tv_price.setText(mReportOrderBO.getTotalPrice());
		// Only the first detail entry's goods name is shown, so the detail list must hold at least
		// one entry.
		tv_goodsName.setText(mReportOrderBO.getDetailList().get(0).getGoodsName());
		// The QR payload is a query string built from the order number and pay way. For example,
		// order number 123 with pay way 2 gives "?orderNum=123&flag=2".
		new QrCodeView(ReportDetailActivity.this, mSimpleDraweeView, "?orderNum=" + mReportOrderBO.getOrderNum() + "&flag=" + mReportOrderBO.getPayWay()).createView();
	}

}
