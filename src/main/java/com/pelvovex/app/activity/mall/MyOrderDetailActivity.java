/*
 * Shows one order's details from the serializable list passed in the intent extra "list". All
 * items in the list appear in a ListView through LVMyOrderAdapter in detail mode, and the
 * ListView's height is set from its children. The first item supplies the address, phone, name,
 * time and order-number fields. Any missing value is shown as "-".
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVMyOrderAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

public class MyOrderDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private ListView mListView;
    private TextView tv_phone,tv_name,tv_address,tv_postTime,tv_receiveTime,tv_orderTime,tv_orderNum;
    private OrderDetailBO mOrderDetailBO;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order_detail);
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

    private List<OrderDetailBO> list;
    private LVMyOrderAdapter adapter;
    private void initListView() {
        // The extra must be a non-empty list: a missing extra fails on the next line, and an empty
        // list throws from get(0).
        list = (List<OrderDetailBO>) getIntent().getSerializableExtra("list");
        mOrderDetailBO = list.get(0);
        adapter = new LVMyOrderAdapter(this,list);
        // Flags the adapter as used for a detail view rather than the order list.
        adapter.setOrderDetail(true);
        mListView.setAdapter(adapter);
        CommonUtil.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // initListView must run first because it assigns mOrderDetailBO, which setDataToView
        // reads.
        initListView();

        setDataToView();
    }

    private void setDataToView() {
        // A null address shows a toast and fills all three address fields with "-".
        if(mOrderDetailBO.getAddr() == null){
            showToast("地址信息丢失,请联系后台");
            tv_phone.setText("联系电话:-");
            tv_address.setText("收件地址:-");
            tv_name.setText("收件人:-");
        }else{
            tv_phone.setText("联系电话:"+mOrderDetailBO.getAddr().getPhone());
            tv_address.setText("收件地址:"+mOrderDetailBO.getAddr().getAddr());
            tv_name.setText("收件人:"+mOrderDetailBO.getAddr().getName());
        }
        // Each null field falls back to "-"; for example, a null post time renders as "发货时间:-".
        tv_receiveTime.setText("收货时间:"+(mOrderDetailBO.getReceiveTime() == null ? "-" :mOrderDetailBO.getReceiveTime()));
        tv_postTime.setText("发货时间:"+(mOrderDetailBO.getPostTime() == null ? "-" :mOrderDetailBO.getPostTime()));
        tv_orderNum.setText("订单编号:"+(mOrderDetailBO.getOrderNum() == null ? "-" : mOrderDetailBO.getOrderNum()));
        tv_orderTime.setText("订单时间:"+(mOrderDetailBO.getCreateTime() == null ? "-" : mOrderDetailBO.getCreateTime()));
    }
}
