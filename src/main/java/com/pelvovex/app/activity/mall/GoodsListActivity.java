/*
 * Goods list screen with a title bar. It reads the "keyword" intent extra, inflates the layout and
 * sets a fixed title, with the right button hidden and the left button finishing the screen.
 * processLogic reads the same extra again and logs it; keyword is a public field.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;

public class GoodsListActivity extends BaseActivity {
    public String keyword;
    private TitleBar mTitleBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read before the layout is set; processLogic overwrites it with the same extra.
        keyword = getIntent().getStringExtra("keyword");
        setContentView(R.layout.activity_goods_list);
        setStatusBar();
        setWindowStyle();
        setTitle();
    }

    private void setTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("商品列表");
        // INVISIBLE keeps the button's space in the bar, unlike GONE.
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
        keyword = getIntent().getStringExtra("keyword");
        LUtil.e("keyword:" + keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }
}
