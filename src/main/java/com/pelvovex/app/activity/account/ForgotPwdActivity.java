/*
 * Password-reset screen that runs a chained server exchange through NetWork. Each request is
 * tagged with an int that onSuccess switches on. Tapping the code button first looks the phone
 * number up. Only when that lookup succeeds is the phone remembered, canSubmit set and an SMS code
 * requested, and a successful send starts a 60-second countdown that locks the button. Confirming
 * validates the form and sends the new password only if the phone still matches the looked-up one;
 * any failure stops loading and shows the server message.
 */
package com.pelvovex.app.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private EditText et_phone, et_code, et_pwd_again, et_pwd;
    private Button btn_ensure,btn_getcode;
    private TitleBar mTitleBar;

    /**
     * Set true only after a successful phone lookup, and cleared when a submit finds the phone
     * changed; together with phone it gates updatePassword.
     */
    private boolean canSubmit;
    private String phone;

    /**
     * Tags passed with each request and echoed back to onSuccess and onError to tell the replies
     * apart; they only need to be distinct within this screen.
     */
    private final int sendCheckCode= 1;
    private final int updatePassword= 200;
    private final int getUserByPhone= 2;

    public static void startActivity(Context context){
        Intent intent =new Intent(context, ForgotPwdActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        btn_ensure =getViewById(R.id.btn_ensure);
        btn_getcode =getViewById(R.id.btn_getcode);
        et_code =getViewById(R.id.et_code);
        et_pwd_again =getViewById(R.id.et_pwd_again);
        et_pwd =getViewById(R.id.et_pwd);
        et_phone =getViewById(R.id.et_phone);
        btn_ensure.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        // A single timer of 60000 ms with 1000 ms ticks, created here and started after each
        // successful code send.
        time =new TimeCount(60000, 1000);
    }
    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("找回密码");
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
        initTitle();
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getcode:
                checkPhoneToMenber();
                break;
            case R.id.btn_ensure:
                updatePassword();
                break;

            default:
                break;
        }
    }

    private void updatePassword() {
        if (canSubmit()){
            // Guards against the number being edited after verification. If no lookup succeeded,
            // or the field now differs (ignoring case) from the verified phone, the submit is
            // refused and canSubmit cleared, so the user must tap the code button again.
            if (phone==null||!canSubmit||!phone.equalsIgnoreCase(et_phone.getText().toString())){
                showToast("为了您的账户安全,请重新验证");
                canSubmit =false;
            }else {
                startLoading("正在加载...");
                NetWork.updatePassword(updatePassword,et_phone.getText().toString(), et_pwd.getText().toString(), et_code.getText().toString(), this);
            }
        }
    }
    private void sendCheckCode() {
        if (!CommonUtil.isMobile(et_phone.getText().toString())){
            showToast("输入手机号不合法");
        }else {
            // Reached only from the lookup success branch, so a code is sent only to a number the
            // server already returned a user for.
            NetWork.sendCheckCode(sendCheckCode, et_phone.getText().toString(), this);
        }
    }
    private void checkPhoneToMenber() {
        if (isEditTextNull(et_phone)){
            showToast("请先输入手机号码");
        }else {
            // The loading indicator started here is stopped in the getUserByPhone success branch
            // or in onError.
            startLoading("正在加载...");
            NetWork.getUserByPhone(getUserByPhone,et_phone.getText().toString(), this);
        }
    }
    private boolean canSubmit() {//验证是否可以提交
        boolean b =false;
        // Checks run in order and only the first failure is reported: empty fields, then phone
        // format, then password match.
        if (isEditTextNull(et_phone)||isEditTextNull(et_code)||isEditTextNull(et_pwd)||isEditTextNull(et_pwd_again)){
            showToast("请完善表单信息");
        }else if (!CommonUtil.isMobile(et_phone.getText().toString())){
            showToast("输入手机号不合法");
        }else if (!et_pwd.getText().toString().equals(et_pwd_again.getText().toString())){
            showToast("输入密码不一致");
        }else {
            b =true;
        }
        return b;
    }

    private boolean isEditTextNull(EditText mEditText){//判断空字符
        // Only the empty string counts as empty; a field holding just spaces passes.
        if (mEditText.getText() == null || mEditText.getText().toString() == null||"".equalsIgnoreCase(mEditText.getText().toString()))
            return true;
        else
            return false;
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        switch (event_tag){
            case sendCheckCode:
                showToast("验证码已发送到您手机上");
                time.start();
                break;
            case getUserByPhone:
                stopLoading();
                canSubmit =true;
                phone =et_phone.getText().toString();
                // Chains straight into the code request; the countdown starts only when that
                // request succeeds.
                sendCheckCode();
                break;
            case updatePassword:
                stopLoading();
                showToast("修改密码成功");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        // Concatenating with an empty string means a null msg is shown as the text null rather
        // than passed as null.
        showToast(""+msg);
    }

    private TimeCount time;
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
            // Integer division drops the fraction, so 45300 ms left displays as 45s.
            btn_getcode.setText(millisUntilFinished /1000+"s");
            btn_getcode.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
