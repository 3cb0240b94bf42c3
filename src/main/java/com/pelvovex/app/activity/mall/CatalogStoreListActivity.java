/*
 * Lists the shops under the catalog id passed in the "id" extra, titled by the "name" extra.
 * processLogic makes one request for page 1. On success the returned shop list is bound to a fresh
 * adapter. Tapping a row opens that shop's store page using its id.
 */
package com.pelvovex.app.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVShopSearchAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.SearchShopBO;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

public class CatalogStoreListActivity extends BaseActivity implements DataListener
{
	private TitleBar mTitleBar ; 
	private String name ,id;
	private ListView mListView ; 
	private LVShopSearchAdapter mLVShopSearchAdapter ; 
	private List<ShopBO> shopList ; 
	/**
	 * Page number sent with the request; nothing here changes it, so only page 1 is loaded.
	 */
	private int pages = 1 ;
	/**
	 * Event tag for the shop list request, separate from the page number even though both are 1.
	 */
	private final int shopListPage = 1 ; 
	private SearchShopBO mSearchShopBO ; 
	
	
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_catalog_store_list) ; 
		setStatusBar() ;
		setWindowStyle() ; 
		initTitle() ; 
		mListView = getViewById(R.id.mListView);
	}

	private void initTitle()
	{
		name = getIntent().getStringExtra("name") ; 
		id = getIntent().getStringExtra("id");
		// A missing or empty name falls back to a generic similar-shops title.
		if(name == null || name.length() == 0)
		{
			name = "同类商铺";
		}
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText(name) ; 
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish() ; 
				
			}
		});
		
	}

	@Override
	protected void processLogic(Bundle savedInstanceState)
	{
		//初始化数据
		doStoreListRequest() ; 
				

	}

	private void doStoreListRequest()
	{
		startLoading("正在加载...");
		// The two null arguments are passed to NetWork.shopListPage unchanged; only the page and
		// the catalog id filter the results.
		NetWork.shopListPage(shopListPage, pages + "", null, null, id, this) ;
		
	}

	private void initListView()
	{
		// The adapter is rebuilt from whatever list the latest response held, so the item click
		// below indexes that same shopList.
		mLVShopSearchAdapter = new LVShopSearchAdapter(this, shopList) ; 
		mListView.setAdapter(mLVShopSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent i = new Intent(CatalogStoreListActivity.this , StoreActivity.class) ; 
				i.putExtra("shopId", shopList.get(position).getId()) ; 
				startActivity(i) ; 
				
			}
			
		});
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CommonUtil.emptyMethod(this) ; 
	}


	/**
	 * Used on both success and error, so the loading indicator closes whichever way the request
	 * ends.
	 */
	private void endLoading() {
		stopLoading();
		CommonUtil.emptyMethod(this);
	}


	@Override
	public void onSuccess(int event_tag, Object object)
	{
		endLoading();
		switch(event_tag)
		{
		case shopListPage:
			mSearchShopBO = (SearchShopBO) object ; 
			shopList  = mSearchShopBO.getList() ;
			initListView() ; 
			break;
		}
		
	}

	@Override
	public void onError(int event_tag, String msg)
	{
		endLoading() ; 
		showToast(msg) ;
			
	}

}
