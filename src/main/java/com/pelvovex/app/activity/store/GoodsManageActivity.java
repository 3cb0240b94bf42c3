/*
 * Shows the seller's goods split into four status tabs, each page a GoodsListManageFragment built
 * with one status code. processLogic first fills list through initMap, then initTabLayout builds
 * one fragment per entry, hands them to FragmentAdapter and binds the TabLayout to the ViewPager.
 * Because of this, the order of list fixes both tab order and page order. Tab titles come from
 * each entry's type text, and the tab at selectNo starts selected.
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
import com.pelvovex.app.fragment.GoodsListManageFragment;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class GoodsManageActivity extends BaseActivity{

    private TitleBar mTitleBar;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentPagerAdapter;
    private List<Fragment> fragmentList;
    /**
     * Index into list of the tab selected at start; 0 picks the first entry, the online goods tab.
     */
    private int selectNo= 0;   //默认第一页

    private List<Item> list;

    /**
     * Status codes handed to each page's fragment; their numeric order differs from the tab order
     * set in initMap.
     */
    public final String wait_check_goods = "0";
    public final String online_goods = "1";
    public final String delete_online_goods = "2";
    public final String platform_goods = "10";

    /**
     * Pairs a status code with the tab title shown for it.
     */
    public class Item{
        String status;
        String type;
        public Item(String status,String type){
            this.status = status;
            this.type = type;
        }
    }

    /**
     * The order here is the tab order: online (1), then the status 2 entry, then awaiting review
     * (0), then platform goods (10).
     */
    private void initMap(){
        list = new ArrayList<>();
        list.add(new Item(online_goods,"已上架"));
        list.add(new Item(delete_online_goods,"待上架"));
        list.add(new Item(wait_check_goods,"待审核"));
        list.add(new Item(platform_goods,"平台商品"));


    }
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
        mTitleBar.tv_title.setText("商品管理");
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

    /**
     * Must run after initMap, since both loops read list. setupWithViewPager creates one tab per
     * adapter page, so getTabAt(i) exists for every i below list.size(). The titles are set
     * afterwards because the adapter supplies none.
     */
    private void initTabLayout() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GoodsListManageFragment fragment = new GoodsListManageFragment(list.get(i).status);
            fragmentList.add(fragment);
        }
        mFragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        for (int i =0; i<list.size();i++){
            if(i == selectNo){
                mTabLayout.getTabAt(i).setText(list.get(i).type).select();
            }else{
                mTabLayout.getTabAt(i).setText(list.get(i).type);
            }
        }

        mViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
    }

    /**
     * Serves the prebuilt fragments in list order; getItem returns the stored instance for a
     * position rather than creating one.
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
