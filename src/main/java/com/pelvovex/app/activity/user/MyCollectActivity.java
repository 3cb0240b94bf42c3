/*
 * Loads the signed-in user's saved goods once, when the screen is created, and shows them in a
 * two-column grid. processLogic reads the user id, and doRequest shows a loading dialog and calls
 * NetWork.storeList. The callback closes the dialog, then either builds the grid or shows the
 * error message as a toast.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.RVCollectionAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.CollectGoodsBO;
import com.pelvovex.app.bean.CollectListBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

public class MyCollectActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Event tag handed to NetWork.storeList and passed back to the listener; the callback here
     * does not check it.
     */
    private final int storeList = 200;

    private CollectListBO mCollectListBO;

    private String userId;

    private TitleBar mTitleBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collect);
        setStatusBar();
        setWindowStyle();
        initTitle();
        mRecyclerView = getViewById(R.id.mRecyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("我的收藏");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // getUserInfoBO() is dereferenced directly, so a user must already be stored in
        // UserInfoManager.
        userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        doRequest();
    }

    private void doRequest() {
        startLoading("正在加载...");
        NetWork.storeList(storeList, userId, new DataListener() {
            @Override
            public void onSuccess(int event_tag, Object object) {
                endLoading();
                // For this request the listener's object is cast to CollectListBO before the grid
                // is built from it.
                mCollectListBO = (CollectListBO) object;
                initRecycleView();
            }

            @Override
            public void onError(int event_tag, String msg) {
                endLoading();
                showToast(msg);
            }
        });
    }

    private void initRecycleView() {
        List<CollectGoodsBO> list = mCollectListBO.getStoreList();
        // A null or empty list leaves the RecyclerView with no layout manager or adapter and only
        // shows a toast.
        if (list != null && list.size() != 0) {
            // Span count 2 with vertical orientation fills rows of two, so 5 items give 3 rows
            // with one cell in the last row.
            GridLayoutManager mgr = new GridLayoutManager(this, 2);
            mgr.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(mgr);
            RVCollectionAdapter adapter = new RVCollectionAdapter(this, list);
            mRecyclerView.setAdapter(adapter);
        } else {
            showToast("没有收藏商品");
        }
    }

    /**
     * Both the success and the error callback call this first, so the dialog from startLoading is
     * closed on either outcome.
     */
    private void endLoading() {
        stopLoading();
        CommonUtil.emptyMethod(this);
    }

}
