/*
 * Lets the user ask for a return or an exchange on one order, passed in as the "OrderDetailBO"
 * extra. The "banReturnMoney" extra decides the starting choice and whether the return option can
 * be picked at all. Tapping either icon switches type and relabels the screen. Submitting turns
 * the spinner's label into a reason code and sends it with the typed reason. Any success closes
 * the screen.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *对订单进行换货或者是退货操作
 */
public class ApplyReplaceAndReturnActivity extends BaseActivity implements
View.OnClickListener,DataListener
{
	/**
	 * 入参 :  当前订单
	 */
	private OrderDetailBO mOrderDetailBO ; 

	private TitleBar mTitleBar ;
	private ImageView iv_returnMoney ,iv_returnGoods ; 
	private EditText et_reason ,et_money ; 
	private Button btn_submit ; 
	/**
	 * Maps each spinner label to the reason code sent to the server; the prompt label maps to an
	 * empty code.
	 */
	private Map reasonMap ; 
	private Spinner mSpinner  ; 
	private String reasonCode ; 
	/**
	 * Event tag for the submit request; onSuccess ignores it, because this is the only request the
	 * screen makes.
	 */
	private final int returnsOrder = 200  ; 
	private TextView tv_orderNum ,tv_choose_tip ; 
	private int type = 0 ; //0 表示退货 1表示 换货
	/**
	 * When true, the return icon gets no click listener, so type stays 1 and only an exchange can
	 * be submitted.
	 */
	private boolean banReturnMoney ; 
		
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_apply_relace_and_return) ;
		setWindowStyle() ; 
		setStatusBar() ; 
		initTitle();
		// Must run before the banReturnMoney branch below, since that branch reads the flag
		// initData loads.
		initData();
		initReasonMap() ; 
		tv_choose_tip = getViewById(R.id.tv_choose_tip);
		iv_returnMoney = getViewById(R.id.iv_returnMoney);
		iv_returnGoods = getViewById(R.id.iv_returnGoods);
		et_reason = getViewById(R.id.et_reason);
		et_money = getViewById(R.id.et_money);
		mSpinner = getViewById(R.id.mSpinner);
		tv_orderNum = getViewById(R.id.tv_orderNum);
		btn_submit = getViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		if(!banReturnMoney)
		{
			type = 0 ; 
			iv_returnMoney.setOnClickListener(this);
			iv_returnMoney.setSelected(true);
			iv_returnGoods.setSelected(false);
			tv_choose_tip.setText("退货理由:");
			btn_submit.setText("提交退货申请");
		}else
		{
			iv_returnMoney.setSelected(false);
			iv_returnGoods.setSelected(true);
			tv_choose_tip.setText("换货理由:");
			btn_submit.setText("提交换货申请");
			type = 1  ; 
		}
		iv_returnGoods.setOnClickListener(this) ; 
		
	}

	/**
	 * Keeps the icons, reason label and button text in line with type. 0 selects the return icon
	 * with return wording, and any other value selects exchange.
	 */
	private void setImageByType()
	{
		if(type == 0)
		{
			iv_returnMoney.setSelected(true);
			iv_returnGoods.setSelected(false);
			tv_choose_tip.setText("退货理由:");
			btn_submit.setText("提交退货申请");
		}else 
		{
			iv_returnMoney.setSelected(false);
			iv_returnGoods.setSelected(true);
			tv_choose_tip.setText("换货理由:");
			btn_submit.setText("提交换货申请");
		}
	}

	private void initData()
	{
		mOrderDetailBO = (OrderDetailBO) this.getIntent().getSerializableExtra("OrderDetailBO") ; 
		banReturnMoney = this.getIntent().getBooleanExtra("banReturnMoney", false) ; 
	}

	private void initTitle()
	{
		mTitleBar = getViewById(R.id.mTitleBar) ; 
		mTitleBar.tv_title.setText("退换商品")  ;
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish() ; 
				
			}
		});
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState)
	{
		// Assumes the OrderDetailBO extra was present; initData stores whatever the intent held
		// without checking.
		tv_orderNum.setText("订单编号:" + mOrderDetailBO.getOrderNum());

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			doSubmitRequest() ; 
			break;
		case R.id.iv_returnMoney:
			type = 0 ; 
			setImageByType();
			break;
		case R.id.iv_returnGoods:
			type = 1; 
			setImageByType();
			break;

		default:
			break;
		}
		
	}
	
	private void doSubmitRequest()
	{
		setReasonCodeFromSpinner() ; 
		startLoading("正在提交...") ;
		// type is sent as the string "0" or "1". reasonCode may be "", a digit code, or null as
		// set by setReasonCodeFromSpinner.
		NetWork.returnsOrder(returnsOrder, mOrderDetailBO.getOrderNum(), "", reasonCode, et_reason.getText().toString() , type + "", this) ;
		
	}
	
	private void initReasonMap()
	{
		reasonMap = new HashMap();
		reasonMap.put("请选择退货理由", "");
		reasonMap.put("质量不好", "1");
		reasonMap.put("尺寸不合适", "2");
		reasonMap.put("拍错", "3");
		reasonMap.put("不想要", "4");
	}
	
	private void setReasonCodeFromSpinner()
	{
		// Any failure gives a null code, for example when nothing is selected or the selected text
		// has no entry in reasonMap. Picking the prompt entry gives "" instead; "尺寸不合适" gives "2".
		try
		{
			reasonCode = reasonMap
					.get(((TextView) mSpinner.getSelectedView()).getText()
							.toString()).toString();
		} catch (Exception e)
		{
			reasonCode = null;
		}
	}

	@Override
	public void onSuccess(int event_tag, Object object)
	{
		stopLoading() ;
		showToast("提交成功") ; 
		finish() ; 
		
	}

	@Override
	public void onError(int event_tag, String msg)
	{
		stopLoading() ; 
		showToast(msg) ; 
					
	}

}
