/*
 * Lets the signed-in user bind a new phone number, proven with an SMS code sent to that new number
 * plus the account password. initView wires the views and builds the countdown timer; processLogic
 * then fills the title and loads the user id and current phone from UserInfoManager. The code
 * button validates the typed new number and requests a code, and success starts the 60-second
 * lock. The submit button checks the form and calls bindPhone. On success the activity returns
 * result code 1 with the new number under "phone", then finishes.
 */
package com.pelvovex.app.activity.user;

import android.content.Context;
import android.content.Intent;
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
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private TitleBar mTitleBar;
    private EditText et_code;
    private EditText et_pwd;
    private EditText et_phone;
    private TextView tv_phone;
    private Button btn_ensure;
    private Button btn_getcode;
    //网络请求标志
    private final int sendCheckCode = 1;
    /**
     * Tag under which the bind request's reply reaches onSuccess and onError.
     */
    private final int bindPhone = 200;
    private TimeCount time;
    /**
     * Account id sent with the bind request.
     */
    private String userId;
    /**
     * Current number, only displayed; the request uses the number typed into et_phone.
     */
    private String phone;

    /**
     * Starts the screen with a plain startActivity, so no request code is attached.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_phone);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTitleBar = getViewById(R.id.mTitleBar);
        btn_ensure = getViewById(R.id.btn_ensure);
        btn_getcode = getViewById(R.id.btn_getcode);
        et_code = getViewById(R.id.et_code);
        et_phone = getViewById(R.id.et_phone);
        tv_phone = getViewById(R.id.tv_phone);
        et_pwd = getViewById(R.id.et_pwd);
        btn_ensure.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        // 60000 ms total with 1000 ms ticks keeps the code button locked for about a minute.
        time = new TimeCount(60000, 1000);
    }

    private void initTitle() {
        mTitleBar.tv_title.setText("修改手机号码");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        UserInfoBO mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        userId = mUserInfoBO.getId();
        phone = mUserInfoBO.getPhone();
        tv_phone.setText("" + phone);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Title and user data are loaded here rather than in initView; initData reads tv_phone,
        // which initView has already bound.
        initTitle();
        initData();
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                //获取验证码
                if (!CommonUtil.isMobile(et_phone.getText().toString())) {
                    showToast("输入手机号不合法");
                    return;
                }
                NetWork.sendCheckCode(sendCheckCode, et_phone.getText().toString(), this);
                break;
            case R.id.btn_ensure:
                //提交
                if (canSubmit()) {
                    startLoading("正在加载...");
                    // Argument order is tag, user id, code, new phone, password.
                    NetWork.bindPhone(bindPhone, userId, et_code.getText().toString(), et_phone.getText().toString(), et_pwd.getText().toString(), this);
                }
                break;
        }
    }

    private boolean canSubmit() {
        // The format is checked again here because the number may have been edited after the code
        // was requested.
        if (isEditTextNull(et_phone) || isEditTextNull(et_code) || isEditTextNull(et_pwd)) {
            showToast("请完善表单信息");
            return false;
        } else if (!CommonUtil.isMobile(et_phone.getText().toString())) {
            showToast("输入手机号不合法");
            return false;
        }
        return true;
    }

    private boolean isEditTextNull(EditText mEditText) {
        // Only an empty string counts as blank; spaces pass.
        return (mEditText.getText() == null || mEditText.getText().toString() == null || "".equalsIgnoreCase(mEditText.getText().toString()));
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        switch (event_tag) {
            case sendCheckCode:
                showToast("验证码已发送到您手机上");
                // The countdown starts only once the server has accepted the code request.
                time.start();
                break;
            case bindPhone:
                stopLoading();
                showToast("修改手机号成功");
                // UserInfoActivity is not started here; the intent only carries the new number
                // back through setResult to whichever screen awaits a result.
                Intent i = new Intent(ChangePhoneActivity.this, UserInfoActivity.class);
                i.putExtra("phone", et_phone.getText().toString());
                setResult(1, i);
                finish();
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Handles failures for both tags and shows the server message as is.
        stopLoading();
        showToast("" + msg);
    }

    /**
     * Inner class so it can update btn_getcode: ticks lock the button and show the seconds left,
     * finishing restores it.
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
            // Integer division truncates, e.g. 9800 ms left shows "9s".
            btn_getcode.setText(millisUntilFinished / 1000 + "s");
            btn_getcode.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
