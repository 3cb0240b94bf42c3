/*
 * Catalog goods screen with a search title bar. The starting catalogId and name come from the
 * intent. The search icon posts a SearchConditionMSG on the default EventBus with the current
 * catalog, page "1" and the typed keyword, and whatever subscribes to that message runs the
 * search. The right text button opens CatalogChooseActivity for a result. A returned catalog
 * replaces id and name, updates the button text and posts a new search with no keyword.
 */
package com.pelvovex.app.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.store.CatalogChooseActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ParentCatalogBO;
import com.pelvovex.app.entity.SearchConditionMSG;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.view.TitleSearchBar;

import org.greenrobot.eventbus.EventBus;

public class GoodsParentCatalogActivity extends BaseActivity {
	public String catalogId;
	private ParentCatalogBO catalog;
	private String name;
	private TitleBar mTitleBar;
	private TitleSearchBar mTitleSearchBar;
	/**
	 * Request code for the catalog chooser, matched again in onActivityResult.
	 */
	private final int request_catalog = 2;
	@Override
	protected void initView(Bundle savedInstanceState) {
		catalogId=getIntent().getStringExtra("catalogId");
		name=getIntent().getStringExtra("name");
		setContentView(R.layout.activity_catalog_goods_list);
		setStatusBar();
		setWindowStyle();
		setSearchTitle();
	}
	
	private void setSearchTitle() {
		mTitleSearchBar=getViewById(R.id.mTitleSearchBar);
		// The right text button shows the current catalog name and is updated when a new catalog
		// is chosen.
		mTitleSearchBar.tv_button_right.setText(name);
		mTitleSearchBar.iv_button_left.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {finish(); }});
		mTitleSearchBar.tv_button_right.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {gotoChooseCatalog(); }});
		mTitleSearchBar.iv_button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The keyboard is hidden before posting so results are not covered by it.
					CommonUtil.hideSoftInput(v);
					SearchConditionMSG msg=new SearchConditionMSG();
					msg.setCatalogId(catalogId);
					// Every new search starts again from page "1".
					msg.setPages("1");
					// A null editable gives a null keyword instead of the text "null".
					msg.setKeyword(mTitleSearchBar.et_title.getText()==null?null:mTitleSearchBar.et_title.getText().toString());
					EventBus.getDefault().post(msg);
				}
			});
	}
	
	private void gotoChooseCatalog() {
		Intent i =new Intent(this,CatalogChooseActivity.class);
		startActivityForResult(i, request_catalog);
	}
	
	private void setTitle() {
		mTitleBar=getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText(""+name);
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
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.emptyMethod(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data, such as a cancelled chooser, is ignored and the current catalog
		// stays.
		if(data!=null){
			switch (requestCode) {
			case request_catalog:
				catalog=(ParentCatalogBO)data.getSerializableExtra("catalog");
				// Overwriting both fields makes later icon searches use the newly chosen catalog.
				name=catalog.getName();
				catalogId=catalog.getId();
				mTitleSearchBar.tv_button_right.setText(catalog.getName());
				SearchConditionMSG msg=new SearchConditionMSG();
				msg.setCatalogId(catalogId);
				msg.setPages("1");
				// Choosing a catalog searches with no keyword, even if text is still in the search
				// box.
				msg.setKeyword(null);
				EventBus.getDefault().post(msg);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);			
		}
	}
}
