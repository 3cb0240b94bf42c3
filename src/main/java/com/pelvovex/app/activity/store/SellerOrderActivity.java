/*
 * Shows the seller's orders in four tabs, one per status code. initMap fills the code/label list,
 * and initTabLayout then creates a SellerOrderListFragment for each code and binds them to the
 * ViewPager and TabLayout. Labels are applied after setupWithViewPager, and the entry at selectNo
 * is then selected. The codes are not consecutive, so a tab's position is tied to its code only
 * through list order.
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
import com.pelvovex.app.fragment.SellerOrderListFragment;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 卖家订单界面
 * 
 */
public class SellerOrderActivity extends BaseActivity {
	
	private TitleBar mTitleBar;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Starting tab index. With 0, the first entry, "待发货", opens.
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
		// Each code is handed unchanged to its fragment. Reordering these lines reorders the tabs
		// and their pages together.
		list.add(new Item("1", "待发货"));
		list.add(new Item("2", "已发货"));
		list.add(new Item("5", "退换货"));
		list.add(new Item("10", "已完成"));
	}
	
	private void initTabLayout() {
		fragmentList = new ArrayList<Fragment>();
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = new SellerOrderListFragment(list.get(i).status);
			fragmentList.add(fragment);
		}
		mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// This loop runs after setupWithViewPager so that a tab exists for each of the four
		// entries. Because the tabs are linked to the pager, selecting one also moves the pager to
		// that page.
		for (int i = 0; i < list.size(); i++) {
			if (i == selectNo) {
				mTabLayout.getTabAt(i).setText(list.get(i).type).select();
			}else {
				mTabLayout.getTabAt(i).setText(list.get(i).type);
			}
		}
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}
	
	public class Item {
		String status;
		String type;
		public Item(String status, String type) {
			this.status = status;
			this.type = type;
		}
	}
	
	
	/**
	 * Fixed-list adapter that returns the prebuilt fragments by position. getCount follows
	 * list.size(), which is four here.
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
