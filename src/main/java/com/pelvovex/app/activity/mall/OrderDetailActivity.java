/*
 * Checkout screen for one or more orders passed in as a serialized OrderBO. On start it sends two
 * requests, one for recharge-number data and one for the user center data, and it shows the order
 * list, the first order's address and the total. The user picks a payment method, may pick a
 * voucher and one recharge option, then presses pay. beforePay gates a password popup;
 * submitPassword verifies the password, a checkPwd2 success sends the pay request, and a payOrder
 * success either ends on the success screen or starts an Alipay PayTask whose result comes back
 * through mHandler. Every network reply returns through onSuccess or onError, keyed by the event
 * tags below.
 */
package com.pelvovex.app.activity.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.user.AddressManageActivity;
import com.pelvovex.app.activity.user.PayFailActivity;
import com.pelvovex.app.activity.user.PaySuccessActivity;
import com.pelvovex.app.activity.user.TicketActivity;
import com.pelvovex.app.adapter.LVOrderAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.AddressBO;
import com.pelvovex.app.bean.CheckRechargeNumBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.bean.TicketResultBO;
import com.pelvovex.app.bean.UserCenterBO;
import com.pelvovex.app.bean.UserVoucherBO;
import com.pelvovex.app.bean.ZFBBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.PayResult;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PasswordPopListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.PasswordInputPopWindow;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, DataListener, PasswordPopListener {

    private Toolbar mTitleBar;
    private RelativeLayout rl_address, rl_ye, rl_zfb, rl_hxf, rl_block, rl_num, rl_wx;
    private ListView mListView;
    private ImageView iv_check_block, iv_check_num;
    private ImageView iv_check_ye, iv_check_hxf, iv_check_wx, iv_check_zfb;
    private TextView tv_button_pay, tv_ticket, tv_addInfo, tv_totalPrice, tv_total_tip, tv_hxf, tv_ye, tv_ticket_tp;

    private PasswordInputPopWindow pop;

    private UserVoucherBO mUserVoucherBO;
    private AddressBO mAddressBO;
    private OrderBO mOrderBO;
    private UserCenterBO mUserCenterBO;
    private CheckRechargeNumBO mCheckRechargeNumBO;
    private TicketResultBO mTicketResultBO;
    private TextView tv_check_num_price, tv_check_block_price;
    private String userId;
    /**
     * Event tags passed to NetWork and switched on in onSuccess and onError, so they must stay
     * distinct from one another; they are a separate space from the request codes below.
     */
    private final int center = 1, checkPwd2 = 2, payOrder = 3, checkRechargeNum = 200, useVoucher = 8;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int request_address = 1, request_ticket = 2;
    /**
     * Holds one of the pay_* values, set by the set*Pay methods. It stays 0 when the intent's
     * payType extra is not null, "2", "3" or "4", and beforePay's switch has no case for 0, so pay
     * is refused until the user taps a method.
     */
    private int payType;
    /**
     * These values are sent to the server as payType, and beforePay switches on them.
     */
    private final int pay_ye = 3, pay_hxf = 4, pay_wx = 1, pay_xj = 2, pay_zfb = 5;
    /**
     * Recharge option sent as the last payOrder2 argument: 0 is none, 1 is the rl_num option and 2
     * is the rl_block option.
     */
    private int flag = 0;
    /**
     * The intent's "payType" extra; when present it hides one of the balance and rl_hxf rows and
     * preselects the method.
     */
    private String onlyPayType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        setWhiteStatusFullStatus();
        setTitle();
        rl_address = getViewById(R.id.rl_address);

        rl_ye = getViewById(R.id.rl_ye);
        rl_zfb = getViewById(R.id.rl_zfb);
        rl_hxf = getViewById(R.id.rl_hxf);
        rl_block = getViewById(R.id.rl_block);
        rl_num = getViewById(R.id.rl_num);


        mListView = getViewById(R.id.mListView);
        iv_check_block = getViewById(R.id.iv_check_block);
        iv_check_num = getViewById(R.id.iv_check_num);
        tv_check_block_price = getViewById(R.id.tv_check_block_price);
        tv_check_num_price = getViewById(R.id.tv_check_num_price);
        tv_addInfo = getViewById(R.id.tv_addInfo);
        tv_total_tip = getViewById(R.id.tv_total_tip);
        tv_ticket = getViewById(R.id.tv_ticket);
        rl_wx = getViewById(R.id.rl_wx);
        tv_ticket_tp = getViewById(R.id.tv_ticket_tp);


        iv_check_ye = getViewById(R.id.iv_check_ye);
        iv_check_hxf = getViewById(R.id.iv_check_hxf);
        iv_check_wx = getViewById(R.id.iv_check_wx);
        iv_check_zfb = getViewById(R.id.iv_check_zfb);
        tv_ye = getViewById(R.id.tv_ye);
        tv_hxf = getViewById(R.id.tv_hxf);


        tv_totalPrice = getViewById(R.id.tv_totalPrice);
        tv_button_pay = getViewById(R.id.tv_button_pay);
        // Every listener here is this activity, and onClick tells the views apart by id.
        tv_button_pay.setOnClickListener(this);

        rl_address.setOnClickListener(this);

        rl_hxf.setOnClickListener(this);
        rl_block.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_ye.setOnClickListener(this);


        tv_ticket.setOnClickListener(this);
    }

    private void setTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        mOrderBO = (OrderBO) getIntent().getSerializableExtra("OrderBO");
        onlyPayType = getIntent().getStringExtra("payType");

        // Without an OrderBO extra no request is sent and the screen stays empty.
        if (mOrderBO != null) {

            // This request and doUserInfoRequest run at the same time, so their replies may arrive
            // in either order.
            checkRechargeNum();
            try {
                // The catch covers a missing or empty order list and leaves the address null, so
                // beforePay asks the user to pick one.
                mAddressBO = mOrderBO.getOrderList().get(0).getAddr();
            } catch (Exception e) {
                mAddressBO = null;
            }
            tv_totalPrice.setText("¥" + mOrderBO.getTotalPrice());
            doUserInfoRequest();

            initListView();
            setAddressToView();
            // "3" and "2" both hide the rl_hxf row and preselect balance, "4" hides the balance
            // row and preselects rl_hxf, and null keeps both rows with balance preselected.
            if (onlyPayType == null) {
                setYEPay();
            } else if ("3".equalsIgnoreCase(onlyPayType)) {//余额支付
                rl_hxf.setVisibility(View.GONE);
                setYEPay();
            } else if ("4".equalsIgnoreCase(onlyPayType)) {//回馈符支付
                rl_ye.setVisibility(View.GONE);
                setHXFPay();
            } else if ("2".equalsIgnoreCase(onlyPayType)) {//余额支付
                rl_hxf.setVisibility(View.GONE);
                setYEPay();
            }
        }
    }

    private void checkRechargeNum() {
        String orderIds = "";
        // Ids are joined with commas, e.g. ids 12 and 34 give "12,34,". doTicketNetWork and
        // doPayOrderRequest build the same string and must keep matching it.
        for (int i = 0; i < mOrderBO.getOrderList().size(); i++) {
            orderIds += mOrderBO.getOrderList().get(i).getId() + ",";
        }
        // The reply is stored by onSuccess under the checkRechargeNum tag and fills the two option
        // prices.
        NetWork.checkRechargeNum(checkRechargeNum, orderIds, this);
    }

    private void setBalance() {
        // Called only after a center success, so mUserCenterBO is set here.
        tv_hxf.setText(mUserCenterBO.getUser().getRechargeNum() + "");
        tv_ye.setText("¥" + mUserCenterBO.getUser().getBalance());
    }

    private void doUserInfoRequest() {
        startLoading("正在加载数据...");
        NetWork.center(center, userId, this);
    }

    private void setAddressToView() {
        // An address without an id leaves the earlier text on screen, while beforePay still
        // refuses it.
        if (mAddressBO != null && mAddressBO.getId() != null) {
            tv_addInfo.setText("收件人:" + mAddressBO.getName() + "  电话:" + mAddressBO.getPhone() + "\n地址:" + mAddressBO.getAddr());
        }
    }

    private void initListView() {
        LVOrderAdapter adapter = new LVOrderAdapter(this, mOrderBO.getOrderList());
        mListView.setAdapter(adapter);
        CommonUtil.setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_pay:
                // The popup calls submitPassword with the entered password; nothing is sent before
                // that.
                if (beforePay()) {
                    pop = new PasswordInputPopWindow(this, this, v);
                    pop.setListener(this);
                    pop.showPopwindow();
                }
                break;
            case R.id.rl_address:
                Intent i = new Intent(this, AddressManageActivity.class);
                i.putExtra("isForSelect", true);
                startActivityForResult(i, request_address);
                break;
            case R.id.tv_ticket:
                voucherList();
                break;
            case R.id.rl_block:
                // rl_block and rl_num act as one toggle group: tapping rl_num gives flag 1, then
                // tapping rl_block clears rl_num and gives flag 2, and tapping rl_block again
                // gives flag 0. Only the tip text changes; the total is untouched.
                iv_check_num.setSelected(false);
                if (iv_check_block.isSelected()) {
                    iv_check_block.setSelected(false);
                    tv_total_tip.setText("含消费金:0.0");
                    flag = 0;
                } else if (mCheckRechargeNumBO == null) {
                    // Needs the checkRechargeNum response; mCheckRechargeNumBO stays null until it
                    // arrives, and for good when it failed, so nothing is ticked.
                    showToast("未获取到消费金信息");
                } else {
                    iv_check_block.setSelected(true);
                    tv_total_tip.setText("含消费金:" + mCheckRechargeNumBO.getRechargeBlock());
                    flag = 2;

                }
                break;
            case R.id.rl_num:
                iv_check_block.setSelected(false);
                if (iv_check_num.isSelected()) {
                    iv_check_num.setSelected(false);
                    tv_total_tip.setText("含消费金:0.0");
                    flag = 0;
                } else if (mCheckRechargeNumBO == null) {
                    showToast("未获取到消费金信息");
                } else {
                    iv_check_num.setSelected(true);
                    tv_total_tip.setText("含消费金:" + mCheckRechargeNumBO.getRechargeNum());
                    flag = 1;
                }
                break;
            case R.id.rl_ye:
                setYEPay();
                break;
            case R.id.rl_hxf:
                setHXFPay();
                break;
            case R.id.rl_zfb:
                setZFBPay();
                break;
            case R.id.rl_wx:
                setWXPay();
                break;
        }
    }

    /**
     * TicketActivity gets the orders so it can offer vouchers; the choice returns under
     * request_ticket.
     */
    private void voucherList() {
        Intent i = new Intent(this, TicketActivity.class);
        i.putExtra("type", "select");
        i.putExtra("OrderBO", mOrderBO);
        startActivityForResult(i, request_ticket);
    }

    /**
     * Returns true only when an address with an id is set, the center response has arrived and
     * the chosen method passes its check.
     * Types 1 and 5 always pass; type 2 and any unlisted value never do.
     */
    private boolean beforePay() {
        boolean canPay = false;
        if (mAddressBO == null || mAddressBO.getId() == null) {
            canPay = false;
            showToast("请选择填入地址信息");
        } else if (mUserCenterBO == null) {
            // The balance checks below and doPayOrderRequest read the center response, which has
            // not arrived yet or failed.
            showToast("未获取到用户信息");
        } else {
            // total is the order's original price, not the voucher-reduced amount shown after
            // useVoucher.
            float total = Float.valueOf(mOrderBO.getTotalPrice());
            switch (payType) {
                case pay_wx://微信支付
                    canPay = true;
                    break;
                case pay_xj://线下支付

                    break;
                case pay_ye://余额支付
                    float ye = Float.valueOf(mUserCenterBO.getUser().getBalance());
                    // Balance may equal the total, whereas the rl_hxf check below needs strictly
                    // more: with total 10, a balance of 10 passes but a recharge number of 10
                    // fails.
                    if (total <= ye) {
                        canPay = true;
                    } else {
                        canPay = false;
                        showToast("余额不足");
                    }
                    break;
                case pay_hxf://回馈符支付
                    float hxf = Float.valueOf(mUserCenterBO.getUser().getRechargeNum());
                    if (hxf > total) {
                        canPay = true;
                    } else {
                        canPay = false;
                        showToast("赞不够");
                    }
                    break;
                case pay_zfb://支付宝支付
                    canPay = true;
                    break;
            }
        }
        return canPay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker that returns no data changes nothing, and super is only called when data is
        // present.
        if (data != null) {
            switch (requestCode) {
                case request_address:
                    // The stored address is replaced even when the extra is missing, in which case
                    // it becomes null and beforePay asks again.
                    mAddressBO = (AddressBO) data.getSerializableExtra("AddressBO");
                    setAddressToView();
                    break;
                case request_ticket:
                    // A voucher with id 0 is still stored, so doPayOrderRequest takes its voucher
                    // branch and sends "0".
                    mUserVoucherBO = (UserVoucherBO) data.getSerializableExtra("UserVoucherBO");
                    doTicketRequest();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void doTicketRequest() {
        // No voucher or id 0 restores the original total and hides the voucher line.
        if (mUserVoucherBO == null || mUserVoucherBO.getId() == 0) {
            tv_totalPrice.setText("¥" + mOrderBO.getTotalPrice());
            tv_ticket_tp.setVisibility(View.GONE);
        } else {
            doTicketNetWork();
        }

    }

    private void doTicketNetWork() {
        String orderIds = "";
        for (int i = 0; i < mOrderBO.getOrderList().size(); i++) {
            orderIds += mOrderBO.getOrderList().get(i).getId() + ",";
        }
        startLoading("正在加载...");
        // The reply comes back under the useVoucher tag and resetOrderView shows the server's
        // reduced total.
        NetWork.useVoucher(useVoucher, orderIds, mUserVoucherBO.getId() + "", this);

    }

    private void endLoading() {
        stopLoading();
    }

    @Override
    public void onSuccess(int event_tag, Object obj) {
        // The loading indicator is stopped for every tag, as each request starts one.
        endLoading();
        switch (event_tag) {
            case checkRechargeNum:
                mCheckRechargeNumBO = (CheckRechargeNumBO) obj;
                setCheckRechargeNumToView();
                break;
            case payOrder:
                doAfterPayOrderResponse(obj);
                // Posted after every payOrder success, WeChat included, so other screens refresh
                // the user's data.
                EventBus.getDefault().post(new UserChangeMSG("更新用户信息"));
                break;
            case checkPwd2:
                // A successful password check is what triggers the actual payment request.
                doPayOrderRequest();
                break;
            case center:
                mUserCenterBO = (UserCenterBO) obj;
                // Stores the fresh user globally as well as locally.
                UserInfoManager.getInstance().setUserInfoBO(mUserCenterBO.getUser());
                setBalance();
                break;
            case useVoucher:
                mTicketResultBO = (TicketResultBO) obj;
                resetOrderView();
                break;
        }
    }

    private void setCheckRechargeNumToView() {
        tv_check_block_price.setText(mCheckRechargeNumBO.getRechargeBlock());
        tv_check_num_price.setText(mCheckRechargeNumBO.getRechargeNum());
    }

    private void doAfterPayOrderResponse(Object obj) {
        switch (payType) {
            // WeChat only shows a toast; no payment flow starts.
            case pay_wx:
                showToast("暂未开通");
                break;
            case pay_zfb:
                // For Alipay the server reply carries the order string that PayTask needs.
                ZFBBO mZFBBO = (ZFBBO) obj;
                doZFBPay(mZFBBO.getZfbResult());
                break;
            // Balance and rl_hxf payments are settled by the server, so a success reply means the
            // payment is done.
            default:
                showToast("支付成功");
                Intent i = new Intent(this, PaySuccessActivity.class);
                i.putExtra("type", payType);
                // The passed amount is the displayed total, which already reflects a voucher.
                i.putExtra("money", tv_totalPrice.getText().toString());
                // Only the first order's shop name is shown on the success screen.
                i.putExtra("storeName", mOrderBO.getOrderList().get(0).getShop().getName());
                startActivity(i);
                finish();
                break;
        }
    }

    private void resetOrderView() {
        tv_ticket_tp.setVisibility(View.VISIBLE);
        // Shows the voucher's name with the amount it takes off.
        tv_ticket_tp.setText(mTicketResultBO.getvName() + ":" + mTicketResultBO.getPrePayment() + "元");
        tv_totalPrice.setText("¥" + mTicketResultBO.getTotalPrice());
    }

    private void doPayOrderRequest() {
        String orderIds = "";
        for (int i = 0; i < mOrderBO.getOrderList().size(); i++) {
            orderIds += mOrderBO.getOrderList().get(i).getId() + ",";
        }
        startLoading("正在支付...");
        // mUserCenterBO and mAddressBO are non-null here because beforePay required both before
        // the popup could open.
        if (mUserVoucherBO == null) {
            // The original total is sent here; the voucher id, when present, is passed as an extra
            // argument.
            NetWork.payOrder2(payOrder, userId, mOrderBO.getTotalPrice(), orderIds, mUserCenterBO.getUser().getOpenId(), "buy", payType + "", mAddressBO.getId(), flag + "", this);
        } else {
            NetWork.payOrder2(payOrder, userId, mOrderBO.getTotalPrice(), orderIds, mUserCenterBO.getUser().getOpenId(), "buy", payType + "", mAddressBO.getId(), mUserVoucherBO.getId() + "", flag + "", this);
        }

    }


    @Override
    public void onError(int event_tag, String msg) {
        endLoading();
        // A failed payment leaves this screen for the failure screen, while other failures only
        // show a toast so the user can retry.
        if (payOrder == event_tag) {
            Intent i = new Intent(this, PayFailActivity.class);
            i.putExtra("reason", msg);
            startActivity(i);
            finish();
        } else {
            showToast(msg);
        }
    }

    private void setZFBPay() {
        // Each setter sets payType and ticks exactly one of the four method icons.
        payType = pay_zfb;
        iv_check_ye.setSelected(false);
        iv_check_hxf.setSelected(false);
        iv_check_wx.setSelected(false);
        iv_check_zfb.setSelected(true);
    }

    private void setWXPay() {
        payType = pay_wx;
        iv_check_ye.setSelected(false);
        iv_check_hxf.setSelected(false);
        iv_check_wx.setSelected(true);
        iv_check_zfb.setSelected(false);
    }


    private void setYEPay() {
        payType = pay_ye;
        iv_check_ye.setSelected(true);
        iv_check_hxf.setSelected(false);
        iv_check_wx.setSelected(false);
        iv_check_zfb.setSelected(false);
    }

    private void setHXFPay() {
        payType = pay_hxf;
        iv_check_ye.setSelected(false);
        iv_check_hxf.setSelected(true);
        iv_check_wx.setSelected(false);
        iv_check_zfb.setSelected(false);
    }

    @Override
    public void submitPassword(String pwd) {
        startLoading("正在加载...");
        NetWork.checkPwd2(checkPwd2, pwd, userId, this);
    }

    /**
     * The only message type mHandler handles, sent by doZFBPay.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string returned by PayTask.
                    PayResult payResult = new PayResult((String) msg.obj);
                    LUtil.e("支付宝返回:" + payResult.toString());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        TUtil.show("支付成功");
                        // Same success exit as doAfterPayOrderResponse for balance payments.
                        Intent i = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
                        i.putExtra("type", payType);
                        i.putExtra("money", tv_totalPrice.getText().toString());
                        i.putExtra("storeName", mOrderBO.getOrderList().get(0).getShop().getName());
                        startActivity(i);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            TUtil.show("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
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
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // Moves the blocking PayTask result from the worker thread back to the main
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
