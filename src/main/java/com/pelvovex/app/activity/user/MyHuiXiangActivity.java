/*
 * Shows the user's MyHuiXiangBO summary in a header above a paged list of order records.
 * processLogic first creates an empty adapter, then starts two independent requests with the
 * activity as listener: myRedPacket for the header figures and orderListPage for the records. The
 * request field holds the tag of the current list request (initial, refresh or load-more). That
 * tag selects the indicator in doRecordListPageRequest and endLoading and is sent as the event
 * tag, so onSuccess knows whether to replace or append.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.RecordListActivity;
import com.pelvovex.app.adapter.LVMyHuiXiangAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.MyHuiXiangBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHuiXiangActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, DataListener {

    private ListView mListView;

    private OrderBO mOrderBO;

    private Map typeMap;

    private ImageView iv_button_back;

    private RelativeLayout rl_ckmx;

    private SimpleDraweeView iv_head;

    private TextView tv_hxd,tv_hxf,
            tv_hxje, tv_ljxf, tv_ljhx;

    private List<OrderDetailBO> mRecordList;

    /**
     * Page requested next: the initial load and refresh set it to 1, and load-more increments it
     * before the request.
     */
    private int pages = 1;

    /**
     * The four event tags (3, 1, 2, 200) must stay distinct and final, because onSuccess uses them
     * as case labels to tell the responses apart.
     */
    private final int myRecordListPage = 3;

    private String userId;

    private UserInfoBO user;

    private String type;

    private BGARefreshLayout mBGARefreshLayout;

    /**
     * Starts as myRecordListPage, so the first list request resets pages and shows the loading
     * dialog.
     */
    private int request = myRecordListPage;

    private final int refresh = 1;

    private final int loadMore = 2;

    private SimpleDraweeView mSimpleDraweeView;

    private LVMyHuiXiangAdapter adapter;

    private MyHuiXiangBO mMyHuiXiangBO;

    private String flag;

    private final int myRedPacket = 200;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_hui_xiang);
        setWindowStyle();
        setStatusBar();
        iv_button_back = getViewById(R.id.iv_button_back);
        rl_ckmx = getViewById(R.id.rl_ckmx);
        //头像
        iv_head = getViewById(R.id.iv_head);
        mListView = getViewById(R.id.mListView);
        tv_hxd = getViewById(R.id.tv_hxd);
        //惠享费
        tv_hxf = getViewById(R.id.tv_hxf);
        tv_hxje = getViewById(R.id.tv_hxje);
        //累计消费
        tv_ljxf = getViewById(R.id.tv_ljxf);
        tv_ljhx = getViewById(R.id.tv_ljhx);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        iv_button_back.setOnClickListener(this);
        rl_ckmx.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
    }

    private void initHeader() {
        // The avatar is always set, but the figures are written only when the summary response
        // cast to a non-null object.
        iv_head.setImageURI(user.getHeadImgUrl());
        if (mMyHuiXiangBO != null) {
            // The label and the newline put the total on a second line inside the same TextView.
            tv_hxf.setText("赞:\n" + mMyHuiXiangBO.getTotalPrice());
            tv_hxd.setText(mMyHuiXiangBO.getRedNum());
            tv_hxje.setText(mMyHuiXiangBO.getRedPrice());
            tv_ljxf.setText(mMyHuiXiangBO.getGivePrice());
            tv_ljhx.setText(mMyHuiXiangBO.getTotalPay());
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        user = UserInfoManager.getInstance().getUserInfoBO();
        type = "hx";
        userId = user.getId();
        // The adapter is created before either request, so it already exists whenever a callback
        // calls adapter.setList.
        initListView();
        myRedPacket();
        doRecordListPageRequest();
    }

    private void myRedPacket() {
        NetWork.myRedPacket(myRedPacket, userId, this);
    }

    private void initListView() {
        mRecordList = new ArrayList<>();
        adapter = new LVMyHuiXiangAdapter(this, mRecordList);
        mListView.setAdapter(adapter);
    }

    private void doRecordListPageRequest() {
        // Only the initial request resets pages and shows the dialog; refresh has already set
        // pages to 1 and load-more has already incremented it.
        if (request == myRecordListPage) {
            pages = 1;
            startLoading("正在加载...");
        }
        // request is passed as the event tag, so the response comes back tagged refresh, loadMore
        // or myRecordListPage and onSuccess can branch on it.
        NetWork.orderListPage(request, "505", userId, null, pages + "", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    private void endLoading() {
        // Switches on request, not on the response's tag, so the indicator closed is the one the
        // last list request opened.
        switch (request) {
            case refresh:
                mBGARefreshLayout.endRefreshing();
                break;
            case loadMore:
                mBGARefreshLayout.endLoadingMore();
                break;
            case myRecordListPage:
                stopLoading();
                break;
        }
        CommonUtil.emptyMethod(this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        // mRecordList takes whatever getOrderList returned on a replace, so it is recreated here
        // if null before any append.
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
        }
        switch (event_tag) {
            case refresh:
                mOrderBO = (OrderBO) object;
                mRecordList = mOrderBO.getOrderList();
                adapter.setList(mRecordList);
                break;
            case loadMore:
                mOrderBO = (OrderBO) object;
                // Load-more appends the new page to the current rows, so 10 rows plus a page of 10
                // gives 20, and the same list is handed back to the adapter.
                mRecordList.addAll(mOrderBO.getOrderList());
                adapter.setList(mRecordList);
                break;
            case myRecordListPage:
                mOrderBO = (OrderBO) object;
                mRecordList = mOrderBO.getOrderList();
                adapter.setList(mRecordList);
                break;
            case myRedPacket:
                mMyHuiXiangBO = (MyHuiXiangBO) object;
                initHeader();
                break;
        }
        // Runs after every response, including the header one, so the empty-state image follows
        // the current list size.
        setBackground();
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        // A failed page is asked for again by the next load-more.
        if (event_tag == loadMore) {
            pages--;
        }
        showToast(msg);
    }

    private void setBackground() {
        // Only the empty-state image is toggled; the list view itself stays visible.
        if (mRecordList == null || mRecordList.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
            case R.id.rl_ckmx:
                Intent i = new Intent(this, RecordListActivity.class);
                // These extras are read by RecordListActivity; "hx" matches the type value set in
                // processLogic.
                i.putExtra("type", "hx");
                i.putExtra("title", "惠享明细");
                startActivity(i);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // request is set before the call so both the indicator and the response tag follow the
        // refresh path.
        request = refresh;
        pages = 1;
        doRecordListPageRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        request = loadMore;
        // pages goes up before the request, from 1 to 2 on the first load-more; returning true
        // keeps the footer showing until endLoading calls endLoadingMore.
        pages++;
        doRecordListPageRequest();
        return true;
    }
}
