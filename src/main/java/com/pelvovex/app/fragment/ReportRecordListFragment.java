/*
 * Lists report records of the type given in the arguments and fetches them again on every
 * onResume. The request carries tag 1 and the user id; onSuccess takes the order list out of
 * ReportBO and rebuilds the adapter, and setBackground shows the empty-state image when that list
 * is null or empty. A tapped row passes its ReportOrderBO to ReportDetailActivity under the extra
 * "ReportOrderBO".
 */
package com.pelvovex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.store.ReportDetailActivity;
import com.pelvovex.app.adapter.LVReportRecordAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.ReportBO;
import com.pelvovex.app.bean.ReportOrderBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class ReportRecordListFragment extends BaseFragment implements DataListener {

	private LVReportRecordAdapter adapter;
	private ListView mListView;
	private SimpleDraweeView mSimpleDraweeView;
	private String type;
	private ReportBO mReportBO;
	private String userId;
	private final int orderListPage=1;
	private List<ReportOrderBO> list;
	public ReportRecordListFragment() {
	}
	public ReportRecordListFragment(String type) {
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
		// The user id is read once here and reused by every later request.
		userId=UserInfoManager.getInstance().getUserInfoBO().getId();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetching on each resume shows current data after returning from the detail screen.
		doReportListRequest();
		CommonUtil.emptyMethod(getActivity());
	}
	
	private void doReportListRequest() {
		startLoading("正在加载...");
		NetWork.orderListPage( orderListPage, null,null, userId, "4",type, this);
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
			mReportBO=(ReportBO) object;
			list =mReportBO.getOrderList();
			initListView();
			break;
		default:
			break;
		}
	}
	
	private void setBackground(){
		if( null==list || 0==list.size()){
			mSimpleDraweeView.setVisibility(View.VISIBLE);
		}else{
			mSimpleDraweeView.setVisibility(View.GONE);
		}
	}
	
	private void initListView(){
		// A new adapter is set on each success, even for an empty list; setBackground then toggles
		// the image.
		adapter=new LVReportRecordAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(getActivity(),ReportDetailActivity.class);
				// Passing the object as an extra compiles only because ReportOrderBO is
				// Serializable or Parcelable.
				i.putExtra("ReportOrderBO",list.get(position));
				startActivity(i);
			}
		});
		setBackground();
	}
	@Override
	public void onError(int event_tag, String msg) {
		// On error the previously shown list is kept.
		endLoading();
	}

}
