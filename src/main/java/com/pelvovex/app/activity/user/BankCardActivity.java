/*
 * Lists the user's bank cards in a two-column grid and returns a chosen card to the withdrawal
 * screen that opened it. processLogic caches the user id, installs the refresh header and calls
 * getData. getData requests NetWork.myBanks, and onSuccess hands the returned list to
 * initRecycleView. Adding a card goes through AddBankCardActivity for a result, and the list is
 * loaded again afterwards. setDataToActivity ends the screen with the card under "BankCard" and
 * resultCode 1.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.WithdrawalActivity;
import com.pelvovex.app.activity.account.WithdrawalAgencyActivity;
import com.pelvovex.app.activity.account.WithdrawalMerchantActivity;
import com.pelvovex.app.activity.account.WithdrawalSellerActivity;
import com.pelvovex.app.adapter.RVBankCardAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.BankCardBO;
import com.pelvovex.app.bean.BankCardListBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

public class BankCardActivity extends BaseActivity implements View.OnClickListener,
        DataListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private Button btn_add;

    private BGARefreshLayout mBGARefreshLayout;
    private RecyclerView mRecyclerView;
    private RVBankCardAdapter mRVBankCardAdapter;

    /**
     * False until the first pull. onActivityResult sets it back to false, so the reload after
     * adding a card uses the dialog.
     */
    private boolean isRefresh;
    private List<BankCardBO> list;
    private TitleBar mTitleBar;

    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_card);
        setStatusBar();
        setWindowStyle();
        getTheView();
        setTitle();
    }

    private void getTheView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        btn_add = getViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        /**************************************************
         * 刷新控件
         */
        mBGARefreshLayout.setDelegate(this);
    }

    /**********************************************************************
     * 获取银行卡列表
     */
    public void getData() {
        if (isRefresh) {
            mBGARefreshLayout.beginRefreshing();
        } else {
            startLoading("正在加载...");
        }
        NetWork.myBanks(myBanks, userId, this);
    }

    /****************************************************
     * 将选中的银行卡返回给对应的提现Activity
     */
    public void setDataToActivity(BankCardBO bo) {
        Intent i;
        // The "type" extra defaults to 1. The values 1 to 4 pick one of four withdrawal screens,
        // e.g. 3 gives WithdrawalSellerActivity; any other value falls back to WithdrawalActivity,
        // the same as 1.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                i = new Intent(BankCardActivity.this, WithdrawalActivity.class);
                break;
            case 2:
                i = new Intent(BankCardActivity.this, WithdrawalMerchantActivity.class);
                break;
            case 3:
                i = new Intent(BankCardActivity.this, WithdrawalSellerActivity.class);
                break;
            case 4:
                i = new Intent(BankCardActivity.this, WithdrawalAgencyActivity.class);
                break;
            default:
                i = new Intent(BankCardActivity.this, WithdrawalActivity.class);
                break;
        }
        i.putExtra("BankCard", bo);
        // The result goes to whichever activity started this one, whatever class the Intent names.
        setResult(1, i);
        finish();
    }

    private void setTitle() {
        mTitleBar.tv_title.setText("我的银行卡");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecycleView() {
        // A null or empty list only shows a toast and leaves the grid as it was, so an earlier
        // adapter stays on screen.
        if (list == null || list.size() == 0) {
            showToast("没有银行卡数据");
        } else {
            // Two columns, scrolling vertically.
            GridLayoutManager mgr = new GridLayoutManager(this, 2);
            mgr.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mgr);
            mRVBankCardAdapter = new RVBankCardAdapter(this, list);
            mRecyclerView.setAdapter(mRVBankCardAdapter);
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        userId = UserInfoManager.getInstance().getUserInfoBO().getId();

        // The header is installed before getData, which may call beginRefreshing on it.
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        getData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                addBankCard();
                break;
            default:
                break;
        }
    }

    private void addBankCard() {
        Intent i = new Intent(this, AddBankCardActivity.class);
        // requestCode AddBankCard (1) is what onActivityResult matches to reload the list.
        startActivityForResult(i, AddBankCard);
    }

    private final int AddBankCard = 1;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Reloads only when the result carries an Intent; leaving the add screen without setting a
        // result gives null data and no reload.
        if (data != null) {
            switch (requestCode) {
                case AddBankCard:
                    isRefresh = false;
                    getData();
                    break;
            }
        }
        // The superclass still gets every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * myBanks (200) returns as event_tag and is the only tag onSuccess handles.
     */
    private final int myBanks = 200;

    @Override
    public void onSuccess(int event_tag, Object data) {
        endLoading();
        switch (event_tag) {
            case myBanks:
                // Casts the payload to BankCardListBO and takes its bank list.
                BankCardListBO bean = (BankCardListBO) data;
                list = bean.getBankList();
                initRecycleView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        // The "" + prefix makes the toast text a String.
        showToast("" + msg);
    }

    private void endLoading() {
        if (isRefresh) {
            mBGARefreshLayout.endRefreshing();
        } else {
            stopLoading();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more.
        return false;
    }
}
