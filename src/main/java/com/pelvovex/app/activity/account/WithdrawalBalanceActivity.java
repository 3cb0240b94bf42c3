/*
 * Lets the user withdraw either account balance (type 0) or commission (type 3) to a bank card. On
 * start, processLogic fetches the user's cards and onSuccess shows the first one as the default;
 * tapping the bank row opens BankCardActivity, and onActivityResult swaps in the picked card. The
 * two tabs set type and mBalance, and gotoWithdraw later checks the typed amount against mBalance,
 * while a text watcher keeps a 1% fee label current. A valid amount opens a password popup, only a
 * successful checkPwd2 leads to doWithdraw, and a successful withdrawal posts a UserChangeMSG on
 * EventBus.
 */
package com.pelvovex.app.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.user.BankCardActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.BankCardBO;
import com.pelvovex.app.bean.BankCardListBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PasswordPopListener;
import com.pelvovex.app.view.PasswordInputPopWindow;
import com.pelvovex.app.view.TitleBar;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own DataListener, so the bank-card list request and the withdrawal request both
 * report through onSuccess and onError, told apart by their integer tags.
 */
public class WithdrawalBalanceActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private TitleBar mTitleBar;
    private TextView tv_withdrawal_right, tv_withdrawal_left;
    private View view_right, view_left;
    private EditText et_out_balance;
    private TextView tv_balance;
    private TextView tv_service_charge;
    private TextView tv_bank;
    private Button bt_withdraw;
    /**
     * Formats the fee with exactly two decimals and at least one integer digit, e.g. 2.5 becomes
     * 2.50 and 0.3 becomes 0.30.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Upper bound for a withdrawal in gotoWithdraw; holds the balance or commission string of
     * whichever tab is selected.
     */
    private String mBalance; // 用户余额
    private TextView tv_tip;
    /**
     * Request tag for the bank-card list; it must differ from saveBill because onSuccess switches
     * on both.
     */
    private final int myBanks = 200;
    /**
     * Fee rate applied to the typed amount in the text watcher, i.e. 1%.
     */
    private final float rate = 0.01f;
    private String userId;
    private BankCardBO mBankCardBO;
    /**
     * Request code for the card picker; onActivityResult ignores results carrying any other code.
     */
    private final int REQUESTCODE = 1;
    /**
     * type : 0 = 余额 3 = 佣金
     */
    private int type = 0;
    /**
     * Intent extra key for a balance string; initView reads it, but initData replaces mBalance
     * straight afterwards.
     */
    public static String BALANCE = "balance";
    private List<BankCardBO> mList;
    private TextView tv_tip_tx;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is taken as a picked card, so backing out of the picker leaves the
        // current card in place.
        if (resultCode == 1) {
            if (requestCode == REQUESTCODE) {
                mBankCardBO = (BankCardBO) data.getSerializableExtra("BankCard");
                if (mBankCardBO != null) {
                    String code = mBankCardBO.getCardCode();
                    // Shows the bank name plus the last four characters of the card code, e.g. a
                    // code ending in 1234 shows as Bank(1234).
                    tv_bank.setText(mBankCardBO.getBank() + "(" + code.substring(code.length() - 4) + ")");
                }
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw_balance);
        setStatusBar();
        setWindowStyle();
        initTitle();
        tv_withdrawal_right = getViewById(R.id.tv_withdrawal_right);
        tv_balance = getViewById(R.id.tv_balance);
        et_out_balance = getViewById(R.id.et_out_balance);
        tv_service_charge = getViewById(R.id.tv_service_charge);
        tv_bank = getViewById(R.id.tv_bank);
        tv_tip = getViewById(R.id.tv_tip);
        tv_tip_tx = getViewById(R.id.tv_tip_tx);
        bt_withdraw = getViewById(R.id.bt_withdraw);
        tv_withdrawal_left = getViewById(R.id.tv_withdrawal_left);
        view_right = getViewById(R.id.view_right);
        view_left = getViewById(R.id.view_left);
        // rl_sxf has to be looked up before initData runs, because setBalanceMoneyGetOut changes
        // its visibility.
        rl_sxf = getViewById(R.id.rl_sxf);

        mBalance = getIntent().getStringExtra(BALANCE);
        // initData selects the balance tab first, so type starts at 0 and mBalance is reloaded
        // from the cached user info.
        initData();
        tv_bank.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        tv_withdrawal_left.setOnClickListener(this);
        tv_withdrawal_right.setOnClickListener(this);
        tv_withdrawal_left.setText("佣金提现");
        tv_withdrawal_right.setText("余额提现");
        setTipContent();
    }

    /**
     * Colours everything after the first three characters (the prefix and its colon) grey, leaving
     * the prefix in the view's own colour.
     */
    private void setTipContent() {
        SpannableString spannableString = new SpannableString("提示:提现金额必须大于200元并为100的整数倍");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip_tx.setText(spannableString);
    }

    private void initData() {
        setBalanceMoneyGetOut();
        et_out_balance.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a lone decimal point counts as zero, so the label shows ￥0.00
                // instead of the parse failing.
                String num = "0";
                if (WithdrawalBalanceActivity.this.et_out_balance.getText() != null && !"".equalsIgnoreCase(WithdrawalBalanceActivity.this.et_out_balance.getText().toString()) && !".".equals(WithdrawalBalanceActivity.this.et_out_balance.getText().toString())) {
                    num = WithdrawalBalanceActivity.this.et_out_balance.getText().toString();
                }
                // Example: typing 250 gives 0.01 × 250 = 2.5, shown as ￥2.50.
                float out_balance = rate * Float.parseFloat(num);
                WithdrawalBalanceActivity.this.tv_service_charge.setText("￥" + WithdrawalBalanceActivity.this.fnum.format(out_balance));
            }
        });
    }

    /**
     * Balance tab: sets type 0, moves the underline to the right tab and shows the fee row.
     */
    private void setBalanceMoneyGetOut() {
        type = 0;
        tv_withdrawal_right.setSelected(true);
        tv_withdrawal_left.setSelected(false);
        view_left.setVisibility(View.INVISIBLE);
        view_right.setVisibility(View.VISIBLE);
        mBalance = UserInfoManager.getInstance().getUserInfoBO().getBalance();
        tv_tip.setText("当前可提现余额： ");
        tv_balance.setText("¥" + mBalance);
        rl_sxf.setVisibility(View.VISIBLE);
    }

    /**
     * Commission tab: sets type 3, moves the underline left, hides the fee row and switches
     * mBalance to the bonus amount.
     */
    private void setEmployeeMoneyGetOut() {
        type = 3;
        tv_withdrawal_right.setSelected(false);
        tv_withdrawal_left.setSelected(true);
        view_left.setVisibility(View.VISIBLE);
        view_right.setVisibility(View.INVISIBLE);
        mBalance = UserInfoManager.getInstance().getUserInfoBO().getBonusNum();
        tv_tip.setText("当前可提现佣金： ");
        tv_balance.setText("¥" + mBalance);
        rl_sxf.setVisibility(View.GONE);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("提现");
        mTitleBar.tv_button_right.setVisibility(View.VISIBLE);
        mTitleBar.tv_button_right.setText("提现记录");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WithdrawalBalanceActivity.this, RecordListActivity.class);
                i.putExtra("type", "tx");
                startActivity(i);
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // userId is set here and reused later by both the password check and the withdrawal
        // request.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        startLoading("正在加载...");
        // The loading indicator stays up until onSuccess or onError closes it.
        NetWork.myBanks(myBanks, userId, this);
    }


    @Override
    public void onSuccess(int event_tag, Object object) {
        closeLoading();
        switch (event_tag) {
            // Withdrawal accepted: the EventBus message asks subscribers to refresh user info,
            // since the amounts have changed.
            case saveBill:
                EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
                showToast("提交成功");
                break;

            case myBanks:
                BankCardListBO bean = (BankCardListBO) object;
                mList = bean.getBankList();
                showFirstBankCard();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first card as the default. With no cards it blanks the amount label, and
     * mBankCardBO stays null unless one is picked, so doWithdraw refuses to submit.
     */
    private void showFirstBankCard() {
        if (mList != null && mList.size() != 0) {
            mBankCardBO = mList.get(0);
            String code = mBankCardBO.getCardCode();
            tv_bank.setText(mBankCardBO.getBank() + "(" + code.substring(code.length() - 4) + ")");
        } else {
            showToast("没有银行卡数据");
            tv_balance.setText("  ");
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // Shared by both tagged requests; the message from the listener is shown as is.
        closeLoading();
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdrawal_left:
                setEmployeeMoneyGetOut();
                break;
            case R.id.tv_withdrawal_right:
                setBalanceMoneyGetOut();
                break;
            case R.id.tv_bank:
                Intent i = new Intent(this, BankCardActivity.class);
                // Extra type 1 is passed to the card picker, and the picked card comes back
                // through onActivityResult under REQUESTCODE.
                i.putExtra("type", 1);
                startActivityForResult(i, REQUESTCODE);
                break;
            case R.id.bt_withdraw:
                gotoWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出输入密码的小窗口
     */
    private void doBeforeSubmit() {
        // The popup is anchored on the withdraw button. A failed password check only shows its
        // message, and only a successful one continues to doWithdraw.
        PasswordInputPopWindow pop = new PasswordInputPopWindow(this, this, bt_withdraw);
        pop.setListener(new PasswordPopListener() {

            @Override
            public void submitPassword(String pwd) {
                // 检查密码
                NetWork.checkPwd2(1, pwd, userId, new DataListener() {

                    // The password check uses tag 1, the same value as saveBill, but reports to
                    // this separate listener, so it never reaches the activity's onSuccess.
                    @Override
                    public void onSuccess(int event_tag, Object object) {
                        doWithdraw();
                    }

                    @Override
                    public void onError(int event_tag, String msg) {
                        showToast(msg);
                    }
                });
            }
        });
        pop.showPopwindow();
    }

    /**
     * Checks run in this order: not above mBalance, not below 100, not above 50000. With mBalance
     * 80 and input 90, the first check fails, so the user sees the exceeds-total message rather
     * than the below-100 one. Empty or "." input does nothing.
     */
    private void gotoWithdraw() {
        // 验证提供的信息是否满足条件
        if (et_out_balance.getText() != null && !"".equalsIgnoreCase(et_out_balance.getText().toString()) && !".".equals(et_out_balance.getText().toString())) {
            if (Double.parseDouble(et_out_balance.getText().toString()) <= Double.parseDouble(mBalance)) {
                if (Double.parseDouble(et_out_balance.getText().toString()) < 100) {
                    showToast("提现金额不可小于一百");
                } else if (Double.parseDouble(et_out_balance.getText().toString()) > 50000) {
                    showToast("提现金额不可超过五万");
                } else {
                    doBeforeSubmit();
                }
            } else {
                showToast("提现金额不可超过总额");
            }
        }
    }

    private void doWithdraw() {
        // Reached only after the password check; without a selected card there is no card id to
        // send.
        if (mBankCardBO == null) {
            showToast("没有银行卡数据");
            return;
        }
        // The request sends the raw typed text as the amount and type as a string ("0" or "3"),
        // and the result comes back to onSuccess under tag saveBill.
        startLoading("正在加载...");
        // 请求网络
        NetWork.saveBill(saveBill, userId, et_out_balance.getText().toString(), mBankCardBO.getId(), type + "", this);
    }


    /**
     * Tag for the withdrawal request, matched in onSuccess.
     */
    private final int saveBill = 1;
    /**
     * Fee row, shown only while the balance tab is selected.
     */
    private LinearLayout rl_sxf;


}
