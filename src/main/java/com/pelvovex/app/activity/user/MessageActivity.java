/*
 * Shows a two-tab message screen whose pages can be swiped. initView binds the toolbar, tab strip
 * and pager. processLogic then builds the tab descriptors and one MessageFragment per descriptor,
 * and passes them through a FragmentAdapter into the pager, which the tab strip mirrors. The tab
 * at index selectNo is selected when the screen starts.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.FragmentAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.fragment.MessageFragment;
import com.pelvovex.app.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private Toolbar mToolbar;

    private FragmentAdapter mFragmentPagerAdapter;

    private List<Fragment> fragmentList;

    /**
     * 0:系统通知
     * 1:我的通知
     */
    private int selectNo = 0;

    /**
     * Tab descriptors in display order; each item's position is both its tab index and its page
     * index.
     */
    private List<Item> list;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        setWhiteStatusFullStatus();
        mTabLayout = getViewById(R.id.mTabLayout);
        mViewPager = getViewById(R.id.mViewPager);
        mToolbar = getViewById(R.id.mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // initMap must run first because initTabLayout reads list to size both loops.
        initMap();
        initTabLayout();
    }

    private void initMap() {
        list = new ArrayList<>();
        list.add(new Item("1", "系统通知"));
        list.add(new Item("2", "我的通知"));
    }

    /**
     * status is handed to MessageFragment as its constructor argument, and type becomes the tab
     * label.
     */
    public class Item {

        public Item(String status, String type) {
            this.status = status;
            this.type = type;
        }

        String status;

        String type;

    }

    private void initTabLayout() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = new MessageFragment(list.get(i).status);
            fragmentList.add(fragment);
        }
        mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // The tabs are created from the adapter here, so getTabAt(i) in the loop below only finds
        // them because this call comes first.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < list.size(); i++) {
            if (i == selectNo) {
                // Selecting a tab linked by setupWithViewPager also moves the pager, so selectNo 0
                // opens on the first page.
                mTabLayout.getTabAt(i).setText(list.get(i).type).select();
            } else {
                mTabLayout.getTabAt(i).setText(list.get(i).type);
            }
        }
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

}
