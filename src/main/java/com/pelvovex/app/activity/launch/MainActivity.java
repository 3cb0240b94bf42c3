/*
 * Hosts the main screen: a FragmentTabHost with home, classify and mine fragments, driven by a
 * custom bottom bar of three layouts. onCreate styles the window, builds the tabs and shows home,
 * starts push on older platforms, wires the bar and sets the action bar title. Each show*Page
 * method switches the tab by tag and sets the selected state of all six bar views, so one label
 * and one icon are highlighted. A second back press within two seconds ends the whole process.
 */
package com.pelvovex.app.activity.launch;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelvovex.app.R;
import com.pelvovex.app.fragment.main.ClassifyFragment;
import com.pelvovex.app.fragment.main.HomeFragment;
import com.pelvovex.app.fragment.main.MineFragment;
import com.pelvovex.app.service.MyGTIntentService;
import com.pelvovex.app.service.PushService;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.TUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ActionBar actionBar;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long exitTime;
    private FragmentTabHost tabHost;
    /**
     * Each tab has a label and an icon in the bottom bar, and the show*Page methods toggle their
     * selected state in pairs.
     */
    private TextView tv_nav_home, tv_nav_classify, tv_nav_me;
    private ImageView iv_nav_home, iv_nav_classify, iv_nav_me;
    private LinearLayout layout_nav_home, layout_nav_classify, layout_nav_me;
    /**
     * These tags tie each bar click to the tab added under the same tag in initTabHost.
     */
    private final String TAB_TAG_MINE = "mine";
    private final String TAB_TAG_HOME = "home";
    private final String TAB_TAG_CLASSIFY = "classify";

    public static String catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setWindowStyle();
        initView();
        initPush();
        setListener();
        setUpActionBar();
    }

    private void initPush() {
        // Push setup runs only below Android 7.0 (API 24); on newer devices PushManager is not
        // initialized here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyGTIntentService.class);
        }
    }

    private void setUpActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {

            // The title comes from the "title" intent extra, and all home/up affordances are
            // turned off.
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }


    private void setWindowStyle() {
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    private void initView() {
        tv_nav_home = (TextView) findViewById(R.id.tv_nav_home);
        tv_nav_classify = (TextView) findViewById(R.id.tv_nav_classify);
        tv_nav_me = (TextView) findViewById(R.id.tv_nav_me);

        iv_nav_home = (ImageView) findViewById(R.id.iv_nav_home);
        iv_nav_classify = (ImageView) findViewById(R.id.iv_nav_classify);
        iv_nav_me = (ImageView) findViewById(R.id.iv_nav_me);

        layout_nav_home = (LinearLayout) findViewById(R.id.layout_nav_home);
        layout_nav_classify = (LinearLayout) findViewById(R.id.layout_nav_classify);
        layout_nav_me = (LinearLayout) findViewById(R.id.layout_nav_me);

        initTabHost();
        // Showing home at startup makes the bar highlight match the first tab before any click.
        showHomePage();
    }

    private void initTabHost() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments go into the real_tab_content container, and each tab is created with null
        // arguments.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_HOME)
                .setIndicator("首页"), HomeFragment.class, null);

        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_CLASSIFY)
                .setIndicator("分类"), ClassifyFragment.class, null);

        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MINE)
                .setIndicator("个人中心"), MineFragment.class, null);
    }

    private void setListener() {
        layout_nav_home.setOnClickListener(this);
        layout_nav_classify.setOnClickListener(this);
        layout_nav_me.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tabs are switched only from these bar clicks, which is why each show method must
        // also update the highlight itself.
        switch (v.getId()) {
            case R.id.layout_nav_home:
                showHomePage();
                break;
            case R.id.layout_nav_classify:
                if (isAlreadyLogin())
                    showClassifyPage();
                break;
            case R.id.layout_nav_me:
                if (isAlreadyLogin())
                    showMinePage();
                break;
        }
    }

    private boolean isAlreadyLogin() {
        // TODO: 判断是否登录
        return true;
    }

    /**
     * 显示首页tab
     */
    public void showHomePage() {
        // All six views are set explicitly instead of only clearing the previous tab, so the
        // result does not depend on which tab was active.
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        tv_nav_home.setSelected(true);
        tv_nav_classify.setSelected(false);
        tv_nav_me.setSelected(false);
        iv_nav_home.setSelected(true);
        iv_nav_classify.setSelected(false);
        iv_nav_me.setSelected(false);
    }

    /**
     * 显示分类tab
     */
    public void showClassifyPage() {
        tabHost.setCurrentTabByTag(TAB_TAG_CLASSIFY);

        tv_nav_home.setSelected(false);
        tv_nav_classify.setSelected(true);
        tv_nav_me.setSelected(false);
        iv_nav_home.setSelected(false);
        iv_nav_classify.setSelected(true);
        iv_nav_me.setSelected(false);
    }

    /**
     * 显示个人中心tab
     */
    public void showMinePage() {
        tabHost.setCurrentTabByTag(TAB_TAG_MINE);

        tv_nav_home.setSelected(false);
        tv_nav_classify.setSelected(false);
        tv_nav_me.setSelected(true);
        iv_nav_home.setSelected(false);
        iv_nav_classify.setSelected(false);
        iv_nav_me.setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With exitTime 9000, a press at 10000 ms is within 2000 and exits; with exitTime 7000
            // the gap of 3000 only shows the hint and records 10000.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                TUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                int pid = android.os.Process.myPid();
                // Killing the process ends every activity of the app at once, rather than just
                // finishing this one.
                android.os.Process.killProcess(pid);
            }
            // Back is consumed either way, so the default handling that finishes the activity
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
