/*
 * Shows a titled screen for one goods catalog, read from the "name" and "catalogId" extras.
 * processLogic reads the catalog id again and logs it, and nothing else here loads data.
 */
package com.pelvovex.app.activity.mall;

import android.os.Bundle;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;

public class GoodsCatalogActivity extends BaseActivity{
	/**
	 * Public fields filled from the starting intent in initView.
	 */
	public String name , catalogId ; 
	private TitleBar mTitleBar ; 
	@Override
	protected void initView(Bundle savedInstanceState)
	{
	    name = this.getIntent().getStringExtra("name") ; 
	    catalogId = this.getIntent().getStringExtra("catalogId") ; 
		setContentView(R.layout.activity_goods_list);
		setStatusBar() ;
		setWindowStyle() ; 
		setTitle() ;
	}
	
	private void setTitle()
	{
		// A missing or empty name falls back to a generic catalog-list title.
		if(name==null||name.length()==0){
			name="分类列表"; 
		}
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText(name+"");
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
		// Reads the extra again, so the logged value comes straight from the current intent.
		catalogId = this.getIntent().getStringExtra("catalogId") ; 
		LUtil.e("catalogId:" + catalogId) ; 

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		CommonUtil.emptyMethod(this) ;
	}

}
