/*
 * Shows the logged-in user's cart grouped by store, keeps the checkout total and the chosen goods
 * ids in step with the selection, and turns the selection into an order. On each resume the login
 * check runs first; when it passes, the cart is fetched through NetWork with the myCar tag, and
 * onSuccess or onError switch on that tag. Selection changes from the list arrive as
 * ShopCartChangeMSG events, which refresh the select-all state, the ids and the total. Checkout
 * sends a createCarOrder request, and its answer opens OrderDetailActivity.
 */
package com.pelvovex.app.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.launch.MainActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.adapter.LVCartAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.CartBO;
import com.pelvovex.app.bean.CartGoodsBO;
import com.pelvovex.app.bean.CartStoreBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.ShopCartChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShoppingCartFragment extends BaseFragment implements DataListener,BGARefreshLayout.BGARefreshLayoutDelegate,View.OnClickListener {

	private Toolbar mToolbar;
	private ListView mListView;
	private ImageView rb_allChoose;
	private TextView tv_cost;
	private LVCartAdapter adapter;
	private BGARefreshLayout mBGARefreshLayout;
	private TextView tv_takeOrderButton;
	
	/**
	 * Request tags handed to NetWork and given back to onSuccess and onError, so the two replies
	 * can be told apart.
	 */
	private final int myCar = 1;
	private final int createCarOrder = 2;

	private UserInfoBO mUserInfoBO;
	private String userId;
	/**
	 * True while a pull-to-refresh load runs, so getData and endLoading use the refresh header
	 * instead of the loading dialog.
	 */
	private boolean isRefresh;
	private boolean isSelectedAll;
	private CartBO mCartBO;

	/**
	 * Selected goods ids, each followed by a comma (e.g. "3,7,"), sent unchanged to
	 * createCarOrder.
	 */
	private String ids = "";
	private boolean isFirstLoad = true;
	
	/**
	 * Sum of price times stock over the selected goods, rebuilt by measureGoodsValue.
	 */
	private double total = 0;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_shopping_cart);
		getViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isLogin()) {
			// EventBus throws when a subscriber is registered twice, so registration happens only
			// on the first resume that finds a user.
			if(isFirstLoad){
				EventBus.getDefault().register(this);
			}
			
			getData();
			isFirstLoad = false;
		}
	}

	/**
	 * Returns true only when the stored user has a non-empty id; any exception while reading it
	 * also counts as logged out, which switches the host to its home page and opens LoginActivity.
	 */
	private boolean isLogin() {
		try {
			mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
			userId = mUserInfoBO.getId();
			if(userId!=null&&userId.length()>0)return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		showHomePage();
		Intent i = new Intent(getActivity(),LoginActivity.class);
		startActivity(i);
		return false;
	}
	
	private void showHomePage() {
		
		// Only these two hosts are switched; any other host keeps its current page.
		if(getActivity() instanceof MallActivity) {
			((MallActivity)getActivity()).showHomePage();
		} else if(getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).showHomePage();
		}
	}

	private void getViews() {
		mToolbar = getViewById(R.id.mToolbar);
		mListView = getViewById(R.id.mListView);
		rb_allChoose = getViewById(R.id.rb_allChoose);
		tv_cost = getViewById(R.id.tv_cost);
		mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
		tv_takeOrderButton = getViewById(R.id.tv_takeOrderButton);
		
		mBGARefreshLayout.setDelegate(this);
		
		tv_takeOrderButton.setOnClickListener(this);
		rb_allChoose.setOnClickListener(this);
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The reply to this request reaches onSuccess or onError, which both call endLoading.
	 */
	private void getData(){
		if (isRefresh) {
			mBGARefreshLayout.beginRefreshing();
		} else {
			startLoading("正在加载...");
		}
		
		NetWork.myCar(myCar,userId, this);
	}
	
	private void endLoading() {
		if(isRefresh){
			mBGARefreshLayout.endRefreshing();
			// Reset here so the next load that is not a pull shows the dialog again.
			isRefresh = false;
		}else{
			stopLoading();
		}
		CommonUtil.emptyMethod(getActivity());
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		// Runs for both tags, so the dialog from doMakeOrderRequest is also closed here.
		endLoading();
		
		switch (event_tag) {
		case myCar:
			mCartBO = (CartBO) object;
			initListView();
			break;
		case createCarOrder:
			OrderBO bean = (OrderBO) object;
			Intent i = new Intent(getActivity(),OrderDetailActivity.class);
			i.putExtra("OrderBO", bean);
			startActivity(i);
			break;
		}
	}

	private void initListView() {
		// A new adapter is built for each load, so any selection held by the old list is dropped.
		adapter = new LVCartAdapter(getActivity(),mCartBO.getList());
		mListView.setAdapter(adapter);
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
		// The reloaded list comes unselected, so nothing of the list before it is checked out.
		ids = "";
		total = 0;
		tv_cost.setText("¥" + total);
	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefresh = true;
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	@Subscribe
	public void onEventMainThread(ShopCartChangeMSG event) {
		LUtil.e("收到："+event.getMsg());
		if("删除商铺".equalsIgnoreCase(event.getMsg())){
			adapter.deleteEmptyItem();
			CommonUtil.setListViewHeightBasedOnChildren(mListView);
		} else if("计算预订单".equalsIgnoreCase(event.getMsg())) {
			adapter.notifyDataSetChanged();
			checkAllSelected();
			measureGoodsValue();
		}
	}
	
	/**
	 * Example: store A holds goods 5 (price "12.5", stock "2", selected) and goods 6 (unselected),
	 * giving ids "5," and total 25.0.
	 */
	private void measureGoodsValue() {
		ids = "";
		total = 0;
		for(CartStoreBO store : mCartBO.getList()) {
			for(CartGoodsBO goods : store.getDateList()) {
				if(goods.getIsSelected()) {
					ids += goods.getId()+",";
					total += Double.valueOf(goods.getSpec().getPrice())*Double.valueOf(goods.getStock());
				}
			}
		}
		
		tv_cost.setText("¥" + total);
	}

	/**
	 * True only when every store and every goods in it is selected; the first unselected one stops
	 * the scan. An empty cart ends up selected.
	 */
	private void checkAllSelected() {
		for(CartStoreBO bo : mCartBO.getList()) {
			if(!bo.getIsSelected()) {
				isSelectedAll = false;
				rb_allChoose.setSelected(false);
				return;
			} else {
				for(CartGoodsBO goods : bo.getDateList()) {
					if(!goods.getIsSelected()) {
						isSelectedAll = false;
						rb_allChoose.setSelected(false);
						return;
					}
				}
			}
		}
		rb_allChoose.setSelected(true);
		isSelectedAll = true;
	}

	private void setListViewStatus() {
		// Nothing to select before the cart has arrived.
		if (mCartBO == null) {
			return;
		}
		// Flips the flag and copies it to every store and goods, then asks the event handler to
		// recompute ids and total.
		isSelectedAll = !isSelectedAll;
		rb_allChoose.setSelected(isSelectedAll);
		for(CartStoreBO bo : mCartBO.getList()) {
			bo.setIsSelected(isSelectedAll);
			for(CartGoodsBO good : bo.getDateList()) {
				good.setIsSelected(isSelectedAll);
			}
		}
		adapter.notifyDataSetChanged();
		EventBus.getDefault().post(new ShopCartChangeMSG("计算预订单"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_takeOrderButton: // 去结算
			// Both checks are needed: an empty ids string or a zero total sends no request.
			if(ids.length()>0&&total>0) doMakeOrderRequest();
			else return;
			break;
		case R.id.rb_allChoose: // 全选
			setListViewStatus();
			break;
		}
	}

	private void doMakeOrderRequest() {
		startLoading("正在创建订单...");
		// Tagged createCarOrder so onSuccess opens OrderDetailActivity with the returned OrderBO.
		NetWork.createCarOrder(createCarOrder,ids,userId, this);
	}
	
}
