/*
 * Shows the logged-in salesperson's name, avatar and performance totals, with pull-to-refresh and
 * links to detail lists and withdrawal. processLogic fills the name and avatar from
 * UserInfoManager, then requests the role summary by user id and role id. onSuccess stores the
 * RoleCenterBean and fills the figures. isRefresh decides whether a request shows the loading
 * dialog or relies on the refresh header, and endLoading closes whichever one was used. The three
 * performance rows open RoleListActivity at shop level with type 线上, 线下 or none.
 */
package com.pelvovex.app.activity.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.WithdrawalSellerActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RoleCenterBean;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

/**
 * @desc 业务员
 */
public class SaleManActivity extends BaseActivity implements DataListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    private TextView tv_byyj, tv_byjj, tv_xsyj, tv_ktjj, tv_sjyj;
    private TextView tv_xxyj, tv_zyj;
    private TextView tv_name;
    private ImageView iv_button_back;
    private RelativeLayout rl_sjyj, rl_xsyj, rl_xxyj, rl_withdrawal;
    private SimpleDraweeView iv_head;
    /**
     * Event tag that matches roleIndex requests to their case in onSuccess.
     */
    private final int roleIndex = 200;
    private RoleCenterBean mRoleCenterBean;
    private UserInfoBO mUserInfoBO;
    private boolean isRefresh;//是否刷新

    private BGARefreshLayout mBGARefreshLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_man);
        setStatusBar();
        setWindowStyle();
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        tv_name = getViewById(R.id.tv_name);
        iv_head = getViewById(R.id.iv_head);
        tv_zyj = getViewById(R.id.tv_zyj);
        tv_byyj = getViewById(R.id.tv_byyj);
        tv_byjj = getViewById(R.id.tv_byjj);
        tv_ktjj = getViewById(R.id.tv_ktjj);
        tv_sjyj = getViewById(R.id.tv_sjyj);
        tv_xsyj = getViewById(R.id.tv_xsyj);
        tv_xxyj = getViewById(R.id.tv_xxyj);
        rl_sjyj = getViewById(R.id.rl_sjyj);
        rl_xsyj = getViewById(R.id.rl_xsyj);
        rl_xxyj = getViewById(R.id.rl_xxyj);
        rl_withdrawal = getViewById(R.id.rl_withdrawal);
        iv_button_back = getViewById(R.id.iv_button_back);

        iv_button_back.setOnClickListener(this);
        rl_withdrawal.setOnClickListener(this);
        rl_sjyj.setOnClickListener(this);
        rl_xsyj.setOnClickListener(this);
        rl_xxyj.setOnClickListener(this);
        mBGARefreshLayout.setDelegate(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        initBaseInfo();
        doRoleCenterRequest();
    }

    /**
     * Uses only the cached user, so the name and avatar appear before the network reply.
     */
    private void initBaseInfo() {
        tv_name.setText(mUserInfoBO.getNickName());
        iv_head.setImageURI(mUserInfoBO.getHeadImgUrl());
    }

    private void initOtherInfo() {
        tv_zyj.setText(mRoleCenterBean.getTotalMoney());
        tv_byyj.setText(mRoleCenterBean.getMonthMoney());
        tv_byjj.setText(mRoleCenterBean.getMonthComs());
        tv_ktjj.setText(mRoleCenterBean.getComsYes());
        tv_xsyj.setText(mRoleCenterBean.getOnlineMoney());
        tv_xxyj.setText(mRoleCenterBean.getLineMoney());
        tv_sjyj.setText(mRoleCenterBean.getAgencyMoney());
    }

    private void doRoleCenterRequest() {
        // The first load shows a loading dialog. A pull-to-refresh already shows its header, so no
        // dialog is started.
        if (!isRefresh) {
            startLoading("正在加载...");
        }
        NetWork.roleIndex(roleIndex, mUserInfoBO.getId(), mUserInfoBO.getUserRoleId(), this);
    }


    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case roleIndex:
                mRoleCenterBean = (RoleCenterBean) object;
                initOtherInfo();
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    private void endLoading() {
        // Mirrors doRoleCenterRequest: a pull ends the refresh header, otherwise the dialog is
        // stopped. isRefresh is never reset, so after the first pull every completion ends the
        // header.
        if (isRefresh) {
            mBGARefreshLayout.endRefreshing();
        } else {
            stopLoading();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Set before the request so that doRoleCenterRequest skips the dialog and endLoading
        // closes the header.
        isRefresh = true;
        doRoleCenterRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, since this screen has no paging.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
            case R.id.rl_withdrawal:
                gotoWithdrawal();
                break;
            case R.id.rl_xsyj:
                doAgencyListRequest("线上");
                break;
            case R.id.rl_xxyj:
                doAgencyListRequest("线下");
                break;
            case R.id.rl_sjyj:
                doAgencyListRequest(null);
                break;
        }
    }

    /**
     * No UserInfoBO extra is put, so RoleListActivity falls back to the logged-in user. A null
     * type leaves its title unchanged, and its shop rows then open the plain "payment" records.
     */
    private void doAgencyListRequest(String type) {
        Intent i = new Intent(this, RoleListActivity.class);
        i.putExtra("thisRole", "业务员");
        i.putExtra("flag", "shop");
        i.putExtra("type", type);
        startActivity(i);
    }

    private void gotoWithdrawal() {
        Intent i = new Intent(this, WithdrawalSellerActivity.class);
        startActivity(i);
    }

}
