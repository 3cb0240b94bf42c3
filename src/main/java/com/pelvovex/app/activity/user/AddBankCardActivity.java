/*
 * Collects bank card details and a phone verification code, then submits them to the server. The
 * get-code button validates the phone and calls NetWork.sendCheckCode; on success a 60-second
 * TimeCount locks the button and shows the seconds left. The add button requires all nine text
 * fields to be non-empty and the phone to pass CommonUtil.isMobile. It then calls NetWork.addBank
 * with the userId read in processLogic. Both requests report to the same onSuccess and onError,
 * told apart by their sendCheckCode and addBank tags. A successful add returns result code 1 and
 * closes the screen.
 */
package com.pelvovex.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Event tags: sendCheckCode (1) and addBank (2) let onSuccess tell which request finished.
     */
    private final int sendCheckCode = 1;
    private final int addBank = 2;
    private TitleBar mTitleBar;
    private EditText et_realName;// 真实姓名
    private EditText et_idCard;// 身份证号
    private EditText et_bankCard;// 银行卡号
    private EditText et_bank;// 填写银行
    private EditText et_province;// 开户省份
    private EditText et_city;// 开户城市
    private EditText et_bankBranch;// 填写支行
    private EditText et_phone;// 手机号码
    private EditText et_code;
    private Button btn_getcode;
    private Button btn_add;
    /**
     * Created once in initView, started on each successful code request and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    private String userId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_bank_card);
        setStatusBar();
        setWindowStyle();
        getTheView();
        setTitle();
        // 60000 ms in total with 1000 ms ticks gives a sixty-second lock on the code button.
        time = new TimeCount(60000, 1000);
    }

    private void getTheView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        et_realName = getViewById(R.id.et_realName);
        et_idCard = getViewById(R.id.et_idCard);
        et_bankCard = getViewById(R.id.et_bankCard);
        et_bank = getViewById(R.id.et_bank);
        et_province = getViewById(R.id.et_province);
        et_city = getViewById(R.id.et_city);
        et_bankBranch = getViewById(R.id.et_bankBranch);
        et_phone = getViewById(R.id.et_phone);
        et_code = getViewById(R.id.et_code);
        btn_getcode = getViewById(R.id.btn_getcode);
        btn_add = getViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
    }

    private void setTitle() {
        mTitleBar.tv_title.setText("添加银行卡");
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
        // Requires UserInfoManager to hold a user, since a null UserInfoBO would throw here.
        // userId is read once at this point, not at submit time.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The phone is validated before the request. An invalid number only shows a toast,
                // and nothing is sent.
                if (!CommonUtil.isMobile(et_phone.getText().toString())) {
                    showToast("输入手机号不合法");
                } else {
                    NetWork.sendCheckCode(sendCheckCode, et_phone.getText().toString(), this);
                }
                break;
            case R.id.btn_add:
                if (canSubmit()) {
                    // Only addBank shows the loading indicator; the code request runs without one.
                    startLoading("正在加载...");
                    NetWork.addBank(addBank, et_phone.getText().toString(),
                            et_code.getText().toString(),
                            et_realName.getText().toString(),
                            et_idCard.getText().toString(),
                            et_bankCard.getText().toString(),
                            et_bank.getText().toString(),
                            et_province.getText().toString(),
                            et_city.getText().toString(),
                            et_bankBranch.getText().toString(),
                            userId,
                            this);
                }
                break;
            default:
                break;
        }
    }

    private boolean canSubmit() {
        // One toast covers any blank field. Whitespace-only text counts as filled, because
        // isEditTextNull matches only exactly empty text.
        if (isEditTextNull(et_phone) || isEditTextNull(et_code)
                || isEditTextNull(et_realName) || isEditTextNull(et_idCard)
                || isEditTextNull(et_bankCard) || isEditTextNull(et_bank)
                || isEditTextNull(et_province) || isEditTextNull(et_city)
                || isEditTextNull(et_bankBranch)) {
            showToast("请完善表单信息");
            return false;
        }
        // The phone format is checked again here because the field may have changed since the code
        // was requested.
        if (!CommonUtil.isMobile(et_phone.getText().toString())) {
            showToast("输入手机号不合法");
            return false;
        }
        return true;
    }

    private boolean isEditTextNull(EditText mEditText) {
        return mEditText.getText() == null || mEditText.getText().toString() == null || "".equalsIgnoreCase(mEditText.getText().toString());
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        switch (event_tag) {
            case sendCheckCode:
                showToast("验证码已发送到您手机上");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable.
                time.start();
                break;
            case addBank:
                showToast("添加银行卡成功");
                stopLoading();
                Intent i = new Intent(this, BankCardActivity.class);
                // The calling screen receives result code 1 with an Intent addressed to
                // BankCardActivity when the card was added.
                setResult(1, i);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so onTick and onFinish no longer touch the buttons after
        // the activity is gone.
        time.cancel();
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Shared by both requests. stopLoading runs even for a code request that never started
        // loading. The "" + turns a null message into the text null.
        stopLoading();
        showToast("" + msg);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the clickable state, label and background that onTick replaced.
            btn_getcode.setClickable(true);
            btn_getcode.setText("获取验证码");
            btn_getcode.setBackgroundResource(R.drawable.selector_button_main_color);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getcode.setClickable(false);
            // Integer division truncates, so 59400 ms left shows 59s.
            btn_getcode.setText(millisUntilFinished / 1000 + "s");
            btn_getcode.setBackgroundResource(R.drawable.circle_corner_grey);
        }
    }
}
