/*
 * Shows report records as swipeable tabs. processLogic first builds a list of status/label pairs,
 * then creates one ReportRecordListFragment per pair carrying its status and binds them to a
 * ViewPager linked to the TabLayout. initMap must run before initTabLayout, because the tab count
 * and labels both come from list. After labelling, the tab at selectNo is selected.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.fragment.ReportRecordListFragment;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 报单记录界面
 * 
 */
public class ReportRecordActivity extends BaseActivity {
	
	private TitleBar mTitleBar;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Index of the tab selected at start. With 0, the first entry, "全部", is selected.
	 */
	private int selectNo = 0;
	private List<Item> list;
	private FragmentAdapter mFragmentPagerAdapter;
	private List<Fragment> fragmentList;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tablayout_viewpage);
		setStatusBar();
		setWindowStyle();
		initTitle();
		mTabLayout = getViewById(R.id.mTabLayout);
		mViewPager = getViewById(R.id.mViewPager);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.tv_title.setText("报单记录");
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		initMap();
		initTabLayout();
	}
	
	private void initMap() {
		list = new ArrayList<Item>();
		// This first entry passes a null status to its fragment, while the others pass a code
		// string.
		list.add(new Item(null, "全部"));
		list.add(new Item("2", "现金报单"));
		list.add(new Item("4", "赞报单"));
	}
	
	private void initTabLayout() {
		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = new ReportRecordListFragment(list.get(i).status);
			fragmentList.add(fragment);
		}
		mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// setupWithViewPager creates one tab per adapter page, so getTabAt(i) exists for every
		// index of list. The adapter supplies no page titles, so the labels must be set in the
		// loop below.
		mTabLayout.setupWithViewPager(mViewPager);
		for (int i = 0; i < list.size(); i++) {
			if (i == selectNo) {
				mTabLayout.getTabAt(i).setText(list.get(i).type).select();
			}else {
				mTabLayout.getTabAt(i).setText(list.get(i).type);
			}
		}
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}
	
	/**
	 * Pairs the status value handed to a fragment with the tab label shown for it.
	 */
	public class Item {
		String status;
		String type;
		public Item(String status, String type) {
			this.status = status;
			this.type = type;
		}
	}
	
	
	/**
	 * Returns the prebuilt fragments by position. getCount follows the size of the list it was
	 * given, so pages and tabs stay one-to-one with list.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {

		private List<Fragment> list;

		public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
