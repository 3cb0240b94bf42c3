/*
 * Shows a two-column grid of goods fetched through NetWork.getGoodsByKeywordListPage, filtered by
 * a keyword, shop id or catalog id taken from whichever of three host activities holds the
 * fragment. The shared fields event and page drive each request: processLogic sends the initial
 * load, pull-down reloads page 1 and pull-up appends the next page. Both callbacks run endLoading
 * first, which stops the indicator chosen by event, and onSuccess then branches on the returned
 * tag. iv_background is shown whenever the list is null or empty.
 */
package com.pelvovex.app.fragment.mall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsCatalogActivity;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.adapter.RVGoodsAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.GoodsListBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListFragment extends BaseFragment implements DataListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private final int loading = 1;//首次加载
    private final int loadRefresh = 2;//刷新加载
    private final int loadmore = 3;//加载更多

    private int event = loading;
    private int page = 1;
    private BGARefreshLayout mBGARefreshLayout;
    private RecyclerView mRecyclerView;
    private GoodsListBO mGoodsListBO;
    private String catalogId;
    private String shopId;
    private List<GoodsBO> list;
    private RVGoodsAdapter mAdapter;
    private ImageView iv_background;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_goods_list);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        iv_background = getViewById(R.id.iv_background);
        mBGARefreshLayout.setDelegate(this);
    }

    private String keyword;

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        //获取传递过来的ID
        if(getActivity() instanceof GoodsListActivity){
            keyword=((GoodsListActivity)getActivity()).keyword;
        }else if(getActivity() instanceof StoreActivity){
            shopId=((StoreActivity)getActivity()).shopId;
        }else if(getActivity() instanceof GoodsCatalogActivity){
            catalogId=((GoodsCatalogActivity)getActivity()).catalogId;
        }

        doGoodsListRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(getActivity());
    }

    /**
     * 请求商品列表数据
     */
    private void doGoodsListRequest() {
        switch (event){
            // Only the initial load shows the blocking dialog. Refresh and load-more use the
            // layout's header and footer.
            case loading:
                startLoading("正在加载...");
                break;
        }
        NetWork.getGoodsByKeywordListPage(event, shopId, catalogId, page + "", keyword, this);

    }
    /**
     * 请求数据，结束加载
     */
    private void endLoading() {
        // Reads the field event rather than the callback's tag, so it stops the indicator that the
        // latest request started.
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
        }
        CommonUtil.emptyMethod(getActivity());
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading();
        switch (event_tag) {
            case loading:
                mGoodsListBO = (GoodsListBO) object;
                list = mGoodsListBO.getList();
                initRecycleView();
                break;
            case loadRefresh:
                mGoodsListBO = (GoodsListBO) object;
                list = mGoodsListBO.getList();
                if (mAdapter == null) {
                    initRecycleView();
                } else {
                    mAdapter.setData(list);
                }
                // Runs after the adapter update so the empty-state image follows the new list.
                setBackground();
                break;
            case loadmore:
                mGoodsListBO = (GoodsListBO) object;
                if (mGoodsListBO.getList() != null && mGoodsListBO.getList().size() > 0) {
                    // For example, 10 items shown plus a 10-item page logs "10:20".
                    list.addAll(mGoodsListBO.getList());
                    LUtil.e(mGoodsListBO.getList().size() + ":" + list.size());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("没有更多数据");
                }
                setBackground();
                break;
        }
    }

    private void setBackground(){
        // A null or empty list shows iv_background, and any item hides it.
        if (list!=null&&list.size()!=0){
            iv_background.setVisibility(View.GONE);
        }else {
            iv_background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        setBackground();
        // With no items, no adapter is created and mAdapter stays null. A later refresh with
        // results then builds the grid through the mAdapter == null branch.
        if (list!=null&&list.size()!=0) {
            final GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
            mgr.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mgr);
            mAdapter = new RVGoodsAdapter(getActivity(), list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // On failure the list and the empty-state image stay as they were. Only the indicator
        // stops and the message is toasted.
        endLoading();
        showToast(msg);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        event = loadRefresh;
        page = 1;
        doGoodsListRequest();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging waits until a list has loaded. Until then, false is returned and no request is
        // sent.
        if (list != null) {
            event = loadmore;
            // page advances before the request, for example from 1 to 2 after the first page.
            page += 1;
            doGoodsListRequest();
            return true;
        }
        return false;
    }
}
