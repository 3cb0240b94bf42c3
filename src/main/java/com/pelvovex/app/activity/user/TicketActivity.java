/*
 * Shows the user's vouchers, and when the "type" extra is "select", only those that apply to the
 * orders in the passed OrderBO. processLogic reads the extras and the user id, builds an empty
 * adapter and then requests the list, so the adapter exists before onSuccess fills it.
 * setTicketForResult hands a voucher back with result code 1 and closes the screen. The back
 * button calls it with null.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.adapter.LVTicketAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.UserVoucherBO;
import com.pelvovex.app.bean.UserVoucherListBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends BaseActivity implements DataListener {

    private TitleBar mTitleBar;

    private ListView mListView;
    private LVTicketAdapter mLVTicketAdapter;
    private List<UserVoucherBO> list;

    private SimpleDraweeView mSimpleDraweeView;
    private String type;
    private String userId;
    private OrderBO mOrderBO;
    private UserVoucherListBO mUserVoucherListBO;
    /**
     * Both request branches pass this tag, so the single voucherList case in onSuccess handles
     * either response.
     */
    private final int voucherList = 200;
    private final int myVoucherList = 2;
    private final int result_ticket = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ticket);
        setStatusBar();
        setWindowStyle();
        initTitle();

        mListView = getViewById(R.id.mListView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        mOrderBO = (OrderBO) getIntent().getSerializableExtra("OrderBO");

        userId = UserInfoManager.getInstance().getUserInfoBO().getId();

        initTitleByType();
        // initListView must come before initList, because the response handler calls setList on
        // the adapter it creates.
        initListView();
        initList();
    }

    private void setBackground() {
        if (list == null || list.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    private void initTitleByType() {
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("我的优惠券");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);

        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTicketForResult(null);
                finish();
            }
        });
    }

    private void initList() {
        startLoading("正在加载...");
        // The comparison ignores case and is written on the constant, so a null type simply
        // selects the full-list branch.
        if ("select".equalsIgnoreCase(type)) {
            // Joins order ids with a trailing comma; for example, ids 7 and 9 give "7,9,". This
            // branch needs a non-null OrderBO with an order list.
            String orderIds = "";
            for (int i = 0; i < mOrderBO.getOrderList().size(); i++) {
                orderIds += mOrderBO.getOrderList().get(i).getId() + ",";
            }
            NetWork.voucherList(voucherList, orderIds, userId, this);
        } else {
            NetWork.myVoucherList(voucherList, userId, this);
        }
    }

    @Override
    public void onSuccess(int event_tag, Object obj) {
        stopLoading();
        switch (event_tag) {
            case voucherList:
                mUserVoucherListBO = (UserVoucherListBO) obj;
                // A response with no voucher list leaves the adapter's current rows as they are.
                if (mUserVoucherListBO.getUserVouchers() != null) {
                    mLVTicketAdapter.setList(mUserVoucherListBO.getUserVouchers());
                    setBackground();
                }
                break;
        }
    }

    private void initListView() {
        list = new ArrayList<>();

        mLVTicketAdapter = new LVTicketAdapter(this, list, type);
        mListView.setAdapter(mLVTicketAdapter);

        setBackground();
    }


    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }

    public void setTicketForResult(UserVoucherBO bean) {
        Intent i = new Intent(this, OrderDetailActivity.class);
        i.putExtra("UserVoucherBO", bean);
        // The voucher, possibly null, goes under the "UserVoucherBO" key with result code 1, and
        // finish then delivers it to an activity that started this one for a result.
        setResult(result_ticket, i);
        finish();
    }
}
