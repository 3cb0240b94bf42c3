/*
 * Android fragment for a mall merchant home page: two banner galleries, a catalog grid, four image
 * tiles and a paged shop list filtered by area or by keyword. initView binds the views, shows the
 * area and starts locating, and processLogic then asks for the index data and the first list page.
 * Both answers come back through onSuccess or onError, told apart by event tag. The shared fields
 * type, pages and isKeySearch decide whether a list answer replaces or extends the list, and which
 * request the next load more sends. A location fix, a picked area and the search button each
 * restart the list at page 1.
 */
package com.pelvovex.app.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.amap.api.location.AMapLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsCatalogActivity;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.adapter.LVShopSearchAdapter;
import com.pelvovex.app.adapter.RVGoodsClassAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.ImageSet;
import com.pelvovex.app.bean.ParentCatalogBO;
import com.pelvovex.app.bean.SearchShopBO;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.bean.ShopMainBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.listener.ScrollDragChangedListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LocateUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.HomeScollView;
import com.pelvovex.app.widget.ADGallery;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

import java.util.List;

/**
 * 类描述：商户列表
 */
public class MerchantFragment extends BaseFragment implements DataListener, ScrollDragChangedListener,
		View.OnClickListener, ChooseAddressWheel.OnAddressChangeListener,BGARefreshLayout.BGARefreshLayoutDelegate{

	/**
	 * A new picker is built on each area tap, so this holds only the latest one.
	 */
	private MyAddressPicker picker;
	private ListView mListView;
	private LinearLayout mViewGroup_mid;
	private ImageView iv_title_background;
	private EditText et_search;
	private ADGallery mADGallery,mADGallery_mid;
	private SimpleDraweeView iv_cms,iv_xxsh,iv_kdy,iv_dwm;
	private RecyclerView mRecyclerView;
	private ImageView iv_button_back,iv_search;
	private HomeScollView mHomeScollView;
	private BGARefreshLayout mBGARefreshLayout;

	/**
	 * 1-based page number, sent as a string. Load more raises it before its request, and a failed
	 * load more lowers it again.
	 */
	private int pages = 1;
	/**
	 * Scroll distance at which the title background becomes fully opaque.
	 */
	private float halfScreenHeight;
	private int screenHeigh;
	/**
	 * 0 means the next list answer replaces the list, 2 means it is appended. onSuccess ignores a
	 * list answer for any other value.
	 */
	private int type;
	private LinearLayout mViewGroup;
	private TextView tv_area;
	private LVShopSearchAdapter mLVShopSearchAdapter;
	/**
	 * Null until the first page arrives. Appended pages are added to this same list, which the
	 * adapter shows.
	 */
	private List<ShopBO> shopList;
	private String[] pictureUrls,pictureUrls_mid;
	private ShopMainBO mShopMainBO;
	private SearchShopBO mSearchShopBO;
	/**
	 * Cleared after the first good fix, so later fixes no longer reload the list.
	 */
	private boolean isFirstLocate = true;
	/** Whether the shown list is a keyword search, which load more then continues. */
	private boolean isKeySearch;
	/**
	 * These final fields hold constant values, which is why onSuccess can use them as case labels.
	 * shopIndex and shopListPage serve as both the request argument and the event tag.
	 */
	private final int shopIndex = 1;
	private final int merchantFragment_flag = 7;
	private final int shopListPage = 200;

	/**
	 * Held as "province,city,district" and sent with every area request. Only the last part is
	 * shown in tv_area.
	 */
	private String address = "四川省,成都市,温江区";

	@Override
	protected void initView(final Bundle savedInstanceState) {
		// setTextViewArea needs tv_area, so getViews has to run first.
		setContentView(R.layout.fragment_merchant);
		getViews();
		getScreenHeight();
		setTextViewArea();
		setLocation();

	}

	private void setLocation() {
		LocateUtil.getInstance().start();
		LocateUtil.getInstance().setLocListener(new LocateUtil.LocationListener() {
			@Override
			public void getLocation(AMapLocation aMapLocation) {
				// A missing-permission error asks the user to open settings. Any other error is
				// ignored and locating goes on.
				if(aMapLocation!=null&&aMapLocation.getErrorInfo().contains("缺少定位权限")){
					showDialog();
				}else if(aMapLocation!=null&&aMapLocation.getErrorCode()==0){
					// Only the first fix reloads the list with the located area; locating stops
					// after it. A failed fix keeps the area and locating goes on.
					if(isFirstLocate) {
						// Builds the same "province,city,district" form that onAddressChange
						// writes.
						address = aMapLocation.getProvince()+","+aMapLocation.getCity()+","+aMapLocation.getDistrict();
						setTextViewArea();
						type = 0;
						pages = 1;
						isKeySearch = false;
						doShopListRequest();
						isFirstLocate = false;
						LocateUtil.getInstance().stop();
					}
				}

			}
		});
	}


	private void showDialog(){
		// Confirming the pop-up opens the app's permission settings. Declining does nothing.
		CustomDialogPopWindow pop = new CustomDialogPopWindow(getActivity(), getActivity(), tv_area ,"提示","没有定位权限,是否去设置?");
		pop.showPopwindow();
		pop.setListener(new PopDialogListener() {
			@Override
			public void onEnsureClick() {
				new PermissionUtil(getActivity()).gotoPermissionSetting();
			}
		});
	}



	@Override
	public void onResume() {
		super.onResume();
		CommonUtil.emptyMethod(getActivity());
	}

	/**
	 * Each network callback calls this first, whatever the outcome.
	 */
	private void endLoading(){
		stopLoading();
		CommonUtil.emptyMethod(getActivity());
	}


	/**
	 * Shows the last comma part, e.g. "四川省,成都市,温江区" gives "温江区". For ",," split drops all the
	 * empty parts, index -1 throws, and the fallback text is shown.
	 */
	private void setTextViewArea(){
		try {
			String [] array = address.split(",");
			tv_area.setText(array[array.length-1]);
		} catch (Exception e) {
			tv_area.setText("选择地区");
		}
	}

	private void getViews() {

		mADGallery = getViewById(R.id.mADGallery);
		mViewGroup = getViewById(R.id.mViewGroup);
		mADGallery_mid = getViewById(R.id.mADGallery_mid);
		mViewGroup_mid = getViewById(R.id.mViewGroup_mid);
		mRecyclerView = getViewById(R.id.mRecyclerView);
		iv_title_background = getViewById(R.id.iv_title_background);
		// The title starts transparent, and onScrollChanged raises its alpha.
		iv_title_background.setAlpha(0.0F);//设置透明度
		mHomeScollView = getViewById(R.id.mHomeScollView);
		mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
		mHomeScollView.setScrollChangedListener(this);
		iv_cms = getViewById(R.id.iv_cms);
		iv_xxsh = getViewById(R.id.iv_xxsh);
		iv_kdy = getViewById(R.id.iv_kdy);
		iv_dwm = getViewById(R.id.iv_dwm);
		iv_button_back = getViewById(R.id.iv_button_back);
		et_search = getViewById(R.id.et_search);
		iv_search = getViewById(R.id.iv_search);
		mListView = getViewById(R.id.mListView);
		tv_area = getViewById(R.id.tv_area);
		iv_button_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		mBGARefreshLayout.setDelegate(this);
		iv_cms.setOnClickListener(this);
		iv_xxsh.setOnClickListener(this);
		iv_kdy.setOnClickListener(this);
		iv_dwm.setOnClickListener(this);


		// Both lists sit inside the scroll view and are made non-focusable there.
		mRecyclerView.setFocusable(false);
		mListView.setFocusable(false);

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// The second argument enables the load-more footer that calls
		// onBGARefreshLayoutBeginLoadingMore.
		mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

		// Both requests go out together. Each calls startLoading, and each answer calls
		// endLoading.
		doMerchantRequest();
		doShopListRequest();
	}

	private void doMerchantRequest(){
		startLoading("正在加载");
		NetWork.shopIndex(shopIndex,this);
	}

	/**
	 * Area search: the keyword is sent only if the box has text, otherwise null.
	 */
	private void doShopListRequest(){
		startLoading("正在加载");
		String name = null;
		if(et_search.getText()!=null && et_search.getText().toString().length() > 0){
			name = et_search.getText().toString();
		}
		NetWork.shopListPage(shopListPage, pages+"", name, address, null, this);
	}

	/**
	 * Keyword search: the same request but with a null address, so results are not limited to the
	 * area.
	 */
	private void doShopListKeyRequest(){
		startLoading("正在加载");
		String name = null;
		if(et_search.getText()!=null && et_search.getText().toString().length() > 0){
			name = et_search.getText().toString();
		}
		NetWork.shopListPage(shopListPage, pages+"", name, null, null, this);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
			case shopIndex:
				mShopMainBO = (ShopMainBO)object;
				getDataToInitView();
				break;
			case shopListPage:
				switch (type) {
					// A fresh load builds a new adapter over the returned list.
					case 0:
						mSearchShopBO = (SearchShopBO)object;
						shopList = mSearchShopBO.getList();
						initListView();
						break;
					// Load more appends into the list the adapter already holds, then refreshes
					// the adapter and recomputes the list height.
					case 2:
						mBGARefreshLayout.endLoadingMore();
						mSearchShopBO = (SearchShopBO)object;
						shopList.addAll(mSearchShopBO.getList());
						mLVShopSearchAdapter.notifyDataSetChanged();
						CommonUtil.setListViewHeightBasedOnChildren(mListView);
						break;
				}
				break;
			default:
				break;
		}
	}

	private void initListView() {
		mLVShopSearchAdapter = new LVShopSearchAdapter(getActivity(), shopList);
		mListView.setAdapter(mLVShopSearchAdapter);
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), StoreActivity.class);
				// Reads shopList at click time, so rows appended by load more resolve too.
				i.putExtra("shopId",shopList.get(position).getId());
				startActivity(i);
			}
		});
	}



	private void getDataToInitView() {
		// A null index answer leaves banners, grid and tiles unset, and the tiles stay inert.
		if(mShopMainBO == null){
			showToast("没有获取到数据");
		}else{
			initADGallery();
			initPageCatalog();
			initADGallery_mid();
			midPlate();
		}
	}

	private void initPageCatalog() {
		List<ParentCatalogBO> tempList = mShopMainBO.getParentCatalogList();
		// Two spans with horizontal orientation give two rows that scroll sideways.
		GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
		mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mgr);
		RVGoodsClassAdapter mAdapter = new RVGoodsClassAdapter(getActivity(), tempList);
		mAdapter.setFlag(merchantFragment_flag);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initADGallery() {
		// With no banners the gallery is never started and gets no click listener.
		if(mShopMainBO.getShopBannerList() == null || mShopMainBO.getShopBannerList().size() == 0){
			return;
		}
		final List<ImageSet> tempList = mShopMainBO.getShopBannerList();
		pictureUrls = new String[tempList.size()];
		for(int i = 0 ; i < tempList.size();i++){
			pictureUrls[i] = tempList.get(i).getImg();
		}
		mADGallery.start(getActivity(), pictureUrls, null, 3000, mViewGroup, R.drawable.oval_main_color, R.drawable.rectangle_grey);
		mADGallery.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				// curIndex indexes tempList, which is in the same order as pictureUrls.
				jumpByType(tempList.get(curIndex));
			}
		});
	}

	private void initADGallery_mid() {
		if(mShopMainBO.getShopMBannerList() == null || mShopMainBO.getShopMBannerList().size() == 0){
			return;
		}
		final List<ImageSet> tempList = mShopMainBO.getShopMBannerList();
		pictureUrls_mid = new String[tempList.size()];
		for(int i = 0 ; i < tempList.size();i++){
			pictureUrls_mid[i] = tempList.get(i).getImg();
		}
		mADGallery_mid.start(getActivity(), pictureUrls_mid, null, 3000, mViewGroup_mid, R.drawable.oval_main_color, R.drawable.rectangle_grey);
		// The middle gallery's clicks open nothing.
		mADGallery_mid.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
			}
		});
	}

	private void midPlate(){
		iv_cms.setImageURI(mShopMainBO.getMsImgSet().getImg());
		iv_xxsh.setImageURI(mShopMainBO.getShImgSet().getImg());
		iv_kdy.setImageURI(mShopMainBO.getDyImgSet().getImg());
		iv_dwm.setImageURI(mShopMainBO.getWmImgSet().getImg());
	}

	/**
	 * Matches the type case-insensitively with the literal first, so a null or unknown type just
	 * opens nothing.
	 */
	private void jumpByType(ImageSet set){
		if("catalog".equalsIgnoreCase(set.getType())){
			Intent i = new Intent(getActivity(), GoodsCatalogActivity.class);
			i.putExtra("catalogId", set.getId());
			startActivity(i);
		}else if("goods".equalsIgnoreCase(set.getType())){
			Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
			i.putExtra("goodsId", set.getId());
			startActivity(i);
		}else if("shop".equalsIgnoreCase(set.getType())){
			Intent i = new Intent(getActivity(), StoreActivity.class);
			i.putExtra("shopId", set.getId());
			startActivity(i);
		}
	}


	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		// A failed page closes the footer and is asked for again by the next load more.
		if (event_tag == shopListPage && type == 2) {
			mBGARefreshLayout.endLoadingMore();
			pages--;
		}
		// Every error is shown as a toast, whatever the request.
		showToast(msg);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// E.g. with halfScreenHeight 960, t=480 gives alpha 0.5, and any t of 960 or more gives
		// 1.0.
		if(t/halfScreenHeight < 1){
			iv_title_background.setAlpha(t / halfScreenHeight);
		}else {
			iv_title_background.setAlpha(1.0F);
		}

	}


	private void getScreenHeight(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;
		// The integer division happens before the float conversion, e.g. 1921/2 gives 960, stored
		// as 960.0.
		halfScreenHeight = screenHeigh / 2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_area:
				picker = new MyAddressPicker(getActivity(),v);
				picker.addListener(this);
				picker.showPicker();
				break;
			case R.id.iv_button_back:
				getActivity().finish();
				break;
			case R.id.iv_search:
				type = 0;
				pages = 1;
				// Marks the list as a keyword search so that load more keeps dropping the area.
				isKeySearch = true;
				CommonUtil.hideSoftInput(v);
				doShopListKeyRequest();
				CommonUtil.emptyMethod(getActivity());
				break;
			// These tiles read mShopMainBO, which is set only by the shopIndex response; until then
			// they open nothing.
			case R.id.iv_cms:
				if (mShopMainBO != null) jumpByType(mShopMainBO.getMsImgSet());
				break;
			case R.id.iv_kdy:
				if (mShopMainBO != null) jumpByType(mShopMainBO.getDyImgSet());
				break;
			case R.id.iv_dwm:
				if (mShopMainBO != null) jumpByType(mShopMainBO.getWmImgSet());
				break;
			case R.id.iv_xxsh:
				if (mShopMainBO != null) jumpByType(mShopMainBO.getShImgSet());
				break;
			default:
				break;
		}
	}

	@Override
	public void onAddressChange(String province, String city, String district) {
		CommonUtil.emptyMethod(getActivity());
		// A picked area resets to page 1 as an area search, but any text still in the search box
		// is sent along as the keyword.
		address = province+","+city+","+district;
		setTextViewArea();
		type = 0;
		pages = 1;
		isKeySearch = false;
		doShopListRequest();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Pull-to-refresh closes at once without reloading anything.
		mBGARefreshLayout.endRefreshing();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// No more pages before the first one has arrived.
		if (shopList == null) {
			return false;
		}
		type = 2;
		// The page is raised before the request, and onError undoes it if the page fails.
		pages ++ ;
		if (isKeySearch) {
			doShopListKeyRequest();
		} else {
			doShopListRequest();
		}
		// Returning true keeps the footer showing until onSuccess or onError calls endLoadingMore.
		return true;
	}

}
