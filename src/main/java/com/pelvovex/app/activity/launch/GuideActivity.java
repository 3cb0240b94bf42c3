/*
 * Runs the first-launch guide: a ViewPager whose pages are plain TextViews built from two parallel
 * arrays, one colour and one text per index. The page count comes from pageTexts, so pageColors
 * must have at least as many entries or instantiateItem indexes past its end. A page-change
 * listener shows the enter button only on the last page. Tapping the button starts MallActivity,
 * finishes the guide and fades between the two screens.
 */
package com.pelvovex.app.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.base.BaseActivity;

/**
 * First-run guide: a few plain pages; the button on the last page opens the mall.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private Button btn_enter;

    /**
     * One entry per page, background colour and text at the same index.
     */
    private final int[] pageColors = {R.color.main_color, R.color.green, R.color.black_second};
    /**
     * Its length sets both the page count and the last index the enter button checks; with three
     * texts the button shows at position 2.
     */
    private final String[] pageTexts = {"精选好物  一站购齐", "附近商家  优惠多多", "推荐好友  共享收益"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        setWindowStyle();
        setStatusBar();
        mViewPager = getViewById(R.id.mViewPager);
        btn_enter = getViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Nothing here sets the button's visibility before the first page change, so on the first
        // page it keeps whatever state the layout gave it.
        mViewPager.setAdapter(new GuidePagerAdapter());
        // The button shows only on the last page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_enter.setVisibility(position == pageTexts.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                gotoMall();
                break;
        }
    }

    /**
     * Opens the mall without version info, as AdActivity does.
     */
    private void gotoMall() {
        Intent intent = new Intent(this, MallActivity.class);
        startActivity(intent);
        // finish() drops the guide from the back stack, so pressing back in the mall does not
        // return here.
        finish();
        // Called right after startActivity and finish so the fade animations replace the default
        // transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageTexts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuideActivity.this);
            // getColor turns the colour resource id into an ARGB value; setBackgroundColor needs
            // that value, not the id.
            page.setBackgroundColor(getResources().getColor(pageColors[position]));
            page.setGravity(Gravity.CENTER);
            page.setTextColor(getResources().getColor(R.color.white));
            // The plain setTextSize(float) call takes the size in scaled pixels (sp).
            page.setTextSize(22);
            page.setText(pageTexts[position]);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, so only the pages the pager keeps stay
            // attached.
            container.removeView((View) object);
        }
    }
}
