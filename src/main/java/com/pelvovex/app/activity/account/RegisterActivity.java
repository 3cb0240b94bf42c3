/*
 * Runs phone-number registration. The code button checks the phone format and asks the server to
 * text a code. When that succeeds, a 60-second countdown disables the button until the timer's
 * onFinish re-enables it. The register button checks that the required fields are filled and the
 * phone is valid, then posts the form. Replies come back through onSuccess and onError, keyed by
 * the sendCheckCode and regist tags. Umeng analytics tracks the session in onPause and onResume
 * and logs a "register" event on success.
 */
package com.pelvovex.app.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.Api;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, DataListener{

    private Toolbar mToolbar; //顶部标题
    private ActionBar actionBar; //标题栏

    private Button btn_get_code;//获取验证码按钮
    private Button btn_register;//注册按钮

    private TextView tv_tip;//提示信息

    private EditText et_phone;//手机号
    private EditText et_pwd;//密码
    private EditText et_nickname;//昵称
    private EditText et_refer;//推荐人
    private EditText et_pwd_again;//确认密码
    private EditText et_code;//验证码

    private TimeCount time; //计数器-用于60秒倒数
    private TextView agreement;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);

        //透明状态栏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mToolbar = getViewById(R.id.toolbar);
        btn_register = getViewById(R.id.btn_register);

        btn_get_code = getViewById(R.id.btn_get_code);
        et_refer = getViewById(R.id.et_refer);
        et_code = getViewById(R.id.et_code);
        tv_tip = getViewById(R.id.tv_tip);
        et_pwd_again = getViewById(R.id.et_pwd_again);
        et_nickname = getViewById(R.id.et_nickname);
        et_pwd = getViewById(R.id.et_pwd);
        et_phone = getViewById(R.id.et_phone);
        agreement = getViewById(R.id.agreement);

        agreement.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        // 60000 ms total with a 1000 ms tick; the timer is only started after the server confirms
        // the code was sent.
        time = new TimeCount(60000, 1000);//倒计时60秒
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);

        String tip = tv_tip.getText().toString();
        SpannableString spannableString = new SpannableString(tip);
        // Colors from index 2 to the end, so the first two characters keep their own color. This
        // assumes the tip text is at least two characters long.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(spannableString);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(""); //标题
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation returns to the login screen explicitly before closing this one.
                LoginActivity.startActivity(RegisterActivity.this);
                finish();
            }
        });
        CommonUtil.setNavigationBarColor(this,getResources().getColor(R.color.translucent));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code://获取验证码
                if (CommonUtil.isMobile(et_phone.getText().toString())) {
                    // The phone number is checked with the same isMobile rule used again in
                    // canRegister.
                    NetWork.sendCheckCode(sendCheckCode, et_phone.getText().toString(), RegisterActivity.this);
                } else {
                    showToast("输入手机号不合法");
                }
                break;
            case R.id.agreement://用户协议
                Intent i = new Intent(this, WebViewActivity.class);
                i.putExtra("title", "《" + getResources().getString(R.string.app_name) + "平台协议》");
                i.putExtra("url", Api.protocol);
                startActivity(i);
                break;
            case R.id.btn_register://注册
                if (canRegister()) {
                    startLoading("正在加载...");
                    // The referrer is optional: it stays null only if the field has no text, and
                    // is otherwise sent as typed, possibly empty.
                    String referrerId = null;
                    if (et_refer.getText() != null) {
                        referrerId = et_refer.getText().toString();
                    }
                    // Both password fields are sent as entered.
                    NetWork.regist(regist, et_phone.getText().toString(), et_pwd.getText().toString(), et_nickname.getText().toString(), et_code.getText().toString(), referrerId, et_pwd_again.getText().toString(), RegisterActivity.this);
                }
                break;
        }
    }

    /**
     * 判断可否注册
     */
    private boolean canRegister() {
        boolean can = false;
        // Phone, code, nickname and both password fields are required; the referrer is not
        // checked.
        if (isEditTextNull(et_phone) || isEditTextNull(et_code) || isEditTextNull(et_nickname) || isEditTextNull(et_pwd) || isEditTextNull(et_pwd_again)) {
            showToast("请完善表单信息");
        } else if (!CommonUtil.isMobile(et_phone.getText().toString())) {
            showToast("输入手机号不合法");
        } else {
            can = true;
        }
        return can;
    }

    /**
     * EditText是否为空
     */
    private boolean isEditTextNull(EditText mEditText) {
        boolean isNull = false;
        // Only an empty string counts as empty; whitespace-only input passes.
        if (mEditText.getText() == null || mEditText.getText().toString() == null || "".equalsIgnoreCase(mEditText.getText().toString())) {
            isNull = true;
        }
        return isNull;
    }

    /**
     * Event tags passed to NetWork so onSuccess can tell the code reply from the registration
     * reply.
     */
    final private int sendCheckCode = 1;
    final private int regist = 200;

    @Override
    public void onSuccess(int event_tag, Object object) {
        switch (event_tag) {
            case sendCheckCode://发送验证码
                // No loader was started for the code request, so none is stopped here.
                showToast("验证码已发送到您手机上");
                time.start();
                break;
            case regist://注册
                MobclickAgent.onEvent(this, "register");
                showToast("注册成功,请登陆");
                stopLoading();
                finish();
                break;
        }

    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        // Concatenating with "" shows a null message as the text "null" instead of passing null to
        // the toast.
        showToast("" + msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Drives the code button's countdown: each tick disables it and shows the whole seconds left,
     * and finishing restores its label, look and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_code.setClickable(true);
            btn_get_code.setText("获取验证码");
            btn_get_code.setBackgroundResource(R.drawable.selector_button_main_color);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_get_code.setClickable(false);
            // Integer division drops the fraction, for example 45300 ms remaining shows "45s".
            btn_get_code.setText(millisUntilFinished / 1000 + "s");
            btn_get_code.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
