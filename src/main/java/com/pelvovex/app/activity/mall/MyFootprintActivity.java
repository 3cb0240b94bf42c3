/*
 * Shows the goods-browsing history stored in the local database as a two-column vertical grid, or
 * a toast when there is none. processLogic loads the list and fills mRecyclerView, which initView
 * binds, so initView must run first.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.RVGoodsHistoryAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.entity.GoodsReadHistory;
import com.pelvovex.app.util.DataBaseUtil;

import java.util.List;

public class MyFootprintActivity extends BaseActivity {


    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_footprint);
        setWhiteStatusFullStatus();
        mToolbar = getViewById(R.id.mToolbar);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Reads the whole history list in one call on this thread, then builds the grid from it.
        DataBaseUtil db = DataBaseUtil.getInstance();
        list = db.selectGoodsReadHistoryList();
        initRecycleView();
    }

    private List<GoodsReadHistory> list;

    private void initRecycleView() {
        // When the list is null or empty, only the toast appears; the RecyclerView gets no layout
        // manager or adapter.
        if (list == null || list.size() == 0) {
            showToast("没有收藏商品");
        } else {
            // Two spans, so items are laid out two per row and scroll vertically.
            GridLayoutManager mgr = new GridLayoutManager(this, 2);
            mgr.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mgr);
            RVGoodsHistoryAdapter adapter = new RVGoodsHistoryAdapter(this, list);
            mRecyclerView.setAdapter(adapter);
        }
    }
}
