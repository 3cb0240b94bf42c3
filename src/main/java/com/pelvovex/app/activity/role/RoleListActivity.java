/*
 * Shows one user's performance header and the list of people or shops below that user, and a row
 * tap opens the next level down. initTitle runs from initView. It reads the extras flag, type,
 * thisRole and UserInfoBO, falling back to the logged-in user when UserInfoBO is absent, then
 * builds the title and fills the header. processLogic requests the list for that user id and flag.
 * onSuccess stores the returned list and builds the adapter. A row tap calls jumpToNextList, which
 * reopens this activity one level lower or, at shop level, opens ShopAchievementActivity.
 */
package com.pelvovex.app.activity.role;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVRoleAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RoleListBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.TUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 业绩列表
 */
public class RoleListActivity extends BaseActivity implements DataListener {
    private TextView tv_byyj, tv_byjj, tv_zyj, tv_ktjj, tv_title, tv_phone, tv_name;
    private ImageView iv_button_back;
    private SimpleDraweeView mSimpleDraweeView, iv_head;
    /**
     * Event tag that pairs the NetWork.agencyList request with its case in onSuccess.
     */
    private final int agencyList = 200;
    private String userId, flag, type;// city: 市级代理 town:县级代理 saler:业务员 member:推广会员
    private List<UserInfoBO> list;
    private LVRoleAdapter mLVRoleAdapter;
    private ListView mListView;
    private RoleListBO mRoleListBO;
    /**
     * The user whose header and list are shown. It is set in initTitle before processLogic reads
     * its id.
     */
    private UserInfoBO user;
    private TextView tv_vip;// 角色

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_man_list);
        setStatusBar();
        setWindowStyle();
        initTitle();
        mListView = getViewById(R.id.mListView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
    }

    private void initListView() {
        setBackground();
        // A response without a list still gets an empty adapter, so the ListView shows no rows and
        // the placeholder image appears.
        if (list == null)
            list = new ArrayList<>();
        mLVRoleAdapter = new LVRoleAdapter(this, list);
        mLVRoleAdapter.setFlag(flag);
        mLVRoleAdapter.setType(type);
        mListView.setAdapter(mLVRoleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list field at click time, so the position maps into the latest
                // response. The clicked row's user is passed on, not the header user.
                jumpToNextList(flag, list.get(position));
            }
        });
    }

    private void setBackground() {
        // The placeholder image shows for a null or empty list and is hidden otherwise.
        if (list == null || list.size() == 0) {
            mSimpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            mSimpleDraweeView.setVisibility(View.GONE);
        }
    }

    private String thisRole;

    private void initTitle() {
        flag = getIntent().getStringExtra("flag");
        type = getIntent().getStringExtra("type");
        thisRole = getIntent().getStringExtra("thisRole");
        user = (UserInfoBO) getIntent().getSerializableExtra("UserInfoBO");
        // Without a UserInfoBO extra, as when SaleManActivity opens this screen, the logged-in
        // user is shown.
        if (user == null)
            user = UserInfoManager.getInstance().getUserInfoBO();
        tv_byyj = getViewById(R.id.tv_byyj);
        tv_byjj = getViewById(R.id.tv_byjj);
        tv_zyj = getViewById(R.id.tv_zyj);
        tv_ktjj = getViewById(R.id.tv_ktjj);
        tv_phone = getViewById(R.id.tv_phone);
        tv_vip = getViewById(R.id.tv_vip);
        iv_head = getViewById(R.id.iv_head);
        tv_name = getViewById(R.id.tv_name);
        tv_title = getViewById(R.id.tv_title);
        iv_button_back = getViewById(R.id.iv_button_back);

        // A thisRole extra, set by the screen that drilled down, overrides the user's own role
        // name.
        if (thisRole == null) {
            tv_vip.setText(user.getUserRoleName());
        } else {
            tv_vip.setText(thisRole);
        }
        String title;
        // Each known flag picks a title; any other value, including null, gets the generic title.
        if ("city".equalsIgnoreCase(flag)) {
            title = "市级代理业绩";
        } else if ("town".equalsIgnoreCase(flag)) {
            title = "县级代理业绩";
        } else if ("saler".equalsIgnoreCase(flag)) {
            title = "业务员业绩";
        } else if ("member".equalsIgnoreCase(flag)) {
            title = "推广会员";
        } else if ("shop".equalsIgnoreCase(flag)) {
            title = "店铺业绩";
        } else {
            title = "其他业绩";
        }
        // type is inserted before 业绩. For example, flag "shop" with type "线上" turns 店铺业绩 into
        // 店铺线上业绩. The member title has no 业绩, so it stays unchanged.
        if (type != null) {
            title = title.replaceAll("业绩", type + "业绩");
        }
        tv_zyj.setText(user.getTotalComs());
        tv_byyj.setText(user.getMonthMoney());
        tv_byjj.setText(user.getMonthComs());
        tv_ktjj.setText(user.getComsYes());
        tv_phone.setText(user.getLoginName());
        iv_head.setImageURI(user.getHeadImgUrl());

        tv_title.setText(title);
        // The real name is preferred; the nickname is shown only when the real name is null.
        tv_name.setText(user.getRealName() == null ? user.getNickName() : user.getRealName());
        iv_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the phone number, or the login name when no phone is set. Any exception
                // from the call is caught and reported with a toast.
                try {
                    String phone = user.getPhone() == null ? user.getLoginName() : user.getPhone();
                    CommonUtil.call(RoleListActivity.this, phone);
                } catch (Exception e) {
                    TUtil.show("数据丢失,请联系后台");
                }
            }
        });
    }

    /**
     * The user parameter shadows the field and holds the clicked row. City rows open a town list,
     * town and saler rows open shop lists, and shop rows open the achievement screen. Any other
     * flag, such as member, does nothing. type is carried along so the online or offline filter
     * persists down the levels.
     */
    private void jumpToNextList(String flag, UserInfoBO user) {
        Intent i;
        if ("city".equalsIgnoreCase(flag)) {
            i = new Intent(this, RoleListActivity.class);
            i.putExtra("thisRole", "市级代理");
            i.putExtra("flag", "town");
            i.putExtra("type", type);
            i.putExtra("UserInfoBO", user);
            startActivity(i);
        } else if ("town".equalsIgnoreCase(flag)) {
            i = new Intent(this, RoleListActivity.class);
            i.putExtra("thisRole", "县级代理");
            i.putExtra("flag", "shop");
            i.putExtra("type", type);
            i.putExtra("UserInfoBO", user);
            startActivity(i);
        } else if ("saler".equalsIgnoreCase(flag)) {
            i = new Intent(this, RoleListActivity.class);
            i.putExtra("thisRole", "业务员");
            i.putExtra("flag", "shop");
            i.putExtra("type", type);
            i.putExtra("UserInfoBO", user);
            startActivity(i);
        } else if ("shop".equalsIgnoreCase(flag)) {
            i = new Intent(this, ShopAchievementActivity.class);
            // Maps type to the record flag: null gives "payment", 线上 gives "xspayment" and 线下
            // gives "xxpayment". Any other type adds no flag extra.
            if (type == null) {
                i.putExtra("flag", "payment");//消费记录
            } else if ("线上".equalsIgnoreCase(type)) {
                i.putExtra("flag", "xspayment");//消费记录
            } else if ("线下".equalsIgnoreCase(type)) {
                i.putExtra("flag", "xxpayment");//消费记录
            }
            i.putExtra("type", type);
            i.putExtra("UserInfoBO", user);
            startActivity(i);

        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Depends on initTitle having set user during initView.
        userId = user.getId();
        doRoleListRequest();
    }

    private void doRoleListRequest() {
        startLoading("正在加载...");
        NetWork.agencyList(agencyList, userId, flag, this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case agencyList:
                // Casts the agencyList response to RoleListBO, and the adapter is rebuilt from its
                // list on every success.
                mRoleListBO = (RoleListBO) object;
                list = mRoleListBO.getList();
                initListView();
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        showToast(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    private void endLoading() {
        stopLoading();
        CommonUtil.emptyMethod(this);
    }
}
