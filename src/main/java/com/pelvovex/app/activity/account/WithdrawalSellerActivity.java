/*
 * Runs the merchant withdrawal screen, which opens in referral-bonus mode (type 4) and can switch
 * to commission mode (type 3). Each mode reads its available balance from the cached user info.
 * processLogic loads the user's bank cards and preselects the first one, and the card picker can
 * replace that choice later. Typing an amount shows a live 0.6% fee. Submitting checks the amount
 * against the balance and fixed limits, then asks for a password. Only after that password passes
 * checkPwd2 is saveBill sent with the amount, card id and type, and a UserChangeMSG is posted on
 * success.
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
 * 商户提现主页
 */
public class WithdrawalSellerActivity extends BaseActivity implements
		DataListener, View.OnClickListener {

	/**
	 * myBanks and saveBill are event tags passed to NetWork and matched again in onSuccess, while
	 * REQUESTCODE marks the bank-card picker result in onActivityResult.
	 */
	private final int myBanks = 200;
	private final int REQUESTCODE = 2;
	private final int saveBill = 1;
	private List<BankCardBO> mList;
	private BankCardBO mBankCardBO;
	private String mBalance;
	private String userId;
	/**
	 * Always two decimals and at least one integer digit, so a fee of 0.6 shows as "0.60".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	/**
	 * Sent to saveBill as a string ("3" or "4"), and set only by the two mode methods.
	 */
	private int type = 0; // 类型 3：员工提现 4：推荐奖提现
	private String name;

	private TitleBar mTitleBar;
	private TextView tv_withdrawal_right;
	private TextView tv_withdrawal_left;
	private TextView tv_balance;
	private EditText et_out_balance;
	private TextView tv_service_charge;
	private TextView tv_bank;
	private TextView tv_tip; // 提现类型
	private Button bt_withdraw;
	private View view_right;
	private View view_left;
	private LinearLayout rl_sxf;

	/**
	 * Intent extra key for the balance. initView reads it into mBalance before initData replaces
	 * it with the referral balance.
	 */
	public static String BALANCE = "balance";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the picker request counts, and the chosen card arrives under the
		// "BankCard" extra. A null card keeps the previous selection.
		if (resultCode == 1
				&& requestCode == REQUESTCODE) {
			mBankCardBO = (BankCardBO) data.getSerializableExtra("BankCard");
			if (mBankCardBO != null) {
				String cardCode = mBankCardBO.getCardCode();
				// Shows bank name plus the last four digits, e.g. card code ending "1234" gives
				// "Bank(1234)". cardCode needs at least four characters or substring throws.
				tv_bank.setText(mBankCardBO.getBank() + "("
						+ cardCode.substring(cardCode.length() - 4) + ")");
			}
		}

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
		setStatusBar();
		setWindowStyle();
		this.initTitle();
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
		mBalance = getIntent().getStringExtra(WithdrawalSellerActivity.BALANCE);
		// Must run after every getViewById call, because setTJJMoneyGetOut touches the tab,
		// indicator and balance views.
		this.initData();
		tv_bank.setOnClickListener(this);
		bt_withdraw.setOnClickListener(this);
		tv_withdrawal_left.setOnClickListener(this);
		tv_withdrawal_right.setOnClickListener(this);
		// Left tab is commission (type 3) and right tab is referral bonus (type 4), matching the
		// cases in onClick.
		tv_withdrawal_left.setText("佣金提现");
		tv_withdrawal_right.setText("推荐奖提现");

	}

	private void initData() {
		this.setTJJMoneyGetOut();

		et_out_balance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text or a lone "." is treated as 0 so parseFloat does not throw on a
				// half-typed number.
				String num = "";
				if (et_out_balance.getText() == null
						|| "".equalsIgnoreCase(et_out_balance.getText()
								.toString())
						|| ".".equals(et_out_balance.getText().toString())) {
					num = "0";
				} else {
					num = et_out_balance.getText().toString();
				}
				float out_balance = Float.parseFloat(num);
				// Fee is 0.6% of the amount, e.g. "1000" gives 6.0, shown as "￥6.00".
				out_balance = out_balance * (float) 0.006;
				tv_service_charge.setText("￥"
						+ fnum.format(out_balance));

			}
		});
	}

	/**
	 * Referral mode: type 4, right tab selected, right indicator shown, and mBalance set to
	 * referNum, which gotoWithdraw later uses as the cap.
	 */
	private void setTJJMoneyGetOut() {
		type = 4;
		tv_withdrawal_right.setSelected(true);
		tv_withdrawal_left.setSelected(false);
		view_left.setVisibility(View.INVISIBLE);
		view_right.setVisibility(View.VISIBLE);
		mBalance = UserInfoManager.getInstance().getUserInfoBO().getReferNum();
		tv_tip.setText("当前可提现推荐奖： ");
		tv_balance.setText("¥" + mBalance);
		rl_sxf.setVisibility(View.GONE);
	}

	/**
	 * Commission mode: type 3, left tab selected, left indicator shown, and mBalance taken from
	 * bonusNum.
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
			public void onClick(View arg0) {
				// Opens the record list with type "tx".
				Intent i = new Intent(WithdrawalSellerActivity.this,
						RecordListActivity.class);
				i.putExtra("type", "tx");
				startActivity(i);
			}
		});

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// userId is reused by the card request, the password check and saveBill.
		userId = UserInfoManager.getInstance().getUserInfoBO().getId();
		startLoading("正在加载...");
		// Loads the user's bank cards. showFirstBankCard picks the first one as the default withdrawal
		// card.
		NetWork.myBanks(myBanks, userId, this);
	}

	@Override
	public void onSuccess(int event_tag, Object obj) {
		closeLoading();
		switch (event_tag) {
		case myBanks:
			BankCardListBO bean = (BankCardListBO) obj;
			mList = bean.getBankList();
			showFirstBankCard();
			break;
		case saveBill:
			// Subscribers are told to refresh user info after a submitted withdrawal. The entered
			// amount is not cleared here.
			EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
			showToast("提交成功");
			break;
		}
	}

	private void showFirstBankCard() {
		// With no cards, mBankCardBO stays null unless one is picked later, and doWithdraw then
		// stops with the same toast.
		if (mList == null || mList.size() == 0) {
			showToast("没有银行卡数据");
			tv_balance.setText("  ");
		} else {
			mBankCardBO = mList.get(0);
			String cardCode = mBankCardBO.getCardCode();
			tv_bank.setText(mBankCardBO.getBank() + "("
					+ cardCode.substring(cardCode.length() - 4) + ")");
		}
	}

	@Override
	public void onError(int event_tag, String msg) {
		closeLoading();
		showToast(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal_left:// 佣金提现
			this.setEmployeeMoneyGetOut();
			break;
		case R.id.tv_withdrawal_right:// 推荐奖提现
			this.setTJJMoneyGetOut();
			break;
		case R.id.tv_bank:
			Intent i = new Intent(this, BankCardActivity.class);
			// The picker is started for a result, which onActivityResult reads.
			i.putExtra("type", 3);
			this.startActivityForResult(i, REQUESTCODE);
			break;
		case R.id.bt_withdraw:
			this.gotoWithdraw();
			break;
		}
	}

	private void doBeforeSubmit() {
		// The popup is anchored at the withdraw button. Its listener verifies the password with
		// tag 1, calls doWithdraw only on success and only toasts the message on error.
		PasswordInputPopWindow pop = new PasswordInputPopWindow(this, this,
				bt_withdraw);
		pop.setListener(new PasswordPopListener() {

			@Override
			public void submitPassword(String pwd) {
				NetWork.checkPwd2(1, pwd, userId, new DataListener() {

					@Override
					public void onSuccess(int event_tag, Object obj) {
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
		// Empty input or a lone "." returns silently, without a message.
		if (et_out_balance.getText() == null
				|| "".equalsIgnoreCase(et_out_balance.getText().toString())
				|| ".".equals(et_out_balance.getText().toString())) {
			return;
		}
		// Checks run in order: above balance, below 100, above 50000. With balance "80", entering
		// 90 hits the first check, and with balance "500", entering 90 hits the second. mBalance
		// must parse as a number here.
		if (Double.parseDouble(et_out_balance.getText().toString()) > Double
				.parseDouble(mBalance)) {
			showToast("提现金额不可超过总额");
			return;
		} else if (Double.parseDouble(et_out_balance.getText().toString()) < (100)) {
			showToast("提现金额不可小于一百");
			return;
		} else if (Double.parseDouble(et_out_balance.getText().toString()) > 50000) {
			showToast("提现金额不可超过五万");
			return;
		}
		this.doBeforeSubmit();

	}

	private void doWithdraw() {
		// The card is checked only after the password is verified, so a missing card is reported
		// at this late step.
		if (mBankCardBO == null) {
			showToast("没有银行卡数据");
			return;
		}
		startLoading("正在加载...");
		NetWork.saveBill(saveBill, userId, et_out_balance.getText().toString(),
				mBankCardBO.getId(), "" + type, this);
	}

}
