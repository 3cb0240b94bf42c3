/*
 * Shows a two-level catalog browser: it requests the catalog once, puts the top-level categories
 * in the left list and the selected category's items in the right list. NetWork.catalogList
 * reports back through onSuccess or onError, and both go through endLoading. onSuccess stores the
 * result in mMainCatalogBO and builds the left list, which then rebuilds the right list on each
 * tap. When hosted by CatalogChooseActivity the fragment switches to a choose mode that shows the
 * title bar instead of the search bar.
 */
package com.pelvovex.app.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.store.CatalogChooseActivity;
import com.pelvovex.app.adapter.LVFirstCatalogAdapter;
import com.pelvovex.app.adapter.LVSecondCatalogAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.CatalogListBO;
import com.pelvovex.app.bean.CatalogSecondListBO;
import com.pelvovex.app.bean.MainCatalogBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.widget.MyEditText;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements DataListener,View.OnClickListener {
	
	private ListView mListView_one,mListView_two;
	/**
	 * Event tag sent with the catalog request and matched in onSuccess to tell which response
	 * arrived.
	 */
	private final int catalogList = 1;
	private MainCatalogBO mMainCatalogBO;
	private List<CatalogListBO> firstList;
	private LVFirstCatalogAdapter mLVFirstCatalogAdapter;
	/**
	 * Position of the selected top-level category. It starts at 0 and is read by
	 * initSecondListView.
	 */
	private int index;
	private List<CatalogSecondListBO>secondList;
	private LVSecondCatalogAdapter mLVSecondCatalogAdapter;
	/**
	 * True only when the host activity is CatalogChooseActivity. It is handed to each new
	 * second-level adapter.
	 */
	private boolean isChoose;
	private RelativeLayout rl_title_bar,rl_search;
	private MyEditText mMyEditText;
	private ImageView iv_search;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_classify);
		mListView_one = getViewById(R.id.mListView_one);
		mListView_two = getViewById(R.id.mListView_two);
		rl_title_bar = getViewById(R.id.rl_title_bar);
		rl_search = getViewById(R.id.rl_search);
		mMyEditText = getViewById(R.id.mMyEditText);
		iv_search = getViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// In choose mode the search row is hidden, so the search button has no visible entry
		// point.
		if (getActivity() instanceof CatalogChooseActivity) {
			isChoose = true;
			rl_title_bar.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.GONE);
		}else {
			rl_title_bar.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
		}
		doClassifyRequest();
	}
	

	private void doClassifyRequest() {
		// The spinner started here is stopped by endLoading in whichever callback fires.
		startLoading("正在加载...");
		NetWork.catalogList(catalogList, this);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
		case catalogList:
			mMainCatalogBO = (MainCatalogBO) object;
			initFirstListView();
			break;

		default:
			break;
		}
	}
	
	private void initFirstListView() {
		// Precondition: the catalog list must be non-empty, because entry 0 is marked selected
		// before any tap.
		firstList = mMainCatalogBO.getCatalogList();
		firstList.get(0).setSelected(true);
		mLVFirstCatalogAdapter = new LVFirstCatalogAdapter(getActivity(), firstList);
		mListView_one.setAdapter(mLVFirstCatalogAdapter);
		initSecondListView();
		mListView_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter updates its highlight, and index is stored before rebuilding so the
				// right list reads the tapped category.
				mLVFirstCatalogAdapter.onItemSelected(position);
				index = position;
				initSecondListView();
			}
			
			
		});
	}
	
	/**
	 * Builds a one-entry list each time. The single group holds the data list of firstList at
	 * index, so tapping position 2 shows category 2's items under the same fixed title.
	 */
	private void initSecondListView() {
		secondList = new ArrayList<CatalogSecondListBO>();
		CatalogSecondListBO bean = new CatalogSecondListBO();
		bean.setName("热销推荐");
		bean.setDateList(firstList.get(index).getDateList());
		secondList.add(bean);
		mLVSecondCatalogAdapter = new LVSecondCatalogAdapter(getActivity(),secondList);
		mLVSecondCatalogAdapter.setChoose(isChoose);
		mListView_two.setAdapter(mLVSecondCatalogAdapter);
	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}
	
	private void endLoading() {
		stopLoading();
		CommonUtil.emptyMethod(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// Empty input does nothing. A non-empty keyword opens GoodsListActivity with it under
			// the "keyword" extra.
			if (mMyEditText.getText() != null &&
					mMyEditText.getText().toString() != null &&
					mMyEditText.getText().toString().length() > 0) {
				String keyword = mMyEditText.getText().toString();
				Intent intent = new Intent(getActivity(),GoodsListActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}

	
}
