/*
 * Lists the shops the user follows, with pull-to-refresh, and opens a shop page when a row is
 * tapped. The type field records which gesture started the current request: 0 for the first load,
 * 1 for refresh and 2 for load-more. doRequest and endLoading use it to show and close the
 * matching indicator, and onSuccess uses it to choose between replacing and appending the list.
 * The activity itself is the DataListener for the NetWork call, and responses are dispatched on
 * the event tag.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.adapter.LVFocusAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.FocusBO;
import com.pelvovex.app.bean.MyFocusBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

public class MyFocusListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, DataListener {

    private ListView mListView;

    private BGARefreshLayout mBGARefreshLayout;

    private MyFocusBO mMyFocusBO;

    private List<FocusBO> list;

    /**
     * Page number sent to the server as a string, so 1 is sent as "1"; a refresh resets it to 1.
     */
    private int pages = 1;

    /**
     * Event tag for the focus-list request; it is final so it can serve as the case label in
     * onSuccess.
     */
    private final int myFocusListPage = 1;

    private SimpleDraweeView mSimpleDraweeView;

    private String userId;

    private LVFocusAdapter adapter;

    private TitleBar mTitleBar;

    /**
     * Stays 0 until a refresh gesture, so the first load uses the full-screen loading dialog.
     */
    private int type;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_focus_list);
        setWindowStyle();
        setStatusBar();
        mListView = getViewById(R.id.mListView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        initTitle();
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        // The refresh layout reports its refresh and load-more gestures to this activity.
        mBGARefreshLayout.setDelegate(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("我的关注");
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
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        doRequest();
    }

    private void doRequest() {
        // type picks the indicator: 1 starts the pull header, 2 the load-more footer, anything
        // else the loading dialog; endLoading mirrors these branches so each indicator started
        // here is stopped.
        if (type == 1) {
            mBGARefreshLayout.beginRefreshing();
        } else if (type == 2) {
            mBGARefreshLayout.beginLoadingMore();
        } else {
            startLoading("正在加载...");
        }
        NetWork.myFocusListPage(myFocusListPage, userId, pages + "", this);
    }

    private void endLoading() {
        if (type == 1) {
            mBGARefreshLayout.endRefreshing();
        } else if (type == 2) {
            mBGARefreshLayout.endLoadingMore();
        } else {
            stopLoading();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Setting type before doRequest makes the response replace the list instead of appending
        // to it, starting again at page 1.
        type = 1;
        pages = 1;
        doRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the layout does not enter its load-more state for
        // this gesture.
        return false;
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case myFocusListPage:
                // For type 0 or 1 the list is replaced and the adapter rebuilt. For type 2 the new
                // page is appended and the existing adapter notified, which needs list and adapter
                // from an earlier initListView.
                if (type != 2) {
                    mMyFocusBO = (MyFocusBO) object;
                    list = mMyFocusBO.getFocusList();
                    initListView();
                } else {
                    mMyFocusBO = (MyFocusBO) object;
                    list.addAll(mMyFocusBO.getFocusList());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initListView() {
        // A null or empty result shows the empty-state image and hides the list view.
        if (list == null || list.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // A new adapter is built over the same list object that the click handler below
            // indexes, so a tapped position maps to the row shown.
            adapter = new LVFocusAdapter(this, list);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(MyFocusListActivity.this, StoreActivity.class);
                    i.putExtra("shopId", list.get(position).getShopId());
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Closes the same indicator as a success would and leaves the current list unchanged.
        endLoading();
        showToast(msg);
    }

}
