/*
 * Lists the current seller's warehouse goods one page at a time. Every request goes out with an
 * event tag, and the same tag comes back to onSuccess or onError. endLoading uses the tag to stop
 * the matching indicator, and onSuccess uses it to decide whether the reply replaces or extends
 * list. pages is the only paging state: refresh and search reset it to 1, and load-more raises it
 * before asking. The keyword from the search box stays in effect for every later request.
 */
package com.pelvovex.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVHouseGoodsAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsBO;
import com.pelvovex.app.bean.ManageGoodsBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Seller's goods list with pull-to-refresh, load-more and keyword search. Every request goes
 * through doGoodsListRequest.
 */
public class GoodsStorehouseActivity extends BaseActivity implements DataListener, BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    private BGARefreshLayout mBGARefreshLayout;
    private TitleBar mTitleBar;
    private EditText et_search;
    private ImageView iv_search;
    private ListView mListView;

    private ManageGoodsBO mManageGoodsBO;
    /**
     * Read from the isOnlyWatch intent extra, default false, and passed on to the adapter.
     */
    private boolean isOnlyWatch;

    private LVHouseGoodsAdapter mLVHouseGoodsAdapter;

    private int pages = 1;                  //页数

    /**
     * Event tags. The first one serves both the initial load and searches, and it is the only one
     * that shows the loading dialog.
     */
    private final int getSellerGoodsListPage = 0X1;  //请求我的库房商品
    private final int request_refresh = 0x2;    //刷新的请求
    private final int request_loadmore = 0x3;   //加载的请求

    private String userId;                  //当前用户id

    private List<GoodsBO> list;             //商品列表数据

    /**
     * Stays null until the search button is pressed, so earlier requests send null; after that it
     * keeps the last searched text.
     */
    private String keyword;                 //搜索关键字
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_storehouse);
        setStatusBar();
        setWindowStyle();
        initTitle();
        mListView = getViewById(R.id.mListView);
        et_search = getViewById(R.id.et_search);
        iv_search = getViewById(R.id.iv_search);
        mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
        mBGARefreshLayout.setDelegate(this);
        iv_search.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.tv_title.setText("我的商品库");
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        // 为BGARefreshLayout设置刷新视图
        mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();

        isOnlyWatch = getIntent().getBooleanExtra("isOnlyWatch",false);
        initListView();
        //进入加载
        doGoodsListRequest(getSellerGoodsListPage);
    }

    /**
     * Creates an empty list only if none exists yet, so the adapter always gets a non-null list to
     * show.
     */
    private void initListView() {
        if(list == null){
            list = new ArrayList<>();
        }
        mLVHouseGoodsAdapter = new LVHouseGoodsAdapter(this,list);
        mLVHouseGoodsAdapter.setOnlyWatch(isOnlyWatch);
        mListView.setAdapter(mLVHouseGoodsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen without passing the tapped item.
                startActivity(new Intent(GoodsStorehouseActivity.this, HouseGoodsDetailActivity.class));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }
    /**
     * pages goes out as a string, so after one load-more the request asks for page 2.
     */
    private void doGoodsListRequest(int event_tag) {
        if(event_tag == getSellerGoodsListPage){
            startLoading("正在加载...");
        }
        NetWork.getSellerGoodsListPage(event_tag, userId,pages+"", null, null,keyword, this);
    }



    /**
     * Stops the indicator that belongs to the tag: the loading dialog for the first tag, the
     * pull-down header for refresh, and the footer for load-more.
     */
    private void endLoading(int event_tag) {
        switch (event_tag) {
            case getSellerGoodsListPage:
                stopLoading();
                break;
            case request_refresh:
                mBGARefreshLayout.endRefreshing();

                break;
            case request_loadmore:
                mBGARefreshLayout.endLoadingMore();
                break;
            default:
                break;
        }

        CommonUtil.emptyMethod(this);
    }


    @Override
    public void onSuccess(int event_tag, Object object) {
        endLoading(event_tag);
        switch (event_tag) {
            // Initial load and search results replace the whole list with the reply's list.
            case getSellerGoodsListPage:
                mManageGoodsBO = (ManageGoodsBO) object;
                list = mManageGoodsBO.getList();
                mLVHouseGoodsAdapter.setList(list);

                break;
            // Refresh replaces the list only when the reply carries one; otherwise the old rows
            // stay.
            case request_refresh:
                mManageGoodsBO = (ManageGoodsBO) object;
                if(mManageGoodsBO != null && mManageGoodsBO.getList()!= null){
                    list = mManageGoodsBO.getList();
                    mLVHouseGoodsAdapter.setList(list);
                }
                break;
            // Load-more appends the new page to the current list, so rows from page 2 follow those
            // of page 1.
            case request_loadmore:

                mManageGoodsBO = (ManageGoodsBO) object;
                if(mManageGoodsBO!=null && mManageGoodsBO.getList() != null){
                    list.addAll(mManageGoodsBO.getList());
                    mLVHouseGoodsAdapter.setList(list);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(int event_tag, String msg) {
        endLoading(event_tag);
        // A failed page is asked for again by the next load-more.
        if(event_tag == request_loadmore){
            pages--;
        }
        showToast(msg);

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down always restarts from page 1, and its reply replaces the list.
        pages = 1;
        doGoodsListRequest(request_refresh);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // pages is raised before the request, so the reply holds that page. Returning true tells
        // the layout that loading more has begun.
        pages++;
        doGoodsListRequest(request_loadmore);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // Search starts over at page 1 and uses the loading-dialog tag, so its result
                // replaces the list. Empty text is kept as an empty keyword.
                pages =1;
                if(et_search.getText()!=null){
                    keyword = et_search.getText().toString();
                }
                doGoodsListRequest(getSellerGoodsListPage);
                break;
        }
    }
}
