/*
 * Shows one catalog's goods as a two-column grid under a header image, with four sort buttons,
 * pull-up paging and keyword searches that arrive as SearchConditionMSG over EventBus. Every
 * request goes through doGoodsCatalogRequest, which reads the shared fields event, page,
 * catalogId, sortType, keyword and isOnlyList and passes event as the first argument of the
 * NetWork call. The callbacks compare their event_tag against the same constants. Both callbacks
 * first run endLoading, which stops the indicator picked by the current event field and clears
 * isOnlyList, and onSuccess then branches on the tag to build, replace or extend the list. The
 * EventBus registration made in initView is undone in onDestroy.
 */
package com.pelvovex.app.fragment.mall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.launch.MainActivity;
import com.pelvovex.app.activity.mall.GoodsParentCatalogActivity;
import com.pelvovex.app.adapter.RVGoodsAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.CatalogBO;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.GoodsListBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.entity.SearchConditionMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商品分类列表
 */
public class GoodsCatalogFragment extends BaseFragment implements DataListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    /**
     * These tags are stored in event, passed as the first argument of each NetWork call and
     * matched against event_tag in onSuccess. endLoading also uses them to pick which indicator to
     * stop.
     */
    private final int loading = 1;//首次加载
    private final int loadRefresh = 2;//刷新加载
    private final int loadmore = 3;//加载更多
    private final int loading_get_list = 4;//重新获取列表

    private int event = loading;
    private int page = 1;
    private BGARefreshLayout mBGARefreshLayout;
    private SimpleDraweeView mSimpleDraweeView;
    private CatalogBO mCatalogBO;
    private String catalogId;
    private RecyclerView mRecyclerView;
    private List<GoodsBO> list;
    private RVGoodsAdapter mAdapter;
    private TextView tv_saleFirst, tv_price_order, tv_orderFirst, tv_hot_click;
    private final String SELL = "sell";
    private final String PRICE_UP = "price_up";
    private final String PRICE_DOWN = "price_down";
    private final String click="click";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_catalog);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        tv_saleFirst = getViewById(R.id.tv_saleFirst);
        tv_price_order = getViewById(R.id.tv_price_order);
        tv_orderFirst = getViewById(R.id.tv_orderFirst);
        tv_hot_click=getViewById(R.id.tv_hot_click);
        mBGARefreshLayout.setDelegate(this);
        // Registered here and unregistered in onDestroy, so search messages reach this fragment
        // only between those two calls.
        EventBus.getDefault().register(this);
        tv_saleFirst.setOnClickListener(this);
        tv_price_order.setOnClickListener(this);
        tv_orderFirst.setOnClickListener(this);
        tv_hot_click.setOnClickListener(this);
        // Pull-down is turned off, so refreshes come from the sort buttons, which set event to
        // loadRefresh themselves.
        mBGARefreshLayout.setPullDownRefreshEnable(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isOnlyList = false;//已有keyword时，按关键字重新获取列表(loading_get_list)，用此控制
    /**接受搜索MSG**/
    @Subscribe
    public void onEventMainThread(SearchConditionMSG event) {
        // A missing or empty catalog id keeps the current catalogId, so the search stays within
        // the catalog already shown.
        if (event.getCatalogId() != null&&event.getCatalogId().length()>0) {
            this.catalogId = event.getCatalogId();
        }
        // A message with a keyword searches by it; one without (a newly chosen catalog) reloads
        // the catalog as an initial load.
        this.keyword = event.getKeyword();
        isOnlyList = keyword != null;
        // getPages() must hold a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException before any request is sent.
        this.page = Integer.valueOf(event.getPages());
        if (isOnlyList) {
            this.event = loading_get_list;
        } else {
            this.event = loading;
        }
        doGoodsCatalogRequest();
    }

    private String keyword;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        //获取传递过来的ID
        catalogId = ((GoodsParentCatalogActivity) getActivity()).catalogId;
        if(catalogId==null) {
            // When the host carries no id, the static MainActivity.catalog is used instead.
            catalogId = MainActivity.catalog;
        }
        // event still holds its starting value, loading, so this first request shows the blocking
        // dialog and takes the header-image branch in onSuccess.
        doGoodsCatalogRequest();
    }


    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(getActivity());
    }

    /**
     * 请求商品列表数据
     */
    private void doGoodsCatalogRequest() {
        // Only the initial load and a keyword search show the blocking dialog. Refresh and
        // load-more rely on the refresh layout's own header and footer.
        switch (event){
            case loading:
                startLoading("正在加载...");
                break;
            case loading_get_list:
                startLoading("正在加载...");
                break;
        }
       // isOnlyList picks the endpoint: the keyword search does not send sortType, and the catalog
       // query does not send keyword.
       if(isOnlyList){
           //根据关键字检索
           NetWork.getGoodsByKeywordListPage(event, null, catalogId, page + "", keyword, this);
       }else{
           //根据排序字段检索
           NetWork.getCatalogGoods(event, catalogId,  page + "", sortType, this);
       }
    }

    /**
     * 请求数据，结束加载
     */
    private void endLoading() {
        // Clearing isOnlyList means only the request sent straight after a search message goes by
        // keyword. Later refresh and load-more requests use getCatalogGoods with sortType.
        isOnlyList = false;
        // This switch reads the field event, not the callback's event_tag, so it stops whichever
        // indicator the latest request started.
        switch (event) {
            case loading:
                stopLoading();
                break;
            case loadRefresh:
                mBGARefreshLayout.endRefreshing();
                break;
            case loadmore:
                mBGARefreshLayout.endLoadingMore();
                break;
            case loading_get_list:
                stopLoading();
                break;
        }
        CommonUtil.emptyMethod(getActivity());
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case loading:
                // Only the initial load sets the header image and builds the grid. The other
                // branches reuse mAdapter, or build the grid when the initial load failed.
                mCatalogBO = (CatalogBO) object;
                setHeadImage();
                list = mCatalogBO.getList();
                initRecycleView();
                break;
            case loadRefresh:
                mCatalogBO = (CatalogBO) object;
                list = mCatalogBO.getList();
                if (mAdapter == null) {
                    initRecycleView();
                } else {
                    mAdapter.setData(list);
                }
                break;
            case loadmore:
                mCatalogBO = (CatalogBO) object;
                if (mCatalogBO.getList() != null && mCatalogBO.getList().size() > 0) {
                    // Appends the next page to the list already shown. For example, 20 loaded
                    // items plus a 20-item page logs "20:40".
                    list.addAll(mCatalogBO.getList());
                    LUtil.e(mCatalogBO.getList().size() + ":" + list.size());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty page only shows this toast and leaves the grid as it is.
                    showToast("没有更多数据");
                }
                break;
            case loading_get_list:
                // Keyword search answers with GoodsListBO, not CatalogBO. This branch reuses
                // mAdapter from an earlier initial load, or builds the grid when that failed.
                GoodsListBO  mGoodsListBO= (GoodsListBO) object;
                list = mGoodsListBO.getList();
                if (mAdapter == null) {
                    initRecycleView();
                } else {
                    mAdapter.setData(list);
                }
                break;
        }
    }

    /**
     * 设置头图
     */
    private void setHeadImage() {
        // The header image is set only when imgUrl is non-null, even though imgUrl1 is preferred
        // whenever it is non-empty.
        if (mCatalogBO != null && mCatalogBO.getCatalog().getImgUrl() != null) {
            if(mCatalogBO.getCatalog().getImgUrl1()!=null&&mCatalogBO.getCatalog().getImgUrl1().length()!=0){
                // A URL containing "http" is used as is. Anything else is taken as a path on
                // App.imageServer, so "a/b.jpg" becomes App.imageServer + "a/b.jpg".
                if(mCatalogBO.getCatalog().getImgUrl1().contains("http")){
                    mSimpleDraweeView.setImageURI(mCatalogBO.getCatalog().getImgUrl1());
                }else{
                    mSimpleDraweeView.setImageURI(App.imageServer + mCatalogBO.getCatalog().getImgUrl1());
                }
            }else{
                if (mCatalogBO.getCatalog().getImgUrl().contains("http")) {
                    mSimpleDraweeView.setImageURI(mCatalogBO.getCatalog().getImgUrl());
                } else {
                    mSimpleDraweeView.setImageURI(App.imageServer + mCatalogBO.getCatalog().getImgUrl());
                }
            }
        }
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        // Each call builds a new layout manager and a new RVGoodsAdapter around the current list,
        // replacing any adapter set before.
        final GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
        mgr.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
        mAdapter = new RVGoodsAdapter(getActivity(),list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onError(int event_tag, String msg) {
        // On failure the shown list is left unchanged; only the indicator is stopped and the
        // message toasted.
        endLoading();
        showToast(msg);
    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        event = loadRefresh;
        // A refresh restarts paging from the first page with the current sortType and endpoint
        // choice.
        page = 1;
        doGoodsCatalogRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging starts only after some list has loaded. With none, false is returned and no
        // request is sent.
        if (list != null) {
            event = loadmore;
            // page advances before the request, for example from 1 to 2 after the first page.
            page += 1;
            doGoodsCatalogRequest();
            return true;
        }
        return false;
    }

    /**
     * Starts as the same value the tv_orderFirst button sets, so the first catalog request uses
     * that ordering.
     */
    private String sortType = "";
    @Override
    public void onClick(View v) {
        // Each button sets sortType, resets page to 1 and marks the request as loadRefresh, so
        // onSuccess replaces the list instead of appending. It then highlights itself and turns
        // the other three black.
        switch (v.getId()) {
            case R.id.tv_orderFirst:
                sortType = "";
                page = 1;
                event = loadRefresh;
                doGoodsCatalogRequest();
                tv_orderFirst.setTextColor(getResources().getColor(R.color.button_color_selected));
                tv_saleFirst.setTextColor(getResources().getColor(R.color.black));
                tv_price_order.setTextColor(getResources().getColor(R.color.black));
                tv_hot_click.setTextColor(getResources().getColor(R.color.black));
                mBGARefreshLayout.beginRefreshing();
                break;
            case R.id.tv_saleFirst:
                sortType = SELL;
                page = 1;
                event = loadRefresh;
                doGoodsCatalogRequest();
                tv_saleFirst.setTextColor(getResources().getColor(R.color.button_color_selected));
                tv_price_order.setTextColor(getResources().getColor(R.color.black));
                tv_orderFirst.setTextColor(getResources().getColor(R.color.black));
                tv_hot_click.setTextColor(getResources().getColor(R.color.black));
                mBGARefreshLayout.beginRefreshing();
                break;
            case R.id.tv_price_order:
                // onSortClick on the next line overwrites this PRICE_UP and picks the direction
                // itself.
                sortType = PRICE_UP;
                page = 1;
                event = loadRefresh;
                onSortClick();
                doGoodsCatalogRequest();
                tv_price_order.setTextColor(getResources().getColor(R.color.button_color_selected));
                tv_saleFirst.setTextColor(getResources().getColor(R.color.black));
                tv_orderFirst.setTextColor(getResources().getColor(R.color.black));
                tv_hot_click.setTextColor(getResources().getColor(R.color.black));
                mBGARefreshLayout.beginRefreshing();
                break;
            case R.id.tv_hot_click:
                sortType =click;
                event = loadRefresh;
                page = 1;
                doGoodsCatalogRequest();
                tv_hot_click.setTextColor(getResources().getColor(R.color.button_color_selected));
                tv_orderFirst.setTextColor(getResources().getColor(R.color.black));
                tv_saleFirst.setTextColor(getResources().getColor(R.color.black));
                tv_price_order.setTextColor(getResources().getColor(R.color.black));
                mBGARefreshLayout.beginRefreshing();
                break;
        }
    }

    private boolean isPriceDesc = false;
    /**
     * Flips direction on each price tap: the first tap sets PRICE_DOWN with the label "价格 ▴", the
     * second sets PRICE_UP with "价格 ▾", and so on. isPriceDesc keeps its value across taps on
     * other buttons, so returning to price continues the alternation.
     */
    private void onSortClick() {
        isPriceDesc = !isPriceDesc;
        if (isPriceDesc) {
            sortType = PRICE_DOWN;
            tv_price_order.setText("价格 ▴");
        } else {
            sortType = PRICE_UP;
            tv_price_order.setText("价格 ▾");
        }
    }

}
