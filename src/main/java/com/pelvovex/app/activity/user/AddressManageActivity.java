/*
 * Lists the user's saved addresses and serves two uses, chosen by the "isForSelect" extra: plain
 * management, or picking one address to return to the caller. processLogic reads the extra,
 * installs the pull-to-refresh header, caches the user id and calls getData. getData requests
 * NetWork.addrList with this activity as listener. It shows the refresh header or a loading dialog
 * depending on isRefresh, and endLoading closes the same one on success or error. Each successful
 * load builds a fresh LVAddressAdapter over the returned list.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.adapter.LVAddressAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.AddressListBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

public class AddressManageActivity extends BaseActivity implements View.OnClickListener,
        DataListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout mBGARefreshLayout;
    private Button btn_add;
    private ListView mListView;

    /**
     * False unless the caller passes true; in that mode a tapped row ends the screen with the
     * address as its result.
     */
    private boolean isForSelect;
    /**
     * Set to true on the first pull-to-refresh and never cleared here, so every later load uses
     * the refresh header instead of the dialog.
     */
    public boolean isRefresh;

    private AddressListBO mAddressListBO;
    private TitleBar mTitleBar;

    private UserInfoBO mUserInfoBO;
    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_address_manage);
        setStatusBar();
        setWindowStyle();
        initTitle();

        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        btn_add = getViewById(R.id.btn_add);
        mListView = getViewById(R.id.mListView);
        btn_add.setOnClickListener(this);


        /*********************************
         * 刷新控件
         */
        mBGARefreshLayout.setDelegate(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("地址管理");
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
        isForSelect = getIntent().getBooleanExtra("isForSelect", false);

        /*********************************
         * 初始化刷新状态
         */
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        // Cached once; every getData call sends this id.
        userId = mUserInfoBO.getId();
        getData();
    }

    /****************************************************************
     * 网络请求获取地址列表
     */
    public void getData() {
        if (isRefresh) {
            mBGARefreshLayout.beginRefreshing();
        } else {
            startLoading("正在加载...");
        }
        // addrList (200) returns as event_tag and is the only tag onSuccess handles.
        NetWork.addrList(addrList, userId, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                gotoAddressEdit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the edit screen (a new or a changed address), the list is loaded again.
        getData();
    }

    //跳转到AddressEditActivity
    private void gotoAddressEdit() {
        Intent i = new Intent(this, AddressEditActivity.class);
        // Started without a result request, so the new or changed address only shows up through
        // the reload in onRestart.
        startActivity(i);
    }

    private final int addrList = 200;//请求地址列表的tag
    @Override
    public void onSuccess(int event_tag, Object data) {
        // Runs before the switch, so the indicator closes whatever the tag.
        endLoading();
        switch (event_tag) {
            case addrList:
                mAddressListBO = (AddressListBO) data;
                initListView();
                break;
            default:
                break;
        }
    }

    private void initListView() {
        // A null bean or a null list only shows a toast. An empty list still gets an adapter and
        // shows no rows.
        if (mAddressListBO != null && mAddressListBO.getAddrList() != null) {
            // A new adapter replaces the previous one on every successful load.
            LVAddressAdapter adapter = new LVAddressAdapter(this, mAddressListBO.getAddrList());
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In management mode a tap does nothing.
                    if (isForSelect) {
                        Intent i = new Intent(AddressManageActivity.this, OrderDetailActivity.class);
                        // position indexes the same list handed to the adapter. The key matches the
                        // one AddressEditActivity reads. The component set on this Intent does not
                        // route the result; setResult always returns it to the caller.
                        i.putExtra("AddressBO", mAddressListBO.getAddrList().get(position));
                        /***************************************************************************
                         * 将AddressBO返回OrderDetailActivity
                         */
                        setResult(1, i);
                        // Finishing right after setResult delivers resultCode 1 and the Intent to
                        // the caller's onActivityResult.
                        finish();
                    }
                }
            });
        } else {
            showToast("没有获取到地址列表");
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    private void endLoading() {
        // Uses the same isRefresh test as getData, so it closes whichever indicator getData
        // opened.
        if (isRefresh) {
            mBGARefreshLayout.endRefreshing();
        } else {
            stopLoading();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Switches this and later loads to the refresh header before requesting again.
        isRefresh = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more; the whole list comes in one request.
        return false;
    }
}
