/*
 * Turns the seller's payment funds into account balance in two server round trips. The entered
 * amount is checked against the payment total and sent first to learn how many 赞 the conversion
 * will cost. That cost is shown in a confirmation dialog, and only on confirm is the transfer
 * itself requested. On success a UserChangeMSG is posted so listeners reload user data, and the
 * screen closes.
 */
package com.pelvovex.app.activity.role;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 *         金额转余额
 * 
 */
public class MoneyConversionActivity extends BaseActivity implements
		View.OnClickListener, DataListener {

	private TitleBar mTitleBar;
	private TextView tv_total, tv_tip;
	private EditText et_money;
	private Button btn_ensure;
	private UserInfoBO user;
	/**
	 * Payment total parsed from the user record; it falls back to 0 when unparsable, which makes
	 * every positive amount fail the limit check.
	 */
	private double total;
	private final int paymentToBalance = 200;
	/**
	 * Tag values for the two requests, the cost query and the transfer, told apart in onSuccess.
	 */
	private final int costPBCToTransformBalance = 2;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_money_conversion);
		setWindowStyle();
		setStatusBar();
		initTitle();
		btn_ensure = getViewById(R.id.btn_ensure);
		tv_total = getViewById(R.id.tv_total);
		et_money = getViewById(R.id.et_money);
		tv_tip = getViewById(R.id.tv_tip);
		btn_ensure.setOnClickListener(this);
		setTipContent();
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("货款转余额");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		user = UserInfoManager.getInstance().getUserInfoBO();
		tv_total.setText("¥" + user.getPayment());
		try {
			// E.g. "150.5" gives 150.5; a null or non-numeric payment lands in the catch and gives
			// 0.
			total = Double.valueOf(user.getPayment());
		} catch (Exception e) {
			total = 0;
		}
	}

	private void costPBCToTransformBalance() {
		if (et_money.getText() == null || et_money.getText().length() == 0) {
			showToast("请输入金额");
		} else {
			double money;
			try {
				money = Double.valueOf(et_money.getText().toString());
			} catch (NumberFormatException e) {
				// Text that is no amount, such as a lone decimal point.
				showToast("请输入正确的金额");
				return;
			}
			// Equal to the total is allowed: with a total of 100, an input of 100 passes and
			// 100.01 is rejected.
			if (money > total) {
				showToast("输入金额不得大于总额");
			} else {
				startLoading("正在加载..");
				// The raw text, not the parsed double, is sent. The reply, under this tag, opens
				// the confirmation dialog.
				NetWork.costPBCToTransformBalance(costPBCToTransformBalance,
						et_money.getText().toString(), this);
			}
		}
	}

	private void setTipContent() {
		SpannableString spannableString = new SpannableString(
				"提示:货款转余额每100元需要扣除价值2元的商家赞");

		// Starting at index 3 leaves the three-character "提示:" prefix in the view's own color and
		// greys the rest.
		spannableString.setSpan(new ForegroundColorSpan(Color
				.parseColor("#666666")), 3, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tip.setText(spannableString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure:
			costPBCToTransformBalance();
			break;
		default:
			break;
		}
	}

	private void doChangeRequest() {
		startLoading("正在加载..");
		// Sends the amount text as it currently reads in the field, together with the user id.
		NetWork.paymentToBalance(paymentToBalance, user.getId(), et_money
				.getText().toString(), this);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		stopLoading();
		switch (event_tag) {
		case costPBCToTransformBalance:
			// The reply object is the cost as a string, shown to the user before the transfer.
			doBeforePaymentToBalance((String) object);
			break;
		case paymentToBalance:
			showToast("转化成功:" + et_money.getText().toString());
			// Posted before finish so other screens holding user data refresh the changed
			// balances.
			EventBus.getDefault().post(new UserChangeMSG("更新用户数据"));
			finish();
			break;
		default:
			break;
		}
	}

	private void doBeforePaymentToBalance(String pbc) {
		CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this,
				btn_ensure, "提示", "本次货款转化为余额需要消耗赞的数量为:" + pbc
						+ ",是否转化?");
		pop.setListener(new PopDialogListener() {
			@Override
			public void onEnsureClick() {
				doChangeRequest();
			}
		});
		pop.showPopwindow();
	}

	@Override
	public void onError(int event_tag, String msg) {
		stopLoading();
		showToast(msg);
	}
}
