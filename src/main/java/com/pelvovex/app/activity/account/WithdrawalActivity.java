/*
 * Lets the user withdraw either the account balance or commission to a bank card. initView binds
 * the views, selects balance mode and attaches a fee preview to the amount field. processLogic
 * then fetches the user's bank cards and shows the first one, and tapping the card label opens
 * BankCardActivity to pick another. Pressing withdraw checks the amount against the selected
 * source and the 100 to 50000 range, asks for a password through PasswordInputPopWindow, verifies
 * it with NetWork.checkPwd2 and only then calls NetWork.saveBill. The card list reply and the
 * withdrawal reply both come back through this activity's onSuccess and onError, told apart by
 * their event tags.
 */
package com.pelvovex.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class WithdrawalActivity extends BaseActivity implements DataListener, View.OnClickListener {

    /**
     * Intent extra key for a balance passed in; initView reads its value, but initData replaces it
     * straight away when it selects balance mode.
     */
    public static String BALANCE = "balance";
    private TitleBar mTitleBar;

    private TextView tv_withdrawal_left;
    private TextView tv_withdrawal_right;
    private View view_right;
    private View view_left;

    private TextView tv_balance;
    private EditText et_out_balance;
    private TextView tv_bank;
    private TextView tv_tip;
    private TextView tv_service_charge;
    /**
     * Formats the fee preview with two decimals, e.g. 1.5 becomes 1.50 and 0 becomes 0.00.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private Button bt_withdraw;
    private LinearLayout rl_sxf;

    /**
     * 传递过来的账户余额
     */
    private String mBalance;
    /**
     * Card the withdrawal is paid to; it is set from the first card of the list or from
     * BankCardActivity's result, and doWithdraw requires it to be non-null.
     */
    private BankCardBO mBankCardBO;
    private List<BankCardBO> mList;
    private String userId;


    /**
     * 调银行卡列表
     */
    private final int myBanks = 200;
    /**
     * Request code for the card picker; onActivityResult reacts only when it arrives together with
     * result code 1.
     */
    private final int REQUESTCODE = 1;
    /**
     * 提现
     */
    private final int saveBill = 1;

    /**
     * 提现类型 0 余额提现 3 佣金提现
     */
    private int type = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1 && requestCode == REQUESTCODE) {
            mBankCardBO = (BankCardBO) data.getSerializableExtra("BankCard");
            if (mBankCardBO != null) {
                String card = mBankCardBO.getCardCode();
                // Only the last four characters of the card code are shown after the bank name,
                // e.g. (1234), so the code must have at least four characters.
                tv_bank.setText(mBankCardBO.getBank() + "(" + card.substring(card.length() - 4) + ")");
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw);
        setStatusBar();
        setWindowStyle();
        initTitle();

        tv_withdrawal_right = getViewById(R.id.tv_withdrawal_right);
        tv_balance = getViewById(R.id.tv_balance);
        et_out_balance = getViewById(R.id.et_out_balance);
        tv_service_charge = getViewById(R.id.tv_service_charge);
        tv_bank = getViewById(R.id.tv_bank);
        tv_tip = getViewById(R.id.tv_tip);
        bt_withdraw = getViewById(R.id.bt_withdraw);

        tv_withdrawal_left = getViewById(R.id.tv_withdrawal_left);
        view_right = getViewById(R.id.view_right);
        view_left = getViewById(R.id.view_left);
        rl_sxf = getViewById(R.id.rl_sxf);

        // This intent value is overwritten by initData below, which reloads the amount from
        // UserInfoManager.
        mBalance = getIntent().getStringExtra(BALANCE);
        // Must run after the views are bound, since the mode switch writes to tv_tip, tv_balance,
        // rl_sxf and both underline views.
        initData();

        tv_bank.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        tv_withdrawal_left.setOnClickListener(this);
        tv_withdrawal_right.setOnClickListener(this);

        tv_withdrawal_left.setText("佣金提现");
        tv_withdrawal_right.setText("余额提现");
    }

    private void initData() {

        setBalanceMoneyGetOut();

        et_out_balance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = "0";
                if (et_out_balance.getText() != null && !"".equalsIgnoreCase(et_out_balance.getText().toString()) && !".".equals(et_out_balance.getText().toString()))
                    num = et_out_balance.getText().toString();
                // The fee preview is 0.6% of the typed amount: 250 gives 1.5, shown as ￥1.50.
                // Empty text or a lone '.' counts as 0 so that parseFloat never receives them.
                float out_balance = Float.parseFloat(num) * (float) 0.006;
                tv_service_charge.setText("￥" + fnum.format(out_balance));
            }
        });
    }

    private void setBalanceMoneyGetOut() {
        // Type 0 is sent to saveBill as "0". mBalance becomes the account balance, which is the
        // upper limit checked in gotoWithdraw.
        type = 0;
        tv_withdrawal_right.setSelected(true);
        tv_withdrawal_left.setSelected(false);
        view_left.setVisibility(View.INVISIBLE);
        view_right.setVisibility(View.VISIBLE);
        mBalance = UserInfoManager.getInstance().getUserInfoBO().getBalance();
        tv_tip.setText("当前可提现余额： ");
        tv_balance.setText("¥" + mBalance);
        // The fee row is shown only in balance mode; commission mode hides it, though the preview
        // text keeps updating.
        rl_sxf.setVisibility(View.VISIBLE);
    }

    private void setEmployeeMoneyGetOut() {
        // Type 3 is sent as "3", and the limit switches to the bonus amount from the cached user
        // info.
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
                Intent i = new Intent(WithdrawalActivity.this, RecordListActivity.class);
                i.putExtra("type", "tx");
                startActivity(i);
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // userId is cached here for both the password check and saveBill, which run later from
        // user taps.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        startLoading("正在加载...");
        // Tag 200 routes the card list reply to the myBanks case of onSuccess; a failure closes
        // the loader and shows the message in onError.
        NetWork.myBanks(myBanks, userId, this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        closeLoading();
        switch (event_tag) {
            case saveBill:
                // After a successful withdrawal, subscribers are told to refresh user info. The
                // activity stays open and the amount field keeps its text.
                EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
                showToast("提交成功");
                break;
            case myBanks:
                BankCardListBO bean = (BankCardListBO) object;
                mList = bean.getBankList();
                showFirstBankCard();
                break;
        }
    }

    private void showFirstBankCard() {
        // With no cards, the available-amount text is blanked and no card is preselected, so a
        // submit stops at doWithdraw's null check unless a card was picked.
        if (mList == null || mList.size() == 0) {
            showToast("没有银行卡数据");
            tv_balance.setText("  ");
            return;
        }
        mBankCardBO = mList.get(0);
        String card = mBankCardBO.getCardCode();
        tv_bank.setText(mBankCardBO.getBank() + "(" + card.substring(card.length() - 4) + ")");
    }

    @Override
    public void onError(int event_tag, String msg) {
        closeLoading();
        showToast(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_withdrawal_left:
                setEmployeeMoneyGetOut();
                break;
            case R.id.tv_withdrawal_right:
                setBalanceMoneyGetOut();
                break;
            case R.id.tv_bank:
                Intent i = new Intent(this, BankCardActivity.class);
                i.putExtra("type", 1);
                // The chosen card comes back in onActivityResult under the BankCard extra.
                startActivityForResult(i, REQUESTCODE);
                break;
            case R.id.bt_withdraw:
                gotoWithdraw();
                break;
        }
    }

    private void doBeforeSubmit() {
        PasswordInputPopWindow pop = new PasswordInputPopWindow(this, this, bt_withdraw);
        pop.setListener(new PasswordPopListener() {
            @Override
            public void submitPassword(String pw) {
                // The reply to event tag 1 goes to this inner listener rather than the activity's
                // onSuccess, so it does not clash with saveBill's tag; only a confirmed password
                // leads to doWithdraw.
                NetWork.checkPwd2(1, pw, userId, new DataListener() {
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

    private void gotoWithdraw() {
        // Nothing happens for empty text or a lone '.'. Otherwise mBalance must parse as a number,
        // the amount must not exceed it, and it must lie within 100 to 50000 inclusive. For
        // example, with 80000 available, 99 is rejected as too small, 60000 as too large, and 500
        // opens the password popup.
        if (et_out_balance.getText() != null && !"".equalsIgnoreCase(et_out_balance.getText().toString()) && !".".equals(et_out_balance.getText().toString())) {
            if (Double.parseDouble(et_out_balance.getText().toString()) <= Double.parseDouble(mBalance)) {
                if (Double.parseDouble(et_out_balance.getText().toString()) < 100) {
                    showToast("提现金额不可小于一百");
                } else if (Double.parseDouble(et_out_balance.getText().toString()) > 50000){
                    showToast("提现金额不可超过五万");
                }else {
                    doBeforeSubmit();

                }
            } else {
                showToast("提现金额不可超过总额");
            }
        }
    }

    private void doWithdraw() {
        if (mBankCardBO == null) {
            showToast("没有银行卡数据");
            return;
        }
        // The loader started here is closed by onSuccess or onError when the saveBill reply
        // arrives; the type is sent as a string.
        startLoading("正在加载...");
        NetWork.saveBill(saveBill, userId, et_out_balance.getText().toString(), mBankCardBO.getId()
                , "" + type, this);
    }
}
