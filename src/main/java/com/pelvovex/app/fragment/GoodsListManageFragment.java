/*
 * Shows one status of the seller's goods in a pull-to-refresh list and lets the user select goods
 * and move them in bulk after a confirm popup. Each NetWork call carries an int tag, and onSuccess
 * and onError dispatch on the tag that comes back. Paging lives in pages and request: a refresh
 * resets to page 1, a load more advances and appends, and an error rolls the page back. Selection
 * changes posted as BusMsgEntity keep the select-all check in step while the fragment is
 * registered, from initView until onDestroy.
 */
package com.pelvovex.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVGoodsManageAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.ManageGoodsBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.BusMsgEntity;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class GoodsListManageFragment extends BaseFragment implements
		DataListener, View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {

	private BGARefreshLayout mBGARefreshLayout;
	private ListView mListView;
	private LVGoodsManageAdapter mLVGoodsManageAdapter;
	private List<GoodsBO> list;
	private String userId;
	/**
	 * Tag of the first load, the only list request that shows the blocking loading dialog.
	 */
	private final int getSellerGoodsListPage=1;
	/** 下拉刷新 */
	private final int getSellerGoodsListPage_refresh=2;
	/** 上拉加载更多 */
	private final int getSellerGoodsListPage_loadMore=3;
	/**
	 * Tag for the next list request. onResume sends the tag set last, a load more as a refresh
	 * from page 1, and only tag 1 shows the loading dialog.
	 */
	private int request=getSellerGoodsListPage;
	/**
	 * Tags of the two bulk calls; on success both drop the selected goods from the local list.
	 */
	private final int downGoods=4;
	private final int upGoods=5;
	
	private ManageGoodsBO mManageGoodsBO;
	private RelativeLayout rl_bottom_bar;
	private TextView tv_button;
	private String status;
	private ImageView iv_check;
	/**
	 * Toggled by iv_check and written to every item by setCheckAllView.
	 */
	private boolean selectedAll;
	/**
	 * Page number sent with each list request, starting at 1.
	 */
	private int pages=1;

	public GoodsListManageFragment() {
	}

	public GoodsListManageFragment(String status) {
		// Kept in the arguments, so the fragment that the system restores gets it too.
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_goods_manage);
		mListView = getViewById(R.id.mListView);
		rl_bottom_bar=getViewById(R.id.rl_bottom_bar);
		tv_button=getViewById(R.id.tv_button);
		iv_check=getViewById(R.id.iv_check);
		mListView.setFocusable(false);
		initBGARefreshLayout();
		iv_check.setOnClickListener(this);
		tv_button.setOnClickListener(this);
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// BusMsgEntity posts.
		EventBus.getDefault().register(this);
	}
	private void initBGARefreshLayout(){
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mBGARefreshLayout.setDelegate(this);
        // The true argument turns on the layout's load-more footer, so
        // onBGARefreshLayoutBeginLoadingMore can fire.
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    }
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Resets to the first-load tag, so the next list request shows the loading dialog.
		request=getSellerGoodsListPage;
		status = getArguments().getString("status");
		userId = UserInfoManager.getInstance().getUserInfoBO().getId();
		// Status "1" shows the bar with the 下架 button, which later sends downGoods; status "2"
		// shows 上架 and sends upGoods; any other status leaves the bar as it is.
		if ("1".equalsIgnoreCase(status)) {
			rl_bottom_bar.setVisibility(View.VISIBLE);
			tv_button.setText("下架");
		}
		if ("2".equalsIgnoreCase(status)) {
			rl_bottom_bar.setVisibility(View.VISIBLE);
			tv_button.setText("上架");
		}
		initListView();
	}

	private void initListView() {
		// An existing list is kept, so goods loaded earlier go into the new adapter.
		if(list==null){
			list=new ArrayList<GoodsBO>();
		}
		 mLVGoodsManageAdapter= new LVGoodsManageAdapter(getActivity(),
				list, status);
		mListView.setAdapter(mLVGoodsManageAdapter);
		// Row taps do nothing here.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1; sent again, a load more would append its page a second time.
		if(request==getSellerGoodsListPage_loadMore){
			pages=1;
			request=getSellerGoodsListPage_refresh;
		}
		doGoodsListRequest();
		CommonUtil.emptyMethod(getActivity());
	}

	private void doGoodsListRequest() {
		// Refresh and load more show no dialog; endLoading stops every indicator either way.
		if(request==getSellerGoodsListPage){
			startLoading("正在加载...");
		}
		NetWork.getSellerGoodsListPage(request, userId, pages+"", status,
				null, this);
	}

	/**
	 * Stops the dialog and both layout indicators whichever request ended, so one method serves
	 * every tag.
	 */
	private void endLoading(){
		stopLoading();
		mBGARefreshLayout.endLoadingMore();
		mBGARefreshLayout.endRefreshing();
		CommonUtil.emptyMethod(getActivity());
	}
	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
		case getSellerGoodsListPage:
			mManageGoodsBO=(ManageGoodsBO) object;
			// The first load and a refresh replace the list with the page the server returned.
			list =mManageGoodsBO.getList();
			mLVGoodsManageAdapter.setList(list);
			break;
		case getSellerGoodsListPage_refresh:
			mManageGoodsBO=(ManageGoodsBO) object;
			list=mManageGoodsBO.getList();
			mLVGoodsManageAdapter.setList(list);
			break;
		case getSellerGoodsListPage_loadMore:
			mManageGoodsBO=(ManageGoodsBO) object;
			// A load more appends the new page to the current list, so page 2's goods follow page
			// 1's.
			list.addAll(mManageGoodsBO.getList());
			mLVGoodsManageAdapter.setList(list);
			break;
		case downGoods:
			// Walks backward so that removing index i does not shift items still to be visited.
			// Example: three goods with 0 and 1 selected; i=2 is kept, i=1 and i=0 are removed,
			// and only the old third item remains.
			for (int i=list.size()-1;i>=0;i--) {
				GoodsBO bo=list.get(i);
				if(bo.isSelected()){
					list.remove(i);
				}
			}
			mLVGoodsManageAdapter.setList(list);
			break;
		case upGoods:
			// Same backward removal as for downGoods.
			for (int i=list.size()-1;i>=0;i--) {
				GoodsBO bo=list.get(i);
				if(bo.isSelected()){
					list.remove(i);
				}
			}
			mLVGoodsManageAdapter.setList(list);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		// The failed page is asked for again by the next load more.
		if(event_tag==getSellerGoodsListPage_loadMore){
			pages--;
		}
	}

	/**
	 * Pushes selectedAll to the header check and to every item, then redraws the rows.
	 */
	private void setCheckAllView(){
		iv_check.setSelected(selectedAll);
		for (GoodsBO bo : list) {
			bo.setSelected(selectedAll);
		}
		mLVGoodsManageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_check:
			selectedAll=!selectedAll;
			setCheckAllView();
			break;
		case R.id.tv_button:
			doTipBeforeRequest();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The prompt joins "确认", the button text and "选中商品？", so it names the action; the request is
	 * sent only after the user confirms.
	 */
	private void doTipBeforeRequest() {
		CustomDialogPopWindow pop = new CustomDialogPopWindow(
				this.getContext(), this.getActivity(), tv_button, "提示", "确认"
						+ tv_button.getText().toString() + "选中商品？");
		pop.setListener(new PopDialogListener() {

			@Override
			public void onEnsureClick() {
				doShelfChangeRequest();
			}

		});
		pop.showPopwindow();
	}

	private void doShelfChangeRequest(){
		// Builds a comma-joined id string with a trailing comma, e.g. ids 7 and 9 give "7,9,". An
		// empty string means nothing is selected, which shows a toast and sends no request.
		String goodsIds="";
		for (GoodsBO bo : list) {
			if(bo.isSelected()){
				goodsIds=goodsIds+bo.getId()+",";
			}
		}
		if(goodsIds.length()==0){
			showToast("请选择商品");
			return;
		}else{
			String userId =UserInfoManager.getInstance().getUserInfoBO().getId();
			// The status picks the call; any other status sends nothing and starts no dialog.
			if ("1".equalsIgnoreCase(status)) {
				startLoading("正在提交...");
				NetWork.downGoods(downGoods, userId,goodsIds, this);
			} else if ("2".equalsIgnoreCase(status)) {
				startLoading("正在提交...");
				NetWork.upGoods(upGoods, userId,goodsIds, this);
			}
		}
	}
	@SuppressWarnings("unused")
	@Subscribe
	public void onEventMainThread(BusMsgEntity event) {
		for (GoodsBO bo : list) {
			if(!bo.isSelected()){
				iv_check.setSelected(false);
				return;
			}
		}
		iv_check.setSelected(true);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refresh) {
		// A pull-down refresh restarts from page 1 and replaces the list on success.
		pages=1;
		request=getSellerGoodsListPage_refresh;
		doGoodsListRequest();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refresh) {
		// The page advances before the request, and onError takes it back. Returning true keeps
		// the layout loading until endLoading calls endLoadingMore.
		pages++;
		request=getSellerGoodsListPage_loadMore;
		doGoodsListRequest();
		return true;
	}
}
