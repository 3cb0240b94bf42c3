/*
 * Shows the role center for a county, city or province agent. The "agency" intent extra sets the
 * level, which decides the queried role id, which rows are visible and which list each detail row
 * opens. Setup fills the user's name and avatar from the cached user, then requests commission
 * figures through NetWork.roleIndex, and the reply fills the amount text views. Pull-to-refresh
 * repeats that request, with isRefresh choosing whether the refresh header or the loading dialog
 * is ended. Clicks lead to RoleListActivity with a thisRole/flag/type set of extras, to
 * AddRoleActivity with a role name, or to withdrawal.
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
import com.pelvovex.app.activity.account.WithdrawalAgencyActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RoleCenterBean;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

public class AgencyActivity extends BaseActivity implements DataListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    // --- 控件区域 ---
    private SimpleDraweeView iv_head;
    private TextView tv_name;
    private TextView tv_vip;
    private TextView tv_zyj;
    private TextView tv_byyj;
    private TextView tv_byjj;
    private TextView tv_ktjj;
    private TextView tv_title;
    private TextView tv_sjyj;
    private TextView tv_xsyj;
    private RelativeLayout rl_ywyyj;
    private TextView tv_dlyj;
    private TextView tv_xxyj;
    private BGARefreshLayout mBGARefreshLayout;
    private RelativeLayout rl_withdrawal;
    private RelativeLayout rl_xsyj;
    private TextView tv_myAgency;
    private RelativeLayout rl_xxyj;
    private RelativeLayout rl_mySale;
    private RelativeLayout rl_addAgency;
    private RelativeLayout rl_myAgency;
    private ImageView iv_button_back;
    private RelativeLayout rl_addSaleMan;
    private RelativeLayout rl_dlyj;
    // --- 变量区域 ---
    /******
     * 决定代理界面如何进行跳转:
     * city 对应的跳转是  市级代理的列表,
     * town 对应的跳转是  县级代理的列表,
     * null 表示当前是 县级代理, 以 shop 方式进入列表
     */
    private String flag;
    /**
     * Agent level from the "agency" extra: 3 county, 4 city, 5 province; a missing extra means 3.
     */
    private int currentRoleLV;
    private RoleCenterBean mRoleCenterBean;
    /**
     * Display name of this level, passed as "thisRole" on every RoleListActivity launch.
     */
    private String thisRole;
    /**
     * Role one level below: 县级代理 for level 4, 市级代理 for level 5; it stays null at level 3, where
     * the add-agency row is hidden.
     */
    private String nextRoleName;
    private UserInfoBO mUserInfoBO;
    /**
     * Set true by pull-to-refresh; doRoleCenterRequest and endLoading read it to choose between
     * the loading dialog and the refresh header.
     */
    private boolean isRefresh;
    /**
     * Role id sent with the role center request, taken from the App constant that matches the
     * level.
     */
    private String roleId;
    // 角色中心请求的标记
    private final int roleIndex = 200;

    /**
     * A level outside 3–5 matches no case, leaving flag and roleId null, so list rows take the
     * shop path and the request sends a null role id.
     */
    private void initRoleData() {
        //  根据 从界面传入进来的参数，判断要跳转的地址
        currentRoleLV = getIntent().getIntExtra("agency", 3);
        switch (currentRoleLV) {
            case 3: // 县级代理
                flag = null;
                roleId = App.USER_ROLE_COUNT;
                break;
            case 4: // 市级代理
                flag = "town";
                roleId = App.USER_ROLE_CITY;
                break;
            case 5: // 省级代理
                flag = "city";
                roleId = App.USER_ROLE_PRO;
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agency);
        setStatusBar();
        setWindowStyle();
        // initRoleData comes first because initDisplayByCurrentLV below switches on currentRoleLV,
        // which is set there.
        initRoleData();
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        tv_name = getViewById(R.id.tv_name);
        iv_head = getViewById(R.id.iv_head);
        tv_vip = getViewById(R.id.tv_vip);
        tv_zyj = getViewById(R.id.tv_zyj);
        tv_byyj = getViewById(R.id.tv_byyj);
        tv_byjj = getViewById(R.id.tv_byjj);
        tv_ktjj = getViewById(R.id.tv_ktjj);
        tv_title = getViewById(R.id.tv_title);
        tv_sjyj = getViewById(R.id.tv_sjyj);
        tv_xsyj = getViewById(R.id.tv_xsyj);
        rl_ywyyj = getViewById(R.id.rl_ywyyj);
        tv_dlyj = getViewById(R.id.tv_dlyj);
        tv_xxyj = getViewById(R.id.tv_xxyj);
        rl_xsyj = getViewById(R.id.rl_xsyj);
        rl_xxyj = getViewById(R.id.rl_xxyj);
        rl_mySale = getViewById(R.id.rl_mySale);
        rl_withdrawal = getViewById(R.id.rl_withdrawal);
        tv_myAgency = getViewById(R.id.tv_myAgency);
        rl_addAgency = getViewById(R.id.rl_addAgency);
        rl_addSaleMan = getViewById(R.id.rl_addSaleMan);
        rl_myAgency = getViewById(R.id.rl_myAgency);
        rl_dlyj = getViewById(R.id.rl_dlyj);
        iv_button_back = getViewById(R.id.iv_button_back);
        // The delegate receives pull-to-refresh events; the refresh view holder itself is attached
        // later in processLogic.
        mBGARefreshLayout.setDelegate(this);
        iv_button_back.setOnClickListener(this);
        rl_withdrawal.setOnClickListener(this);
        rl_myAgency.setOnClickListener(this);
        rl_mySale.setOnClickListener(this);
        rl_addAgency.setOnClickListener(this);
        rl_addSaleMan.setOnClickListener(this);
        rl_dlyj.setOnClickListener(this);
        rl_ywyyj.setOnClickListener(this);
        rl_xsyj.setOnClickListener(this);
        rl_xxyj.setOnClickListener(this);
        // 依据不同的级别，进行一定的显示或隐藏
        initDisplayByCurrentLV();
    }

    /****
     * 依据不同的   等级，改变界面布局
     */
    private void initDisplayByCurrentLV() {
        // Level 3 has no lower agents, so its agency commission, add-agency and my-agency rows are
        // hidden. Levels 4 and 5 show the agency commission row and label the my-agency row with
        // the next role, e.g. level 4 gives 我的县级代理.
        switch (currentRoleLV) {
            case 3: // 县级 代理
                thisRole = "县级代理";
                // 隐藏掉 一些不用的控件
                tv_vip.setText("县级代理");
                tv_title.setText("县级代理");
                rl_dlyj.setVisibility(View.GONE);
                rl_addAgency.setVisibility(View.GONE);
                rl_myAgency.setVisibility(View.GONE);
                break;
            case 4: // 市级代理
                thisRole = "市级代理";
                tv_vip.setText("市级代理");
                tv_title.setText("市级代理");
                nextRoleName = "县级代理";
                tv_myAgency.setText("我的" + nextRoleName);
                rl_dlyj.setVisibility(View.VISIBLE);
                break;
            case 5: // 省级代理
                thisRole = "省级代理";
                tv_vip.setText("省级代理");
                tv_title.setText("省级代理");
                nextRoleName = "市级代理";
                tv_myAgency.setText("我的" + nextRoleName);
                rl_dlyj.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // 设置下拉刷新
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // initBaseInfo and doRoleCenterRequest both read mUserInfoBO for name, avatar and id, so
        // it is assigned before either call.
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        // 初始化名字、头像等信息
        initBaseInfo();
        doRoleCenterRequest();
    }

    /****
     * 请求列表只需要传入一条参数，就是线上线下，其他一律一致
     *
     * @param type 线上 / 线下，或 null
     */
    private void doAgencyListRequest(final String type) {
        // With flag null (level 3) the list opens in shop mode; otherwise "town" or "city" picks
        // the lower-agent list. Example: at level 5, tapping the online row opens RoleListActivity
        // with thisRole 省级代理, flag city, type 线上.
        if (flag == null) {
            gotoShop(type);
        } else {
            Intent i = new Intent(this, RoleListActivity.class);
            i.putExtra("thisRole", thisRole);
            i.putExtra("flag", flag);
            i.putExtra("type", type);
            startActivity(i);
        }
    }

    // 当 flag 为 null 时，以 "shop" 方式进入列表

    private void gotoShop(String type) {
        // Unlike the agent path, shop mode also passes the whole UserInfoBO under the key
        // "UserInfoBO".
        Intent i = new Intent(this, RoleListActivity.class);
        i.putExtra("thisRole", thisRole);
        i.putExtra("flag", "shop");
        i.putExtra("type", type);
        i.putExtra("UserInfoBO", mUserInfoBO);
        startActivity(i);
    }

    private void initBaseInfo() {
        tv_name.setText(mUserInfoBO.getNickName());
        iv_head.setImageURI(mUserInfoBO.getHeadImgUrl());
    }

    // 显示佣金信息
    private void initOtherInfo() {
        // Each amount is shown exactly as the bean returns it, with no formatting here.
        tv_zyj.setText(mRoleCenterBean.getTotalMoney());
        tv_byyj.setText(mRoleCenterBean.getMonthMoney());
        tv_byjj.setText(mRoleCenterBean.getMonthComs());
        tv_ktjj.setText(mRoleCenterBean.getComsYes());
        tv_xsyj.setText(mRoleCenterBean.getOnlineMoney());
        tv_xxyj.setText(mRoleCenterBean.getLineMoney());
        tv_sjyj.setText(mRoleCenterBean.getSalerMoney());
        tv_dlyj.setText(mRoleCenterBean.getAgencyMoney());
    }

    // 请求角色中心数据
    private void doRoleCenterRequest() {
        // 非下拉刷新时显示加载框
        if (!isRefresh) {
            startLoading("正在加载...");
        }
        // The result comes back in onSuccess or onError tagged with roleIndex.
        NetWork.roleIndex(roleIndex, mUserInfoBO.getId(), roleId, this);
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        // Ends whichever indicator doRoleCenterRequest started, before the tag is checked, so an
        // unknown tag still clears it.
        endLoading();
        switch (event_tag) {
            case roleIndex:
                // 开始解析
                mRoleCenterBean = (RoleCenterBean) data;
                // 初始化佣金信息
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
        if (isRefresh) {
            mBGARefreshLayout.endRefreshing();
        } else {
            stopLoading();
        }
    }

    //  下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Marks the request as a refresh so endLoading closes the header instead of the dialog.
        isRefresh = true;
        doRoleCenterRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more for this layout.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_button_back:
                finish();
                break;
            case R.id.rl_withdrawal: // 提现
                gotoWithdrawal();
                break;
            case R.id.rl_myAgency: // 我的 下级代理
                // A null type asks for the list without the online/offline split.
                doAgencyListRequest(null);
                break;
            case R.id.rl_addAgency: // 添加 下级代理
                gotoAddRole(nextRoleName);
                break;
            case R.id.rl_mySale:
            {
                // 点击我的业务员, 传入这位代理的角色名和 flag,  线上线下 type 为 null
                Intent i = new Intent(AgencyActivity.this, RoleListActivity.class);
                i.putExtra("thisRole",thisRole);
                i.putExtra("flag","saler");
                startActivity(i);
            }
            break;
            case R.id.rl_addSaleMan: // 添加 业务员
                // Uses the same add screen as for agents; the role name 业务员 makes it send type
                // "1".
                gotoAddRole("业务员");
                break;
            case R.id.rl_dlyj: // 点进去后是代理佣金
                // Agency commission opens the same list as the my-agency row.
                doAgencyListRequest(null);
                break;
            case R.id.rl_ywyyj: // 点进去后是 业务员佣金
            {
                // 传入这位代理的角色名和 flag,  线上线下 type 为 null
                Intent i = new Intent(AgencyActivity.this, RoleListActivity.class);
                i.putExtra("thisRole",thisRole);
                i.putExtra("flag","saler");
                startActivity(i);
            }
            break;
            // The online and offline rows reuse the agency list path with a type filter, so at
            // level 3 they open the shop list.
            case R.id.rl_xsyj: // 当前等级点线上   type =  线上
                doAgencyListRequest("线上");
                break;
            case R.id.rl_xxyj: // 当前等级点线下    type =  线下
                doAgencyListRequest("线下");
                break;
        }
    }

    private void gotoWithdrawal() {
        Intent i = new Intent(this, WithdrawalAgencyActivity.class);
        startActivity(i);
    }

    private void gotoAddRole(String roleName) {
        Intent i = new Intent(this, AddRoleActivity.class);
        i.putExtra("roleName", roleName);
        startActivity(i);
    }

}
