/*
 * Lists the current user's bill records and can re-query them by a chosen date range. processLogic
 * builds an empty adapter and then requests records with "1" and null. Both the initial load and
 * the date search use the same event tag, so onSuccess replaces the list the same way for either.
 * The start and end text views are filled by MyDatePicker and are read only when search is
 * pressed. A placeholder image shows whenever the list is null or empty.
 */
package com.pelvovex.app.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVBillAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.RecordBeadBO;
import com.pelvovex.app.bean.RecordListBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.DateListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyDatePicker;

import java.util.ArrayList;
import java.util.List;

public class BillsActivity extends BaseActivity implements DataListener,
		View.OnClickListener {

	/**
	 * One tag covers both request kinds, so their responses cannot be told apart in onSuccess.
	 */
	private final int myRecordListPage = 200;

	private TitleBar mTitleBar;
	private ImageView iv_date;
	private TextView tv_date;
	private TextView tv_startdate;
	private TextView tv_enddate;
	private TextView tv_search;
	private UserInfoBO mUserInfoBO;
	private ListView mListView;
	private List<RecordListBO> list;
	private LVBillAdapter lvRecordAdapter;
	private SimpleDraweeView mSimpleDraweeView;
	private LinearLayout ll_date_search;

	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_record);
		setWindowStyle();
		setStatusBar();
		this.initTitle();
		iv_date = getViewById(R.id.iv_date);
		tv_date = getViewById(R.id.tv_date);
		tv_startdate = getViewById(R.id.tv_startdate);
		tv_enddate = getViewById(R.id.tv_enddate);
		tv_search = getViewById(R.id.tv_search);
		mListView = getViewById(R.id.mListView);
		mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
		ll_date_search = getViewById(R.id.ll_date_search);
		// The date search row is made visible for this screen.
		ll_date_search.setVisibility(View.VISIBLE);
		iv_date.setOnClickListener(this);
		tv_startdate.setOnClickListener(this);
		tv_enddate.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("我的账单");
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
		mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
		// The adapter must exist before getData, because onSuccess calls lvRecordAdapter.setList.
		this.initListView();
		this.getData();

	}

	private void getData() {
		startLoading("正在加载...");
		NetWork.myRecordListPage(myRecordListPage, mUserInfoBO.getId(), "1",
				null, this);
	}

	private void initListView() {
		// Starts empty so the placeholder shows until the first response.
		list = new ArrayList<RecordListBO>();
		lvRecordAdapter = new LVBillAdapter(this, list);
		mListView.setAdapter(lvRecordAdapter);
		setBackground();
	}

	@Override
	public void onSuccess(int event_tag, Object obj) {
		closeLoading();
		switch (event_tag) {
		case myRecordListPage:
			RecordBeadBO bean = (RecordBeadBO) obj;
			// The response list replaces the field before setBackground checks it, and a null list
			// shows the placeholder.
			list = bean.getRecordList();
			lvRecordAdapter.setList(list);
			setBackground();
			break;
		}
	}

	private void setBackground() {
		if (list == null || list.size() == 0) {
			mSimpleDraweeView.setVisibility(View.VISIBLE);
		} else {
			mSimpleDraweeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int event_tag, String msg) {
		closeLoading();
		showToast(msg);
	}

	@Override
	public void closeLoading() {
		// Stops the base loading indicator and then calls CommonUtil.emptyMethod.
		super.stopLoading();
		CommonUtil.emptyMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_startdate:
			this.setDateToTextView(tv_startdate);
			break;
		case R.id.tv_enddate:
			this.setDateToTextView(tv_enddate);
			break;
		case R.id.tv_search:
			doRequestByDate();
			break;
		}
	}

	private void doRequestByDate() {
		startLoading("正在加载...");
		// Dates are sent exactly as the text views display them, including whatever text they hold
		// before any pick.
		NetWork.myRecordListPage(myRecordListPage, mUserInfoBO.getId(), "1",
				null, tv_startdate.getText().toString(), tv_enddate.getText()
						.toString(), this);
	}

	private void setDateToTextView(TextView mTextView) {
		// The picker writes the chosen date, with "-" separators and the day, straight into the
		// given text view. The empty callback means nothing is requested until search.
		MyDatePicker mMyDatePicker = new MyDatePicker(this, mTextView,
				new DateListener() {
					@Override
					public void onDateChanged() {
					}
				});
		mMyDatePicker.setSplit("-");
		mMyDatePicker.setShowDay(true);
		mMyDatePicker.showDatePicker();
	}

}
