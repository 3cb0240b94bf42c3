/*
 * Shows the details of one seller order. The caller passes a Serializable List<OrderDetailBO>
 * under "list". The list view shows every entry through LVMySellerOrderAdapter, and the first
 * entry fills the header fields. processLogic must call initListView before setDataToView, because
 * the header reads mOrderDetailBO, which initListView sets.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVMySellerOrderAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

/**
 * @Description 卖家订单详情界面
 * 
 */
public class SellerOrderDetailActivity extends BaseActivity {

	private TitleBar mTitleBar;
	/**
	 * First element of list, used as the source of the address, times and order number.
	 */
	private OrderDetailBO mOrderDetailBO;
	private List<OrderDetailBO> list;
	private LVMySellerOrderAdapter adapter;
	
	private ListView mListView;
	private TextView tv_phone;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_postTime;
	private TextView tv_receiveTime;
	private TextView tv_orderTime;
	private TextView tv_orderNum;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seller_order_detail);
		setStatusBar();
		setWindowStyle();
		initTitle();
		mListView = getViewById(R.id.mListView);
		tv_phone = getViewById(R.id.tv_phone);
		tv_name = getViewById(R.id.tv_name);
		tv_address = getViewById(R.id.tv_address);
		tv_postTime = getViewById(R.id.tv_postTime);
		tv_receiveTime = getViewById(R.id.tv_receiverTime);
		tv_orderTime = getViewById(R.id.tv_orderTime);
		tv_orderNum = getViewById(R.id.tv_orderNum);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("订单详情");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListView() {
		// Unchecked cast of the extra. The list must be non-empty, since get(0) follows.
		list =(List<OrderDetailBO>) getIntent().getSerializableExtra("list");
		mOrderDetailBO = list.get(0);
		adapter = new LVMySellerOrderAdapter(SellerOrderDetailActivity.this, list);
		adapter.setOrderDetail(true);
		mListView.setAdapter(adapter);
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
	}
	
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		initListView();
		setDataToView();
	}
	
	/**
	 * 设置头部信息
	 */
	private void setDataToView() {
		// When the address is missing, a toast is shown and all three address fields get "-"
		// instead of being read through getAddr().
		if (mOrderDetailBO.getAddr() == null) {
			showToast("地址信息丢失,请联系后台");
			tv_phone.setText("联系电话:-");
			tv_address.setText("收件地址:-");
			tv_name.setText("收件人:-");
		}else {
			tv_phone.setText("联系电话:"+mOrderDetailBO.getAddr().getPhone());
			tv_address.setText("收件地址:"+mOrderDetailBO.getAddr().getAddr());
			tv_name.setText("收件人:"+mOrderDetailBO.getAddr().getName());
		}
		// Each optional field falls back to "-" when it is null. For example, a null receive time
		// renders as "收货时间:-".
		tv_receiveTime.setText("收货时间:"+(mOrderDetailBO.getReceiveTime()==null?"-":mOrderDetailBO.getReceiveTime()));
		tv_postTime.setText("发货时间:"+(mOrderDetailBO.getPostTime()==null?"-":mOrderDetailBO.getPostTime()));
		tv_orderNum.setText("订单编号:"+(mOrderDetailBO.getOrderNum()==null?"-":mOrderDetailBO.getOrderNum()));
		tv_orderTime.setText("订单时间:"+(mOrderDetailBO.getCreateTime()==null?"-":mOrderDetailBO.getCreateTime()));
	}
}
