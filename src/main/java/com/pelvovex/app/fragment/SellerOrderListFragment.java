/*
 * Shows seller orders filtered by the type argument and fetches them again on every onResume. On
 * success the adapter is rebuilt from OrderBO's order list, and setBackground shows the
 * empty-state image when that list is null or empty. On error the loading dialog stops and the
 * message is shown as a toast.
 */
package com.pelvovex.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVMySellerOrderAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class SellerOrderListFragment extends BaseFragment implements DataListener {

	private LVMySellerOrderAdapter adapter;
	private ListView mListView;
	private SimpleDraweeView mSimpleDraweeView;
	private String type;
	private OrderBO mOrderBO;
	private String userId;
	/**
	 * Tag that onSuccess matches to recognise the order list response.
	 */
	private final int orderListPage=200;
	private List<OrderDetailBO> list;
	public SellerOrderListFragment() {
	}
	public SellerOrderListFragment(String type) {
		// Kept in the arguments, so the fragment that the system restores gets it too.
		Bundle args=new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list);
		mListView=getViewById(R.id.mListView);
		mSimpleDraweeView=getViewById(R.id.mSimpleDraweeView);

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		type=getArguments().getString("type");
		userId=UserInfoManager.getInstance().getUserInfoBO().getId();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		doOrderListRequest();
		CommonUtil.emptyMethod(getActivity());
	}
	private void doOrderListRequest() {
		startLoading("正在加载...");
		// type+"" sends a null type as the string "null".
		NetWork.orderListPage( orderListPage, type+"", null, userId, this);
	}
	private void endLoading(){
		stopLoading();
		CommonUtil.emptyMethod(getActivity());
	}
	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
		case orderListPage:
			mOrderBO=(OrderBO) object;
			list =mOrderBO.getOrderList();
			adapter=new LVMySellerOrderAdapter(getActivity(), list);
			mListView.setAdapter(adapter);
			setBackground();
			break;
		default:
			break;
		}
	}
	
	private void setBackground(){
		// Reads the list from mOrderBO again, so it must run after onSuccess sets mOrderBO.
		List<OrderDetailBO> list=mOrderBO.getOrderList();
		if(null==list||0==list.size()){
			mSimpleDraweeView.setVisibility(View.VISIBLE);
		}else{
			mSimpleDraweeView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}

}
