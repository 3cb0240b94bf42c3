/*
 * Lists the user's orders for a single status, taken from the intent extra "type", which defaults
 * to ALL. initView binds the views and sets the title from that type. processLogic then sends the
 * list request with event tag 200, and this activity receives the result as the DataListener.
 * onSuccess stops the loading indicator and casts the data to OrderBO. It then shows a placeholder
 * image when there are no orders and sets a new adapter. onError stops loading and shows the
 * message as a toast.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVMyOrderAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

import java.util.List;

public class MyOrderActivity extends BaseActivity implements DataListener{

    /**
     * Status codes are sent to the server as the type parameter. Only some of them have their own
     * title; RETURN_FINISH, FINISH, ALL and any other value show the all-orders title.
     */
    public static final int WAIT_PAY = 0, WAIT_SEND = 1, WAIT_GOODS = 2, WAIT_COMMENTS = 3,RETURN = 5, FINISH = 10,PING=9,ALL=505;
    public static final int RETURN_FINISH = 4;
    private Toolbar mTitleBar;
    private ListView mListView;
    private TextView tv_title;
    private int type;
    private OrderBO mOrderBO;
    private String userId;
    /**
     * Event tag used both when sending the request and in onSuccess. The switch there can use it
     * as a case label because it is a final int with a constant initializer.
     */
    private final int orderListPage = 200;
    private LVMyOrderAdapter adapter;
    private SimpleDraweeView mSimpleDraweeView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order);
        setWhiteStatusFullStatus();
        mSimpleDraweeView =getViewById(R.id.mSimpleDraweeView);
        mListView = getViewById(R.id.mListView);
        tv_title = getViewById(R.id.tv_title);
        initDataByIntent();
        initTitle();
    }

    private void initDataByIntent() {
        // Assumes user info is already stored in UserInfoManager; a null user would throw here.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        type = getIntent().getIntExtra("type",ALL);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        switch (type) {
            case WAIT_PAY:
                tv_title.setText("待付款");
                break;
            case WAIT_SEND:
                tv_title.setText("待发货");
                break;
            case WAIT_GOODS:
                tv_title.setText("待收货");
                break;
            case WAIT_COMMENTS:
                tv_title.setText("待评论");
                break;
            case RETURN:
                tv_title.setText("退款/售后");
                break;
            case PING:
                tv_title.setText("待拼单");
                break;
            default:
                tv_title.setText("全部订单");
        }
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        doOrderListRequest();
    }

    public void doOrderListRequest() {
        startLoading("正在加载...");
        // The status is sent as text, so type 2 becomes "2". This activity is passed as the
        // callback.
        NetWork.orderListPage(orderListPage, type+"", userId, null, this);
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        endLoading();
        switch (event_tag) {
            // Responses with any other tag are ignored, though loading has already been stopped
            // above.
            case orderListPage:
                mOrderBO = (OrderBO) data;
                initListView();

                break;
            default:
                break;
        }
    }

    private void setBackground() {
        List<OrderDetailBO> list = mOrderBO.getOrderList();
        // A null or empty order list shows the placeholder image; any orders hide it.
        if(list == null || list.size() == 0){
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        }else{
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        setBackground();
        // A fresh adapter is created on each successful response, replacing the previous one.
        adapter = new LVMyOrderAdapter(this, mOrderBO.getOrderList());
        mListView.setAdapter(adapter);
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    private void endLoading() {
        stopLoading();
    }

}
