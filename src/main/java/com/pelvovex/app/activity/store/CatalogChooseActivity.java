/*
 * Shows the catalog selection layout; AddGoodsActivity opens it for a result and reads a "catalog"
 * extra from the returned intent.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;

/**
 * Description:分类选择界面
 */
public class CatalogChooseActivity extends BaseActivity {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_catalog_choose);
		setStatusBar();
		setWindowStyle();
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

}
