/*
 * Lets the signed-in user change either the level-one password or the payment password, chosen by
 * the "type" intent extra, after confirming with an SMS code sent to the phone number already
 * stored for the user. initView wires the views, builds the countdown timer and loads the stored
 * phone and title. A click on the code button requests a code, and a successful reply starts the
 * 60-second countdown. A click on the submit button checks the form, then calls one of two update
 * endpoints. On success the screen closes and posts a UserChangeMSG on the default EventBus so
 * subscribers can refresh user data.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private TitleBar mTitleBar;
    private EditText et_code;
    private EditText et_pwd_again;
    private EditText et_pwd;
    private TextView tv_phone;
    private String phone;
    private Button btn_ensure;
    private Button btn_getcode;
    //网络请求标志
    private final int sendCheckCode = 1;
    /**
     * Both password endpoints report under this one tag, so onSuccess handles either update in a
     * single branch; the code request uses tag 1.
     */
    private final int updatePassword = 200;
    /**
     * Built once in initView and restarted after each successful code request.
     */
    private TimeCount time;
    /**
     * Stays 1 until initData reads the intent extra.
     */
    private int type = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTitleBar = getViewById(R.id.mTitleBar);
        btn_ensure = getViewById(R.id.btn_ensure);
        btn_getcode = getViewById(R.id.btn_getcode);
        et_code = getViewById(R.id.et_code);
        et_pwd_again = getViewById(R.id.et_pwd_again);
        et_pwd = getViewById(R.id.et_pwd);
        tv_phone = getViewById(R.id.tv_phone);
        btn_ensure.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        // 60000 ms total with 1000 ms ticks, so the code button stays locked for about a minute
        // and its label changes once a second.
        time = new TimeCount(60000, 1000);
        // initData must run before initTitle, because initTitle picks the title from the type that
        // initData loads.
        initData();
        initTitle();
    }

    //type 1是修改一级密码，其他是修改支付密码
    private void initData() {
        // If the extra is absent this falls back to 1, the level-one password.
        type = getIntent().getIntExtra("type", 1);
        UserInfoBO mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        // This stored number is both shown and sent as the account key in the update request; no
        // field on this screen edits it.
        phone = mUserInfoBO.getPhone();
        // Concatenation with "" shows a null phone as the text "null" rather than throwing.
        tv_phone.setText("" + phone);
    }

    private void initTitle() {
        if (type == 1) {
            mTitleBar.tv_title.setText("修改一级密码");
        } else {
            mTitleBar.tv_title.setText("修改支付密码");
        }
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
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                //获取验证码
                if (!CommonUtil.isMobile(tv_phone.getText().toString())) {
                    showToast("输入手机号不合法");
                    return;
                }
                NetWork.sendCheckCode(sendCheckCode, tv_phone.getText().toString(), ChangePasswordActivity.this);
                break;
            case R.id.btn_ensure:
                //提交
                if (canSubmit()) {
                    // The loading state is ended either by the success branch for updatePassword
                    // or by onError.
                    startLoading("正在加载...");
                    if (type == 1) {
                        NetWork.updatePassword(updatePassword, phone, et_pwd.getText().toString(), et_code.getText().toString(), this);
                    } else {
                        NetWork.updateTwoPassword(updatePassword, phone, et_pwd.getText().toString(), et_code.getText().toString(), this);
                    }

                }
                break;
        }
    }

    private boolean canSubmit() {
        // Blank fields are checked first, so the mismatch toast appears only when all three fields
        // are filled.
        if (isEditTextNull(et_code) || isEditTextNull(et_pwd) || isEditTextNull(et_pwd_again)) {
            showToast("请完善表单信息");
            return false;
        } else if (!et_pwd.getText().toString().equals(et_pwd_again.getText().toString())) {
            showToast("输入密码不一致");
            return false;
        }
        return true;
    }

    private boolean isEditTextNull(EditText mEditText) {
        // Only a truly empty string counts as blank; a field holding spaces passes.
        return (mEditText.getText() == null || mEditText.getText().toString() == null || "".equalsIgnoreCase(mEditText.getText().toString()));
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        switch (event_tag) {
            case sendCheckCode:
                showToast("验证码已发送到您手机上");
                // The countdown starts only after the server confirms, so a failed request leaves
                // the button usable at once.
                time.start();
                break;
            case updatePassword:
                stopLoading();
                showToast("修改密码成功");
                finish();
                // finish() does not end this method, so the event is still posted after the screen
                // is told to close.
                EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Runs for both tags; for a failed code request no loading was started, and the message is
        // shown as is.
        stopLoading();
        showToast("" + msg);
    }

    /**
     * Inner (non-static) class so it can reach btn_getcode; it locks the button while ticking and
     * restores it at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_getcode.setClickable(true);
            btn_getcode.setText("获取验证码");
            btn_getcode.setBackgroundResource(R.drawable.selector_button_main_color);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getcode.setClickable(false);
            // Integer division truncates, e.g. 42500 ms left shows "42s".
            btn_getcode.setText(millisUntilFinished / 1000 + "s");
            btn_getcode.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
