/*
 * Drives the mall home screen, taking data from the network by integer request tags and sending
 * taps on the content to detail screens. initView binds the views and reads the screen height,
 * then processLogic sets the refresh header and calls getData, which sends up to three requests.
 * Their results arrive in onSuccess or onError, chosen by tag. The home-data result fills the
 * banner gallery, the category grid, seven image tiles and a special-price list, and taps on these
 * go through jumpByType. getData runs again on pull-to-refresh and on each onResume.
 */
package com.pelvovex.app.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.mall.GoodsCatalogActivity;
import com.pelvovex.app.activity.mall.GoodsDetailActivity;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.user.MessageActivity;
import com.pelvovex.app.adapter.LVSpecialPriceAdapter;
import com.pelvovex.app.adapter.RVGoodsClassAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.HomeBO;
import com.pelvovex.app.bean.ImageSet;
import com.pelvovex.app.bean.ParentCatalogBO;
import com.pelvovex.app.bean.PopuADBo;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.ClickToLookLister;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.ScrollDragChangedListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.HomeScollView;
import com.pelvovex.app.view.RedPointView;
import com.pelvovex.app.view.SuspendPopWindow;
import com.pelvovex.app.widget.ADGallery;
import com.pelvovex.app.widget.MyEditText;

import java.util.List;

public class HomeMallFragment extends BaseFragment implements View.OnClickListener, ScrollDragChangedListener,
		DataListener, BGARefreshLayout.BGARefreshLayoutDelegate, ClickToLookLister {

	// request tags: home data, message count, popup ad list
	private final int index = 1;
	private final int forumCount = 2;
	private final int forumList = 3;

	private MyEditText et_search;
	private ImageView iv_search;

	private HomeScollView mHomeScollView;
	/**
	 * Filled by getScreenHeight. Within this class only that method writes it and nothing reads
	 * it.
	 */
	private float halfScreenHeight;
	private int screenHeigh;

	private RecyclerView mRecyclerView;
	private BGARefreshLayout mBGARefreshLayout;
	private ListView mListView;

	private SimpleDraweeView iv_hxjx, iv_yhw, iv_dng, iv_hyzq, iv_pzss, iv_zx, iv_ad;
	private RedPointView iv_button_msg;
	private ADGallery mADGallery;
	private LinearLayout mViewGroup;
	private String[] pictureUrls;
	/**
	 * Null until the first index response, then replaced by each later one. initHomeView and the
	 * tile clicks in onClick read it.
	 */
	private HomeBO mHomeBO;
	private LinearLayout ll_seckill;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mall_home);
		getViews();
		getScreenHeight();
	}

	private void getViews() {
		et_search = getViewById(R.id.mMyEditText);
		iv_search = getViewById(R.id.iv_search);

		mRecyclerView = getViewById(R.id.mRecyclerView);
		mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
		mListView = getViewById(R.id.mListView);
		iv_button_msg = getViewById(R.id.iv_button_msg);
		mHomeScollView = getViewById(R.id.mHomeScollView);

		iv_hxjx = getViewById(R.id.iv_hxjx);
		iv_yhw = getViewById(R.id.iv_yhw);
		iv_dng = getViewById(R.id.iv_dng);
		iv_hyzq = getViewById(R.id.iv_hyzq);
		iv_pzss = getViewById(R.id.iv_pzss);
		iv_zx = getViewById(R.id.iv_zx);
		iv_ad = getViewById(R.id.iv_ad);
		ll_seckill = getViewById(R.id.ll_seckill);

		mADGallery = getViewById(R.id.mADGallery);
		mViewGroup = getViewById(R.id.mViewGroup);

		// The fragment is both the scroll listener and the refresh delegate, so pull-to-refresh
		// comes back to onBGARefreshLayoutBeginRefreshing.
		mHomeScollView.setScrollChangedListener(this);
		mBGARefreshLayout.setDelegate(this);
		iv_hxjx.setOnClickListener(this);
		iv_yhw.setOnClickListener(this);
		iv_dng.setOnClickListener(this);
		iv_hyzq.setOnClickListener(this);
		iv_pzss.setOnClickListener(this);
		iv_zx.setOnClickListener(this);
		iv_ad.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_button_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMessageActivity();
			}
		});
	}

	private void gotoMessageActivity() {
		Intent i = new Intent(getActivity(), MessageActivity.class);
		startActivity(i);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// processLogic uses views bound in initView, then starts the first load.
		mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
		getData();
	}

	private void getData() {
        try {
            // If the user info lookup throws, the message count and popup ad requests are skipped,
            // and userId keeps its earlier value.
            userId = UserInfoManager.getInstance().getUserInfoBO().getId();
            NetWork.forumCount(forumCount, userId, HomeMallFragment.this);
            NetWork.forumList(forumList, userId, HomeMallFragment.this);
        } catch (Exception e) {
            // user info may be unavailable; home data is still loaded
        }
        // Sent outside the try, so the home data loads even when the user lookup throws.
        NetWork.index(index, HomeMallFragment.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_button_back:
			getActivity().finish();
			break;
		case R.id.iv_search:
			// Only the length is checked, so text of spaces alone, such as "  ", is still sent as
			// the keyword.
			if (et_search.getText() != null
					&& et_search.getText().toString() != null
					&& et_search.getText().toString().length() > 0) {
				String keyword = et_search.getText().toString();
				Intent intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;
		case R.id.iv_hxjx:
			// Each tile sends the same ImageSet whose image initArea loaded into it.
			jumpByType(mHomeBO.getHxjxImgSet());
			break;
		case R.id.iv_yhw:
			jumpByType(mHomeBO.getYhwImgSet());
			break;
		case R.id.iv_dng:
			jumpByType(mHomeBO.getDngImgSet());
			break;
		case R.id.iv_hyzq:
			jumpByType(mHomeBO.getHyzqImgSet());
			break;
		case R.id.iv_pzss:
			jumpByType(mHomeBO.getPzssImgSet());
			break;
		case R.id.iv_zx:
			jumpByType(mHomeBO.getZxImgSet());
			break;
		case R.id.iv_ad:
			jumpByType(mHomeBO.getGgImgSet());
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

	}

	private void getScreenHeight() {
		final DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeigh = dm.heightPixels;
		// Integer division happens before the float conversion: 1921 pixels gives 960.0, not
		// 960.5.
		halfScreenHeight = screenHeigh / 2;
	}

	@Override
	public void onSuccess(int event_tag, Object obj) {
		// Runs for every tag, so whichever of the three responses arrives first ends the loading
		// and refresh indicators.
		endLoading();
		switch (event_tag) {
		// The tags are final fields set from constants, which is why they can serve as case
		// labels.
		case index:
			ll_seckill.setVisibility(View.VISIBLE);
			iv_ad.setVisibility(View.VISIBLE);
			mHomeBO = (HomeBO) obj;
			initHomeView();
			break;
		case forumCount:
			// The message count arrives as an Integer and is shown on the red-point button.
			iv_button_msg.setNum((Integer) obj);
			break;
		case forumList:
			List<PopuADBo> adBoList = (List<PopuADBo>) obj;
			// Only the first ad is shown, and an empty list shows nothing. The popup is anchored
			// to the message button and reports its clicks back to this fragment.
			if(adBoList.size() > 0){
				PopuADBo popuADBo = adBoList.get(0);
				SuspendPopWindow pop = new SuspendPopWindow(getActivity(),getActivity(), iv_button_msg, popuADBo);
				pop.setClickToLookListener(this);
				pop.showPopwindow();
			}
			break;
		}
	}

	private void initHomeView() {
		// Each index response rebuilds all four sections from the current mHomeBO.
		initADGallery();
		initPageCatalog();
		initArea();
		initListView();
	}

	private void initListView() {
		final List<ImageSet> tempList = mHomeBO.getXgmsList();
		LVSpecialPriceAdapter mLVSpecialPriceAdapter = new LVSpecialPriceAdapter(getActivity(), tempList);
		mListView.setAdapter(mLVSpecialPriceAdapter);
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
				// The list is captured as final, and position indexes it in the same order the
				// adapter was given.
				i.putExtra("goodsId", tempList.get(position).getId());
				startActivity(i);
			}
		});

	}

	private void initArea() {
		setImageUrl(iv_hxjx, mHomeBO.getHxjxImgSet().getImg());
		setImageUrl(iv_yhw, mHomeBO.getYhwImgSet().getImg());
		setImageUrl(iv_dng, mHomeBO.getDngImgSet().getImg());
		setImageUrl(iv_hyzq, mHomeBO.getHyzqImgSet().getImg());
		setImageUrl(iv_pzss, mHomeBO.getPzssImgSet().getImg());
		setImageUrl(iv_zx, mHomeBO.getZxImgSet().getImg());

		setImageUrl(iv_ad, mHomeBO.getGgImgSet().getImg());
	}

	private void setImageUrl(SimpleDraweeView simpleDraweeView, String url) {
		// A null URL or one shorter than 5 characters hides the view. For example "null" (4
		// characters) hides it and is not loaded. Nothing here makes a hidden tile visible again;
		// only iv_ad is reset to VISIBLE in onSuccess.
		if (url != null && url.length() >= 5) {
			simpleDraweeView.setImageURI(url);
		} else {
			simpleDraweeView.setVisibility(View.GONE);
		}

	}

	private void initPageCatalog() {
		final List<ParentCatalogBO> tempList = mHomeBO.getParentCatalogList();
		 // With a span count of 2 and horizontal orientation, the categories fill two rows that
		 // scroll sideways.
		 GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
		 mgr.setOrientation(GridLayoutManager.HORIZONTAL);
		 mRecyclerView.setLayoutManager(mgr);
		 RVGoodsClassAdapter mAdapter = new RVGoodsClassAdapter(getActivity(), tempList);
		 mRecyclerView.setAdapter(mAdapter);
	}

	private void initADGallery() {
		// A null or empty banner list returns early and leaves the gallery as it was.
		if (mHomeBO.getBannerList() == null || mHomeBO.getBannerList().size() == 0)
			return;
		final List<ImageSet> tempList = mHomeBO.getBannerList();
		pictureUrls = new String[tempList.size()];
		for (int i = 0; i < tempList.size(); i++) {
			// pictureUrls keeps the order of tempList, so the curIndex passed back on a click maps
			// to the same ImageSet.
			pictureUrls[i] = tempList.get(i).getImg();
		}
		mADGallery.start(getActivity(), pictureUrls, null, 3000, mViewGroup,
				R.drawable.oval_main_color, R.drawable.rectangle_grey);
		mADGallery.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				jumpByType(tempList.get(curIndex));
			}
		});
	}

	private void jumpByType(ImageSet set) {
		Intent i;
		// The comparison ignores case, and any other type, null included, falls to goods detail.
		// Both branches pass set.getId(), only under different extra keys.
		if ("catalog".equalsIgnoreCase(set.getType())) {
			 i = new Intent(getActivity(), GoodsCatalogActivity.class);
			 i.putExtra("catalogId", set.getId());
		}else{
			i = new Intent(getActivity(), GoodsDetailActivity.class);
			i.putExtra("goodsId", set.getId());
		}
		startActivity(i);
	}

	@Override
	public void onError(int event_tag, String msg) {
		// An error ends the loading state just as a success does, then shows the message text.
		endLoading();
		showToast(msg);
	}

	private void endLoading() {
		stopLoading();
		mBGARefreshLayout.endRefreshing();
		CommonUtil.emptyMethod(getActivity());
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Returning false turns down load-more, so only a pull-down refresh sends requests.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests repeat on every resume, on top of those sent by processLogic and by
		// pull-to-refresh.
		getData();
	}

    /**
     * Written only by getData, and stays null until a user lookup there succeeds.
     */
    private String userId;

    @Override
    public void LookDeatiAD(String title, String url) {
        Intent i = new Intent(getActivity(), WebViewActivity.class);
        i.putExtra("title",title);
        // The URL is extended with '&', so it is expected to carry a query string already. userId
        // comes from the last getData call.
        i.putExtra("url",url+"&userId="+userId);
        startActivity(i);
    }

    @Override
    public void Pass(String url) {

    }
}
