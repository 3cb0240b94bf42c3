/*
 * Lets the user review every item of an order passed in as the "OrderDetailBO" extra. processLogic
 * builds one ReplyBO per order line, filled with the line id, goods id and the current user's id.
 * That reply list is given to the adapter next to the order lines. On submit the user confirms in
 * a popup, and the whole reply list is then posted with the order number.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVCommentsAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.bean.OrderDetailDetail;
import com.pelvovex.app.bean.ReplyBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论商品的界面
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener, DataListener
{
	private TitleBar mTitleBar;
	private Button btn_submit;
	private LVCommentsAdapter adapter;
	private List<OrderDetailDetail> list;
	private ListView mListView;
	private OrderDetailBO mOrderDetailBO;
	private List<ReplyBO> replyList;
	private String userId;
	/**
	 * Event tag for the review request; onSuccess reacts only to this value.
	 */
	private final int replyOrder = 200;

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_comments);
		setStatusBar();
		setWindowStyle();
		initTitle();
		btn_submit = getViewById(R.id.btn_submit);
		mListView = getViewById(R.id.mListView);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CommonUtil.emptyMethod(this);
	}

	private void initTitle()
	{
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.tv_title.setText("评价商品");
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

	}

	@Override
	protected void processLogic(Bundle savedInstanceState)
	{
		/**
		 * 初始化数据
		 */
		userId = UserInfoManager.getInstance().getUserInfoBO().getId();
		mOrderDetailBO = (OrderDetailBO) getIntent().getSerializableExtra("OrderDetailBO");
		list = mOrderDetailBO.getDetailList();
		replyList = new ArrayList<ReplyBO>();
		// Keeps replyList in the same order and length as list, so position i in the adapter pairs
		// order line i with reply i.
		for (OrderDetailDetail bean : list)
		{
			ReplyBO b = new ReplyBO();
			b.setDetailId(bean.getId());
			b.setGoodsId(bean.getGoodsId());
			b.setUserId(userId);
			replyList.add(b);

		}
		adapter = new LVCommentsAdapter(this, list, replyList);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			// Refreshes the rows before the list is logged and sent.
			adapter.notifyDataSetChanged();
			LUtil.e(replyList.toString());
			beforeSubmitRequest(v);
			break;

		default:
			break;
		}

	}

	/**
	 * 提交评论之前提示一下
	 */
	private void beforeSubmitRequest(View v)
	{
		// Nothing is sent unless the user presses confirm; dismissing the popup just leaves the
		// screen open.
		CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this, v, "提示", "是否确定提交商品评价?");
		pop.showPopwindow();
		pop.setListener(new PopDialogListener()
		{

			@Override
			public void onEnsureClick()
			{
				doReplyRequest();
			}
		});
	}

	private void doReplyRequest()
	{
		startLoading("正在提交...");
		// Sends every ReplyBO, including ones for lines the user left untouched.
		NetWork.replyOrder(replyOrder, mOrderDetailBO.getOrderNum(), replyList, this);
	}

	@Override
	public void onSuccess(int event_tag, Object object)
	{
		// Any response, success or error, closes the loading indicator first.
		closeLoading();
		switch (event_tag)
		{
		case replyOrder:
			showToast("评论成功");
			finish();
			break;

		}

	}

	@Override
	public void onError(int event_tag, String msg)
	{
		closeLoading();
		showToast(msg);
	}

}
