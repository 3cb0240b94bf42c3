/*
 * Lets the user top up their balance: the user types an amount and picks Alipay or WeChat, the app
 * requests an order from the server, and the reply starts the matching payment SDK. initView wires
 * the views and the amount filter, processLogic shows the current balance from UserInfoManager,
 * and onClick handles both the payment choice and submission. pay_type is the shared state:
 * setPayWayImage writes it and keeps the two check icons in step, doRequest reads it to choose the
 * request tag, and onSuccess branches on that tag. Alipay results arrive on a worker thread and
 * are handed to mHandler for display.
 */
package com.pelvovex.app.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.bean.ZFBBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.PayResult;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.PayUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.TitleBar;

public class RechargeActivity extends BaseActivity implements
        View.OnClickListener, DataListener {

    private TitleBar mTitleBar;
    private String userId;
    private Button bt_recharge;
    private RelativeLayout rl_wx, rl_zfb;
    private EditText et_money;
    private UserInfoBO mUserInfoBO;
    private TextView tv_myTotalMoney;
    private ImageView iv_check_zfb, iv_check_wx;

    //微信支付
    private final int payOrder = 2;
    /**
     * Request tags and pay types share one int space: the WeChat order is sent under tag payOrder
     * (2) while its pay type is pay_wx (1), whereas Alipay uses 5 for both, so onSuccess tells the
     * two replies apart by tag alone.
     */
    private final int pay_zfb = 5;
    private final int pay_wx = 1;
    /**
     * Written only through setPayWayImage, so the selected icon and the value sent to the server
     * agree.
     */
    private int pay_type = pay_zfb;//默认支付宝
    /**
     * The what-code of the message that carries the Alipay result string; it equals pay_wx by
     * value, but the two are only compared in unrelated switches.
     */
    private static final int SDK_PAY_FLAG = 1;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        setStatusBar();
        setWindowStyle();
        initTitle();
        rl_wx = getViewById(R.id.rl_wx);
        rl_zfb = getViewById(R.id.rl_zfb);
        et_money = getViewById(R.id.et_money);
        bt_recharge = getViewById(R.id.bt_recharge);
        iv_check_wx = getViewById(R.id.iv_check_wx);
        iv_check_zfb = getViewById(R.id.iv_check_zfb);
        tv_myTotalMoney = getViewById(R.id.tv_myTotalMoney);

        //默认选中支付宝
        setPayWayImage(pay_zfb);

        rl_wx.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);

        initEditTextInput();
    }

    private void initEditTextInput() {
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the field whenever its whole text is a single "0", so an amount cannot
                // start with zero: typing "0" then "5" leaves "5", and "0.5" cannot be typed from
                // the left.
                if (s != null) {
                    String text = s.toString();
                    if (s.toString().length() == 1 && text.equals("0")) {
                        s.clear();
                    }
                }
            }
        });
    }

    /**
     * Stores the type first, then marks one check icon selected; a type other than pay_wx or
     * pay_zfb is stored but leaves both icons unchanged.
     */
    private void setPayWayImage(int type) {
        pay_type = type;
        switch (pay_type) {
            case pay_wx:
                iv_check_wx.setSelected(true);
                iv_check_zfb.setSelected(false);
                break;
            case pay_zfb:
                iv_check_wx.setSelected(false);
                iv_check_zfb.setSelected(true);
                break;
        }
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.tv_title.setText("充值");
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initData();
    }

    private void initData() {
        // Assumes a cached user is present; the balance line is "¥" followed by whatever
        // getBalance returns.
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        userId = mUserInfoBO.getId();
        tv_myTotalMoney.setText("¥" + mUserInfoBO.getBalance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx:
                setPayWayImage(pay_wx);
                break;
            case R.id.rl_zfb:
                setPayWayImage(pay_zfb);
                break;
            case R.id.bt_recharge:
                doRequest();
                break;
        }
    }

    private void doRequest() {
        // Empty input is caught here, before parsing, so the parse below only sees non-empty text.
        if (et_money.getText() == null || et_money.getText().toString().length() == 0) {
            showToast("请填入金额");
            return;
        }
        double money;
        try {
            money = Double.parseDouble(et_money.getText().toString());
        } catch (NumberFormatException e) {
            // Text that is no amount, such as a lone decimal point.
            showToast("请输入正确的金额");
            return;
        }
        // The cap is inclusive: 50000 passes and 50000.01 is refused; there is no lower bound
        // check here.
        if (money > 50000) {
            showToast("单次充值金额不可超过五万");
            return;
        }
        // The loading indicator is closed in onSuccess or onError, whichever the request calls
        // back.
        startLoading("正在提交...");
        switch (pay_type) {
            case pay_wx:
                // The raw text is sent, not the parsed double, so "100.50" reaches the server as
                // typed; the pay type travels as a string such as "1".
                NetWork.payOrder(payOrder, userId, et_money.getText().toString(), "" + pay_type, this);
                break;
            case pay_zfb:
                NetWork.payOrder(pay_zfb, userId, et_money.getText().toString(), "" + pay_type, this);
                break;
        }
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        switch (event_tag) {
            // A WeChat reply is passed on through its toString() to PayUtil, while an Alipay reply
            // must be a ZFBBO, whose getZfbResult() string becomes the order info for the SDK.
            case payOrder:
                doWXPay(object.toString());
                break;
            case pay_zfb:
                ZFBBO mZFBBO = (ZFBBO) object;
                doZFBPay(mZFBBO.getZfbResult());
                break;
        }
    }

    private void doWXPay(String result) {
        PayUtil.payByWechat(result);
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(msg);
    }


    /**
     * Created on the main thread as an instance field, so its messages run there; it parses the
     * raw Alipay result into a PayResult and shows a toast chosen by its status code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    LUtil.e("支付宝返回:" + payResult);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        TUtil.show("支付成功");
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            TUtil.show("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            TUtil.show("支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void doZFBPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                // PayTask.pay blocks until the payment flow ends, which is why it runs off the
                // main thread; the result is posted to mHandler instead of touching the UI here.
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Each tap on a successful Alipay order starts a fresh thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
