/*
 * Lets the user withdraw either payment funds (type 5) or commission (type 1) to a bank card, with
 * the fee row hidden on both tabs. processLogic loads the user's cards and onSuccess makes the
 * first one the default; the bank row opens BankCardActivity, and onActivityResult replaces the
 * card. Each tab sets type and mBalance, which gotoWithdraw uses as the ceiling, while a watcher
 * computes a 0.6% fee. A valid amount opens the password popup, a passed check calls doWithdraw,
 * and success posts UserChangeMSG on EventBus.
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

/**
 * Handles both its requests through one onSuccess and onError, keyed by the myBanks and saveBill
 * tags.
 */
public class WithdrawalMerchantActivity extends BaseActivity implements DataListener, View.OnClickListener {
    private TitleBar mTitleBar;
    private TextView tv_withdrawal_right, tv_withdrawal_left;
    private View view_right, view_left;
    private EditText et_out_balance;
    private TextView tv_balance;
    private TextView tv_service_charge;
    private TextView tv_bank;
    private Button bt_withdraw;
    /**
     * Two-decimal formatter for the fee, e.g. 6 shows as 6.00.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private String mBalance; // 用户余额
    private TextView tv_tip;
    /**
     * Tag for the card-list request; it must stay distinct from saveBill for the onSuccess switch
     * to route correctly.
     */
    private final int myBanks = 200;
    private String userId;
    private BankCardBO mBankCardBO;
    /**
     * Request code 2 for the card picker; a card is accepted only when it returns with this code
     * and result code 1.
     */
    private final int REQUESTCODE = 2;
    /**
     * type : 5 = 货款 1 = 佣金
     */
    private int type = 0;
    /**
     * Extra key for an incoming balance, though initData overwrites mBalance right after it is
     * read.
     */
    public static String BALANCE = "balance";
    private List<BankCardBO> mList;
    private String name;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            if (requestCode == REQUESTCODE) {
                // Replaces the card that doWithdraw will submit.
                mBankCardBO = (BankCardBO) data.getSerializableExtra("BankCard");
                if (mBankCardBO != null) {
                    String code = mBankCardBO.getCardCode();
                    // Label is the bank name followed by the last four characters of the card
                    // code.
                    tv_bank.setText(mBankCardBO.getBank() + "(" + code.substring(code.length() - 4) + ")");
                }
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
        // Needed before initData, whose tab setup hides this row.
        rl_sxf = getViewById(R.id.rl_sxf);

        mBalance = getIntent().getStringExtra(BALANCE);
        // Selects the payment tab, setting type to 5 and reloading mBalance from the cached
        // payment amount.
        initData();
        tv_bank.setOnClickListener(this);
        bt_withdraw.setOnClickListener(this);
        tv_withdrawal_left.setOnClickListener(this);
        tv_withdrawal_right.setOnClickListener(this);
        tv_withdrawal_left.setText("佣金提现");
        tv_withdrawal_right.setText("货款提现");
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
                // Empty input or a bare "." is treated as 0 so the parse below does not fail.
                String num = "0";
                if (WithdrawalMerchantActivity.this.et_out_balance.getText() != null && !"".equalsIgnoreCase(WithdrawalMerchantActivity.this.et_out_balance.getText().toString()) && !".".equals(WithdrawalMerchantActivity.this.et_out_balance.getText().toString())) {
                    num = WithdrawalMerchantActivity.this.et_out_balance.getText().toString();
                }
                // Fee at 0.6%: typing 1000 gives 6.0, shown as ￥6.00. The label is updated even
                // though rl_sxf is hidden on both tabs.
                float out_balance = 0.006f * Float.parseFloat(num);
                WithdrawalMerchantActivity.this.tv_service_charge.setText("￥" + WithdrawalMerchantActivity.this.fnum.format(out_balance));
            }
        });
    }

    /**
     * Payment tab: type 5, right underline shown, ceiling taken from the user's payment amount.
     */
    private void setBalanceMoneyGetOut() {
        type = 5;
        tv_withdrawal_right.setSelected(true);
        tv_withdrawal_left.setSelected(false);
        view_left.setVisibility(View.INVISIBLE);
        view_right.setVisibility(View.VISIBLE);
        mBalance = UserInfoManager.getInstance().getUserInfoBO().getPayment();
        tv_tip.setText("当前可提现货款： ");
        tv_balance.setText("¥" + mBalance);
        rl_sxf.setVisibility(View.GONE);
    }

    /**
     * Commission tab: type 1, left underline shown, ceiling taken from the bonus amount.
     */
    private void setEmployeeMoneyGetOut() {
        type = 1;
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
        // Opens the withdrawal record list with the type extra "tx".
        mTitleBar.tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(WithdrawalMerchantActivity.this, RecordListActivity.class);
                i.putExtra("type", "tx");
                startActivity(i);
            }
        });
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // userId is reused later by the password check and by saveBill.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        startLoading("正在加载...");
        NetWork.myBanks(myBanks, userId, this);
    }


    @Override
    public void onSuccess(int event_tag, Object object) {
        closeLoading();
        switch (event_tag) {
            // Withdrawal accepted: listeners for UserChangeMSG are asked to reload user info, then
            // a toast confirms.
            case saveBill:
                EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
                showToast("提交成功");
                break;

            // Card list arrived; its first entry becomes the default card.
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
     * With an empty or missing list, the amount label is blanked and mBankCardBO stays null until
     * the user picks a card.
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

    /**
     * Closes the loading indicator for whichever request failed and shows its message.
     */
    @Override
    public void onError(int event_tag, String msg) {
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
                // Passes type 2 to the card picker; the result is matched by REQUESTCODE.
                i.putExtra("type", 2);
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
        // Popup anchored on the withdraw button; its password goes to checkPwd2 before any
        // withdrawal is sent.
        PasswordInputPopWindow pop = new PasswordInputPopWindow(this, this, bt_withdraw);
        pop.setListener(new PasswordPopListener() {

            @Override
            public void submitPassword(String pwd) {
                // 检查密码
                NetWork.checkPwd2(1, pwd, userId, new DataListener() {

                    // Only this branch reaches doWithdraw; the check reports to this inner
                    // listener, not the activity's tag switch.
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
     * Both limits are inclusive: 100 and 50000 pass, 99.99 and 50000.01 do not. The balance
     * ceiling is checked first, and empty or "." input is silently ignored.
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

    private void doWithdraw() { // 处理提现
        // Without a selected card the withdrawal is refused before any loading starts.
        if (mBankCardBO == null) {
            showToast("没有银行卡数据");
            return;
        }
        // Sends the raw typed amount, the card id and type as a string ("5" or "1"); the reply
        // arrives in onSuccess under tag saveBill.
        startLoading("正在加载...");
        // 请求网络
        NetWork.saveBill(saveBill, userId, et_out_balance.getText().toString(), mBankCardBO.getId(), type + "", this);

    }


    /**
     * Tag for the withdrawal request, matched in onSuccess.
     */
    private final int saveBill = 1;
    /**
     * Fee row, hidden on both tabs of this screen.
     */
    private LinearLayout rl_sxf;


}
