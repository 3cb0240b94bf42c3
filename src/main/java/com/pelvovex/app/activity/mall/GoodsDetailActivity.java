/*
 * Shows one shop item's details and lets the user favorite it, add it to the cart, order it alone
 * or as a group order, share it, call the seller or open the shop. processLogic reads the ids from
 * the Intent and fires two NetWork requests; results come back through onSuccess or onError,
 * routed by the integer event tags. The getGoodsById response stores mGoodsDetailBO, fills the
 * views, the image gallery and the WebView, and records the item in the local read history. Most
 * click handlers read mGoodsDetailBO, so they depend on that response having arrived. A background
 * loop cycles the group-order list every ten seconds until stopPingListView clears shouldRun.
 */
package com.pelvovex.app.activity.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.adapter.LVPingAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsDetailBO;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.bean.ImageSet;
import com.pelvovex.app.bean.MergeBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.GoodsReadHistory;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.GoodsPingListener;
import com.pelvovex.app.listener.GoodsSpecListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.DataBaseUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.GoodsSelectorPopWindow;
import com.pelvovex.app.widget.ADGallery;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, DataListener {
	private ImageView iv_back;
	private ImageView iv_collect;
	private ImageView iv_ping;
	private ImageView iv_enter_cart;

	private TextView tv_name;
	private TextView tv_collect;
	private TextView tv_price;
	private TextView tv_price_employee;
	private TextView tv_price_ping;
	private TextView tv_postPrice;
	private TextView tv_sellCount;
	private TextView tv_more;
	private TextView tv_addressShop;
	private TextView tv_takeToCart;
	private TextView tv_takeOrderButton;

	private LinearLayout mViewGroup;
	private LinearLayout ll_store;
	private LinearLayout ll_share;
	private LinearLayout ll_contact;
	private LinearLayout ll_collect;

	private ListView mListView;
	private WebView mWebView;
	private RelativeLayout rl_ping;
	private ADGallery mADGallery;
	private Toolbar mToolbar;
	public GoodsSelectorPopWindow pop;

	private String shopId;
	private String goodsId;
	private String userId;

	private String[] pictureUrls;
	private boolean isCollected;
	private GoodsDetailBO mGoodsDetailBO;
	/**
	 * Group orders shown in mListView; replaced by the response's merge list when that list is
	 * non-empty.
	 */
	private List<MergeBO> list;
	private LVPingAdapter mLVPingAdapter;
	private GoodsParamItemBO mGoodsParamItemBO;

	// 拼单
	private volatile boolean shouldRun;
	/**
	 * Row counter for the scrolling loop; reset to 0 each time a loop thread starts and taken
	 * modulo the list size.
	 */
	private int position;

	/**
	 * Event tags passed to each NetWork call and echoed back to onSuccess, which switches on them
	 * to tell the responses apart.
	 */
	private final int getGoodsById = 1;
	private final int isStored = 2;
	private final int addStore = 3;
	private final int saveInCar = 4;
	private final int createOrder = 6;

	/**
	 * Milliseconds the group-order loop sleeps between scroll steps.
	 */
	private final int delayTime = 10000;

	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goods_detail);
		setWhiteStatusFullStatus();
		// Must run before the views are wired, since it binds mWebView itself.
		initWebView();
		iv_back = getViewById(R.id.iv_back);
		ll_share = getViewById(R.id.ll_share);

		mADGallery = getViewById(R.id.mADGallery);
		mViewGroup = getViewById(R.id.mViewGroup);
		ll_collect = getViewById(R.id.ll_collect);
		iv_collect = getViewById(R.id.iv_collect);
		tv_collect = getViewById(R.id.tv_collect);
		ll_contact = getViewById(R.id.ll_contact);
		mToolbar = getViewById(R.id.mToolbar);
		iv_ping = getViewById(R.id.iv_ping);
		rl_ping = getViewById(R.id.rl_ping);
		tv_price_ping = getViewById(R.id.iv_pingiv_ping);
		tv_takeToCart = getViewById(R.id.tv_takeToCart);
		ll_store = getViewById(R.id.ll_store);
		mListView = getViewById(R.id.mListView);
		tv_sellCount = getViewById(R.id.tv_sellCount);
		tv_name = getViewById(R.id.tv_name);
		tv_more = getViewById(R.id.tv_more);
		iv_enter_cart = getViewById(R.id.iv_enter_cart);
		tv_price = getViewById(R.id.tv_price);
		tv_price_employee = getViewById(R.id.tv_price_employee);
		tv_postPrice = getViewById(R.id.tv_postPrice);
		tv_addressShop = getViewById(R.id.tv_addressShop);
		tv_takeOrderButton = getViewById(R.id.tv_takeOrderButton);

		iv_back.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_store.setOnClickListener(this);
		ll_contact.setOnClickListener(this);
		tv_takeToCart.setOnClickListener(this);
		tv_takeOrderButton.setOnClickListener(this);
		iv_enter_cart.setOnClickListener(this);
		rl_ping.setOnClickListener(this);
		ll_share.setOnClickListener(this);

		// The toolbar's navigation icon closes the screen like iv_back, but it does not call
		// stopPingListView here; onDestroy still does.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initWebView() {
		mWebView = getViewById(R.id.mWebView);
		// 获取WebSettings访问设置实例
		WebSettings wSet = mWebView.getSettings();

		// JavaScript, DOM storage and script-opened windows are on because loadWebView loads the
		// item description as a web page.
		wSet.setJavaScriptEnabled(true);/* 本地加载时要设置为false */
		wSet.setAllowFileAccess(false);
		wSet.setBuiltInZoomControls(true);
		wSet.setDomStorageEnabled(true);// 重要，不加此句，部分页面中的javascript不能正常运行
		wSet.setGeolocationEnabled(true);// 配置定位权限，某些网页的定位不用去使用系统定位，加此句
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	/**
	 * Called only after the getGoodsById response has set mGoodsDetailBO; the group-order list
	 * stays hidden when the response has no merge entries.
	 */
	private void setDataToViews() {
		if (mGoodsDetailBO.getMergeList() != null && mGoodsDetailBO.getMergeList().size() > 0) {
			list = mGoodsDetailBO.getMergeList();
			mLVPingAdapter.setList(list);
			setThreadScrollListView();
		} else
			rl_ping.setVisibility(View.GONE);
		initADGallery();
		String address = mGoodsDetailBO.getShop().getUserAddr();
		// Shows the part of the address before the first comma, e.g. "CityA,Street 5" shows
		// "CityA". With no comma, indexOf returns -1 and substring throws, so the catch shows the
		// whole address.
		try {
			tv_addressShop.setText(address.substring(0, address.indexOf(",")));
		} catch (Exception e) {
			tv_addressShop.setText(address);
		}
		tv_postPrice.setText("运费:" + mGoodsDetailBO.getGoods().getPostPrice());
		tv_name.setText(mGoodsDetailBO.getGoods().getName());
		tv_price.setText("¥" + mGoodsDetailBO.getGoods().getPrice());
		// The employee price comes from the first spec, so the spec list must hold at least one
		// entry.
		tv_price_employee.setText("¥" + mGoodsDetailBO.getSpecList().get(0).getComs());
		tv_sellCount.setText("销量:" + mGoodsDetailBO.getGoods().getSellCount());
		// Goods type "7" marks an item that can be bought as a group order. Its group price is
		// price times discount, e.g. price "100" and discount "0.8" give " ¥80.0". Either value
		// failing to parse shows " ¥ -".
		if ("7".equalsIgnoreCase(mGoodsDetailBO.getGoods().getGoodsType())) {
			try {
				double discount = Double.valueOf(mGoodsDetailBO.getGoods().getDiscount());
				double price = Double.valueOf(mGoodsDetailBO.getGoods().getPrice());
				tv_price_ping.setText(" ¥" + price * discount);
			} catch (Exception e) {
				tv_price_ping.setText(" ¥ -");
			}
		} else {
			tv_price_ping.setVisibility(View.GONE);
			iv_ping.setVisibility(View.GONE);
		}
		loadWebView();
	}

	/**
	 * Starts a thread that, every delayTime ms, moves mListView's selection one row forward on the
	 * UI thread. It wraps back to the top, e.g. with 3 entries it selects 0, 1, 2, 0, 1, and so
	 * on. A new thread is started each time this runs.
	 */
	private void setThreadScrollListView() {
		// 如果数组长度为0
		final int size = list.size();
		if (size == 0) {
			return;
		}
		shouldRun = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				position = 0;
				while (shouldRun) {
					try {
						// If the sleep is interrupted, the exception is only logged and the loop
						// continues; only shouldRun ends it.
						sleep(delayTime);// 延迟时间
					} catch (Exception e) {
						LUtil.e("线程打断");
					}
					runOnUiThread(new Runnable() {
						public void run() {
							mListView.setSelection(position % size);
							position++;
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * Ends the scrolling loop after its current sleep and stops the threads the adapter runs.
	 */
	private void stopPingListView() {
		this.shouldRun = false;
		mLVPingAdapter.stopAllThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background loops so they no longer post selections to a destroyed screen.
		stopPingListView();
	}

	private void loadWebView() {
		String content = mGoodsDetailBO.getGoods().getContent();
		// The regex "\\\\" matches a single backslash, so every backslash is removed from the
		// description before it is loaded as a URL.
		content = content.replaceAll("\\\\", "");
		mWebView.loadUrl(content);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView instead of leaving the screen; true keeps the
				// WebView from loading them a second time.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Each page load, including links followed inside the WebView, shows the loading
				// dialog; onPageFinished closes it.
				startLoading("正在加载...");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			
				endLoading();

			}
		});
	}

	/**
	 * initData must come first because both requests use the shopId, goodsId and userId it reads.
	 * initListView must come before the detail response arrives, because setDataToViews uses
	 * mLVPingAdapter. The two requests run at the same time, and whichever response comes first
	 * calls endLoading.
	 */
	protected void processLogic(Bundle savedInstanceState) {
		initData();
		initListView();
		doGoodsDetailRequest();
		doGoodsCollectStatusRequest();
	}

	/**
	 * Needs ll_share to be bound already. With no logged-in user, the lookup throws, so userId
	 * becomes null and the share button keeps its layout visibility.
	 */
	private void initData() {
		Intent i = getIntent();
		shopId = i.getStringExtra("shopId");
		goodsId = i.getStringExtra("goodsId");
		try {
			userId = UserInfoManager.getInstance().getUserInfoBO().getId();
			if (UserInfoManager.getInstance().getUserInfoBO().getUserRoleId().contains(App.USER_ROLE_COMER)) {
				ll_share.setVisibility(View.VISIBLE);
			} else {
				ll_share.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			userId = null;
		}
	}

	private void doGoodsDetailRequest() {
		startLoading("正在加载...");
		NetWork.getGoodsById(getGoodsById, shopId, goodsId, userId, this);
	}

	/**
	 * Without a user id, no request is sent and the star is shown as not collected.
	 */
	private void doGoodsCollectStatusRequest() {
		if (userId != null && userId.length() > 0) {
			startLoading("正在加载...");
			NetWork.isStored(isStored, goodsId, userId, this);
		} else {
			isCollected = false;
			setCollectStatus();
		}
	}

	/**
	 * Sends the favorite request only when isLogin succeeds; otherwise isLogin has already opened
	 * the login screen.
	 */
	private void doGoodsCollect() {
		if (isLogin()) {
			startLoading("正在加载...");
			NetWork.addStore(addStore, goodsId, userId, this);
		}
	}

	protected void onResume() {
		super.onResume();
		CommonUtil.emptyMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			gotoShareGoods();
			break;
		case R.id.tv_takeOrderButton:
			// Ordering pops the spec selector. A plain spec choice creates a single order, while
			// the group path passes the chosen merge number to the two-argument createOrder.
			pop = new GoodsSelectorPopWindow(this, this, tv_takeOrderButton, mGoodsDetailBO);
			pop.mGoodsParamItemBO = null;
			pop.setSpec();
			pop.setGoodsSpecListener(new GoodsSpecListener() {
				@Override
				public void onSpecChoose(GoodsParamItemBO bean) {
					mGoodsParamItemBO = bean;
					createOrder(bean);
				}
			});
			pop.showPopwindow();

			// If any group setting fails, for example because the goods data is missing, the group
			// option is hidden and only the plain order stays.
			try {
				pop.setPingDiscount(mGoodsDetailBO.getGoods().getDiscount());
				pop.setShowPing("7".equalsIgnoreCase(mGoodsDetailBO.getGoods().getGoodsType()) ? true : false);
				pop.setmGoodsPingListener(new GoodsPingListener() {

					@Override
					public void onClickToPing(GoodsParamItemBO bean, String mergeNum) {
						mGoodsParamItemBO = bean;
						createOrder(bean, mergeNum);
					}
				});
			} catch (Exception e) {
				pop.setShowPing(false);
			}

			break;
		case R.id.tv_takeToCart:
			// 加入购物车-->判断是不是登录-->判断是不是规格或者库存没有库存

			pop = new GoodsSelectorPopWindow(this, this, tv_takeToCart, mGoodsDetailBO);
			pop.setGoodsSpecListener(new GoodsSpecListener() {
				@Override
				public void onSpecChoose(GoodsParamItemBO bean) {
					mGoodsParamItemBO = bean;
					addToCart(bean);
				}
			});
			pop.showPopwindow();
			// Adding to the cart never offers the group option.
			pop.setShowPing(false);

			break;

		case R.id.ll_contact:
			callSellers();
			break;

		case R.id.ll_store:
			Intent i = new Intent(this, StoreActivity.class);

			// Opening the screen without a shopId extra falls back to the shop id in the loaded
			// detail.
			if (shopId == null || shopId.length() == 0) {
				shopId = mGoodsDetailBO.getShop().getId();
			}

			i.putExtra("shopId", shopId);
			startActivity(i);
			break;

		case R.id.ll_collect:
			doGoodsCollect();
			break;

		case R.id.rl_ping:
			showAllPingList();
			break;

		case R.id.iv_back:
			finish();
			stopPingListView();
			break;
		case R.id.iv_enter_cart:
			gotoCart();
			break;
		default:
			break;
		}
	}

	private void gotoShareGoods() {
		Intent i = new Intent(this, ShareGoodsActivity.class);
		i.putExtra("goodsId", mGoodsDetailBO.getGoods().getId());
		i.putExtra("goodsName", mGoodsDetailBO.getGoods().getName());
		i.putExtra("goodsPrice", mGoodsDetailBO.getGoods().getPrice());
		i.putExtra("goodsImage", mGoodsDetailBO.getGoods().getHeadImgUrl());
		i.putExtra("shopId", mGoodsDetailBO.getShop().getId());
		startActivity(i);
	}

	/**
	 * Toggles the group-order list between showing every row and showing one row, using tv_more's
	 * label as the state flag.
	 */
	private void showAllPingList() {
		String tip = tv_more.getText().toString();
		if ("查看更多".equalsIgnoreCase(tip)) {
			CommonUtil.setListViewHeightBasedOnChildren(mListView);
			tv_more.setText("收起列表");
		} else {
			setHeight();
			tv_more.setText("查看更多");
		}
	}

	/**
	 * Sizes mListView to the measured height of row 0 only, so the adapter must hold at least one
	 * entry.
	 */
	public void setHeight() {
		int listViewHeight = 0;

		View temp = mLVPingAdapter.getView(0, null, mListView);
		temp.measure(0, 0);// 估算一个listview自身的高度
		listViewHeight += temp.getMeasuredHeight();

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = listViewHeight;
		mListView.setLayoutParams(params);
	}

	/**
	 * Like the order button, but setPingID binds the popup to the existing group order with this
	 * id, so choosing a spec there can join it. The chosen merge number is forwarded to
	 * createOrder.
	 */
	public void showPingPopWindow(View v, String id) {
		LUtil.e("pinId=" + id + "&goodsId=" + goodsId + "&shopId=" + shopId);
		pop = new GoodsSelectorPopWindow(this, this, v, mGoodsDetailBO);
		pop.setGoodsSpecListener(new GoodsSpecListener() {
			@Override
			public void onSpecChoose(GoodsParamItemBO bean) {
				mGoodsParamItemBO = bean;
				createOrder(bean);
			}
		});
		pop.showPopwindow();
		try {
			pop.setPingID(id);
			pop.setPingDiscount(mGoodsDetailBO.getGoods().getDiscount());
			pop.setShowPing("7".equalsIgnoreCase(mGoodsDetailBO.getGoods().getGoodsType()) ? true : false);
			pop.setmGoodsPingListener(new GoodsPingListener() {
				@Override
				public void onClickToPing(GoodsParamItemBO bean, String mergeNum) {
					mGoodsParamItemBO = bean;
					createOrder(bean, mergeNum);
				}
			});
		} catch (Exception e) {
			pop.setShowPing(false);
		}
	}

	private void gotoCart() {
		Intent i = new Intent(this, ShoppingCartActivity.class);
		startActivity(i);
	}

	private void callSellers() {
		try {
			// A missing goods or phone value throws, and the user sees a toast instead of a call.
			String phone = mGoodsDetailBO.getGoods().getPhone();
			CommonUtil.call(this, phone);
		} catch (Exception e) {
			TUtil.show("数据丢失,请联系后台");
		}
	}

	/**
	 * Creates an order for the chosen spec, sending its id and stock value along with the goods
	 * and shop ids. On success, onSuccess opens OrderDetailActivity with the returned OrderBO.
	 */
	private void createOrder(GoodsParamItemBO bean) {
		if (isLogin()) {
			startLoading("正在生成订单...");
			NetWork.createOrder(createOrder, goodsId, mGoodsDetailBO.getGoods().getShopId(), userId, bean.getId(), bean.getStock(), this);
		}
	}

	/**
	 * Same as the single order, with mergeNum added for a group order.
	 */
	private void createOrder(GoodsParamItemBO bean, String mergeNum) {
		if (isLogin()) {
			startLoading("正在生成订单...");
			NetWork.createOrder(createOrder, goodsId, mGoodsDetailBO.getGoods().getShopId(), userId, bean.getId(), bean.getStock(), mergeNum, this);
		}
	}

	private void endLoading() {
		stopLoading();
	}

	private void initListView() {
		list = new ArrayList<MergeBO>();
		mLVPingAdapter = new LVPingAdapter(this, list);
		mListView.setAdapter(mLVPingAdapter);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
		case getGoodsById:
			mGoodsDetailBO = (GoodsDetailBO) object;
			setDataToViews();
			rememberGoods();
			break;

		case isStored:
			// The favorite response counts as collected when its text contains "1".
			isCollected = object.toString().contains("1");
			setCollectStatus();
			break;

		case addStore:
			isCollected = true;
			setCollectStatus();
			showToast("收藏成功");
			break;
		case saveInCar:
			showToast("添加购物车成功");
			break;
		case createOrder:
			OrderBO bean = (OrderBO) object;
			Intent i = new Intent(this, OrderDetailActivity.class);
			i.putExtra("OrderBO", bean);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the viewed item to the local read history unless a row with the same goods id already
	 * exists (matched ignoring case). The row id is the current row count modulo 20, e.g. 23
	 * stored rows give id "3", so ids cycle through "0" to "19".
	 */
	private void rememberGoods() {
		DataBaseUtil db = DataBaseUtil.getInstance();

		List<GoodsReadHistory> histories = db.selectGoodsReadHistoryList();

		GoodsReadHistory goods = new GoodsReadHistory();

		// Queries the history table again instead of reusing histories, treating a null result as
		// 0 rows.
		int num = db.selectGoodsReadHistoryList() == null ? 0 : db.selectGoodsReadHistoryList().size();

		goods.setId(num % 20 + "");
		goods.setImage(mGoodsDetailBO.getGoods().getHeadImgUrl());
		goods.setName(mGoodsDetailBO.getGoods().getName());
		goods.setPrice(mGoodsDetailBO.getGoods().getPrice());
		goods.setGoodsId(mGoodsDetailBO.getGoods().getId());

		if (histories == null || histories.size() == 0) {
			db.insertGoodsReadHistory(goods);
		} else {
			for (GoodsReadHistory h : histories) {
				if (goods.getGoodsId().equalsIgnoreCase(h.getGoodsId())) {
					// 如果库中已存在该商品
					return;
				}
			}
			db.insertGoodsReadHistory(goods);
		}

	}

	/**
	 * Cart adds, like orders and favorites, run only after isLogin succeeds; success just shows a
	 * toast.
	 */
	private void addToCart(GoodsParamItemBO bean) {
		if (isLogin()) {
			startLoading("正在提交...");
			NetWork.saveInCar(saveInCar, goodsId, bean.getId(), bean.getStock(), userId, this);
		}
	}

	/**
	 * Updates the favorite label, text color and icon to match isCollected.
	 */
	private void setCollectStatus() {
		if (isCollected) {
			tv_collect.setText("已收藏");
			tv_collect.setTextColor(getResources().getColor(R.color.red));
			iv_collect.setBackgroundResource(R.mipmap.ic_had_collected);
		} else {
			iv_collect.setBackgroundResource(R.mipmap.ic_followshop);
			tv_collect.setText("收藏");
			tv_collect.setTextColor(getResources().getColor(R.color.black_third));
		}
	}

	/**
	 * Starts the banner from the response's image URLs, rotating every 3000 ms with indicator dots
	 * in mViewGroup. With no images, the banner is not started.
	 */
	private void initADGallery() {
		final List<ImageSet> tempList = mGoodsDetailBO.getImgList();
		if (tempList == null || tempList.size() == 0) {
			return;
		}

		pictureUrls = new String[tempList.size()];
		for (int i = 0; i < tempList.size(); i++) {
			pictureUrls[i] = tempList.get(i).getImgUrl();
		}
		mADGallery.start(this, pictureUrls, null, 3000, mViewGroup, R.drawable.oval_main_color, R.drawable.rectangle_grey);

		mADGallery.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				Intent i = new Intent(GoodsDetailActivity.this, PictureWatcherActivity.class);
				i.putExtra("title", "图片");
				i.putExtra("isImage", true);
				i.putExtra("url", tempList.get(curIndex).getImgUrl());
				startActivity(i);
			}
		});
	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}

	/**
	 * Re-reads userId from the current user every time, so a login made after this screen opened
	 * is picked up. Any exception or an empty id opens the login screen and returns false.
	 */
	private boolean isLogin() {
		try {
			userId = UserInfoManager.getInstance().getUserInfoBO().getId();
			if (userId != null && userId.length() > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		return false;
	}
}
