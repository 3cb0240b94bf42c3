/*
 * Collects a name, ID card, phone and a picked province/city/district for a new salesperson or
 * agent under the logged-in user, and submits it as one ReplyUsersBO. The role name arrives as an
 * intent extra and sets both the title and the type code on the bean. The bean is created once
 * with the current user's id as referrer, filled from the form at submit time, and sent through
 * NetWork with this activity as the DataListener. The address field is filled by a picker
 * callback; success closes the screen, and failure keeps the form for another try.
 */
package com.pelvovex.app.activity.role;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ReplyUsersBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

/****
 *  用于 添加  业务员   或 代理 的界面，可选择 省市县 的地址
 */
public class AddRoleActivity extends BaseActivity implements View.OnClickListener, DataListener, ChooseAddressWheel.OnAddressChangeListener{
    // --- 控件区域 ---
    private TitleBar mTitleBar;
    private Button btn_submit;
    private EditText et_name;
    private EditText et_card;
    private EditText et_phone;
    private TextView et_area;
    // --- 变量区域 ---
    private ReplyUsersBO mReplyUsersBO;
    /**
     * Intent extra "roleName", turned into "" when absent, so the title reads "添加" with no suffix
     * instead of "添加null".
     */
    private String roleName;
    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_role);
        setStatusBar();
        setWindowStyle();
        // initData runs before initTitle because the title text is built from roleName.
        initData();
        initTitle();
        btn_submit = getViewById(R.id.btn_submit);
        et_name = getViewById(R.id.et_name);
        et_phone = getViewById(R.id.et_phone);
        et_card = getViewById(R.id.et_card);
        et_area = getViewById(R.id.et_area);
        btn_submit.setOnClickListener(this);
        // et_area is a TextView, so its text is set only through the address picker and is never
        // typed.
        et_area.setOnClickListener(this);
    }

    private void initData(){
        roleName = getIntent().getStringExtra("roleName");
        roleName = roleName==null?"":roleName;
    }

    private void initTitle(){
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("添加"+roleName);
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
        mReplyUsersBO = new ReplyUsersBO();
        mReplyUsersBO.setReferId(userId);
        // Maps the role name to a type code: 市级代理 gives "2", 县级代理 gives "3", 业务员 gives "1"; any
        // other name, including the empty default, sets no type.
        if("市级代理".equalsIgnoreCase(roleName)){
            mReplyUsersBO.setType("2");
        }
        else if("县级代理".equalsIgnoreCase(roleName)){
            mReplyUsersBO.setType("3");
        }
        else if("业务员".equalsIgnoreCase(roleName)){
            mReplyUsersBO.setType("1");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doAddRoleRequest();
                break;
            case R.id.et_area:
                // 选择区域
                MyAddressPicker picker = new MyAddressPicker(AddRoleActivity.this,v);
                picker.addListener(this);
                picker.showPicker();
                break;
        }
    }

    private void doAddRoleRequest(){
        try {
            // Each submit overwrites all four form values on the same bean, so a retry after an
            // error sends the latest input.
            mReplyUsersBO.setName(et_name.getText().toString());
            mReplyUsersBO.setAddr(et_area.getText().toString());
            mReplyUsersBO.setIdCard(et_card.getText().toString());
            mReplyUsersBO.setPhone(et_phone.getText().toString());
        }catch (Exception e){
            showToast("请完善表单信息后提交");
            return;
        }
        // The texts are never null, so an empty name or phone is caught here.
        if (TextUtils.isEmpty(mReplyUsersBO.getName()) || TextUtils.isEmpty(mReplyUsersBO.getPhone())) {
            showToast("请完善表单信息后提交");
            return;
        }
        startLoading("正在提交...");
        // The tag goes out with the request, but neither callback below checks it.
        NetWork.replyUser(replyUser,mReplyUsersBO,this);
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        // Both callbacks close the loading dialog opened before the request; only success finishes
        // the activity.
        stopLoading();
        showToast("添加成功");
        finish();
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast("添加失败,错误信息:"+msg);
    }

    // 获得区域地址
    @Override
    public void onAddressChange(String province, String city, String district) {
        // Stored as "province,city,district", e.g. "A,B,C", and this exact text is sent as addr on
        // submit.
        et_area.setText(province+","+city+","+district);
    }

    private final int replyUser = 200;
}
