/*
 * Shows the goods detail layout with the shared window and status-bar styling; processLogic loads
 * no data.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;

public class HouseGoodsDetailActivity extends BaseActivity{
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_house_goods_detail);
        setWindowStyle();
        setStatusBar();
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }
}
