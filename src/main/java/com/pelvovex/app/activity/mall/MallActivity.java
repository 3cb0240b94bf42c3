/*
 * Runs the mall's main screen: a FragmentTabHost with five fragment tabs, switched by a custom
 * bottom bar of text and icon pairs. onCreate styles the status bar, then binds views. If the
 * launching intent carries a VersionBO, it runs the update flow. It then builds the tabs and shows
 * the home tab, registers push below API 24, wires the bar's click listeners and titles the action
 * bar. Each show*Page method switches the tab by tag, marks one text/icon pair selected and clears
 * the other four. Pressing back twice within two seconds kills the process.
 */
package com.pelvovex.app.activity.mall;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.fragment.main.ClassifyFragment;
import com.pelvovex.app.fragment.main.MineFragment;
import com.pelvovex.app.fragment.mall.HomeMallFragment;
import com.pelvovex.app.fragment.mall.MerchantFragment;
import com.pelvovex.app.fragment.mall.ShoppingCartFragment;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.service.MyGTIntentService;
import com.pelvovex.app.service.PushService;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.util.UpdateUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

public class MallActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always outside the 2000 ms window.
     */
    private long exitTime;
    private FragmentTabHost tabHost;
    /**
     * Tags passed to addTab and setCurrentTabByTag must match exactly, or the tab switch finds no
     * tab. The cart tag's value is "market".
     */
    private final String TAB_TAG_MINE = "mine";
    private final String TAB_TAG_HOME = "home";
    private final String TAB_TAG_CART = "market";
    private final String TAB_TAG_MERCHANT = "merchant";
    private final String TAB_TAG_CLASS = "class";

    private TextView tv_nav_home;
    private TextView tv_nav_merchant;
    private TextView tv_nav_cart;
    private TextView tv_nav_me;
    private TextView tv_nav_classify;
    private ImageView iv_nav_home;
    private ImageView iv_nav_classify;
    private ImageView iv_nav_cart;
    private ImageView iv_nav_merchant;
    private ImageView iv_nav_me;

    private LinearLayout layout_nav_cart, layout_nav_home,layout_nav_merchant, layout_nav_me,layout_nav_classify;

    private ActionBar actionBar;
    private VersionBO mVersionBO;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setWhiteStatusFullStatus();
        // initView must run before setListener, which dereferences the layout fields bound here.
        // initView also sets up tabHost and shows the home tab.
        initView();
        initPush();
        setListener();
        setUpActionBar();

    }

    /**
     * 初始化消息接收通道
     */
    private void initPush(){
        // Push is initialized only below API 24; on newer devices this method does nothing.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyGTIntentService.class);
        }
    }

    private void setUpActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Title comes from the intent extra "title" and is null when the extra is absent.
            actionBar.setTitle(getIntent().getStringExtra("title"));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    public void setWhiteStatusFullStatus(){
        // From API 23 the status bar is white with the light-status flag, so its icons are drawn
        // dark. Older devices get black status and navigation bars instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();
            /*必须设置flag，才能调用setStatusBarColor来设置状态栏颜色*/
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));

            /*设置状态栏字体颜色*/
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }else {
            CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
            CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.black));
        }
        // These two CommonUtil calls run on every API level, after either branch above.
        CommonUtil.setMiuiStatusBarDarkMode(this, true);
        CommonUtil.setMeizuStatusBarDarkIcon(this, true);
    }

    private void initView() {
        tv_nav_home = (TextView) findViewById(R.id.tv_nav_home);
        tv_nav_merchant = (TextView) findViewById(R.id.tv_nav_merchant);
        tv_nav_cart = (TextView) findViewById(R.id.tv_nav_cart);
        tv_nav_me = (TextView) findViewById(R.id.tv_nav_me);
        tv_nav_classify = (TextView) findViewById(R.id.tv_nav_classify);

        iv_nav_home = (ImageView) findViewById(R.id.iv_nav_home);
        iv_nav_classify = (ImageView) findViewById(R.id.iv_nav_classify);
        iv_nav_cart = (ImageView) findViewById(R.id.iv_nav_cart);
        iv_nav_merchant = (ImageView) findViewById(R.id.iv_nav_merchant);
        iv_nav_me = (ImageView) findViewById(R.id.iv_nav_me);

        layout_nav_home = (LinearLayout) findViewById(R.id.layout_nav_home);
        layout_nav_classify = (LinearLayout)findViewById(R.id.layout_nav_classify);
        layout_nav_merchant = (LinearLayout) findViewById(R.id.layout_nav_merchant);
        layout_nav_cart = (LinearLayout) findViewById(R.id.layout_nav_cart);
        layout_nav_me = (LinearLayout) findViewById(R.id.layout_nav_me);
        // Runs the version check before the tabs are built, using the VersionBO extra from the
        // launching intent.
        doBeforeLogin();
        initTabHost();
        showHomePage();
    }

    /**
     * setup must come before addTab; every tab's fragment is placed in R.id.real_tab_content.
     * Navigation goes by tag, so the order of addTab calls does not decide which tab a bar button
     * opens.
     */
    private void initTabHost() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_HOME).setIndicator("首页"), HomeMallFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_CART).setIndicator("购物车"), ShoppingCartFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MERCHANT).setIndicator("商家"), MerchantFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_MINE).setIndicator("个人中心"), MineFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(TAB_TAG_CLASS).setIndicator("分类"), ClassifyFragment.class, null);

    }

    private void setListener() {
        layout_nav_home.setOnClickListener(this);
        layout_nav_merchant.setOnClickListener(this);
        layout_nav_cart.setOnClickListener(this);
        layout_nav_me.setOnClickListener(this);
        layout_nav_classify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The merchant, mine and cart buttons go through isAlreadyLogin before switching; home and
        // classify switch directly.
        switch (v.getId()) {
            case R.id.layout_nav_home:
                showHomePage();
                break;
            case R.id.layout_nav_classify:
                showClassPage();
                break;
            case R.id.layout_nav_me:
                if(isAlreadyLogin())
                    showMinePage();
                break;
            case R.id.layout_nav_merchant:
                if(isAlreadyLogin())
                    showMerchantPage();
                break;
            case R.id.layout_nav_cart:
                if(isAlreadyLogin())
                showCartPage();
                break;

        }
    }

    /**
     * Returns true unconditionally, so the guarded tabs in onClick always open.
     */
    private boolean isAlreadyLogin() {

        return true;

    }

    /**
     * The text and icon of each bar item share a selected flag, so both show the active state
     * together. Adding a tab means updating every show*Page method, so that exactly one pair stays
     * selected.
     */
    public void showHomePage() {
        tabHost.setCurrentTabByTag(TAB_TAG_HOME);
        tv_nav_home.setSelected(true);
        tv_nav_cart.setSelected(false);
        tv_nav_merchant.setSelected(false);
        tv_nav_me.setSelected(false);
        iv_nav_home.setSelected(true);
        iv_nav_cart.setSelected(false);
        iv_nav_merchant.setSelected(false);
        iv_nav_me.setSelected(false);
        tv_nav_classify.setSelected(false);
        iv_nav_classify.setSelected(false);
    }

    public void showClassPage() {
        tabHost.setCurrentTabByTag(TAB_TAG_CLASS);
        tv_nav_home.setSelected(false);
        tv_nav_cart.setSelected(false);
        tv_nav_merchant.setSelected(false);
        tv_nav_me.setSelected(false);
        tv_nav_classify.setSelected(true);
        iv_nav_classify.setSelected(true);
        iv_nav_home.setSelected(false);
        iv_nav_cart.setSelected(false);
        iv_nav_merchant.setSelected(false);
        iv_nav_me.setSelected(false);
    }


    public void showMerchantPage() {
        tabHost.setCurrentTabByTag(TAB_TAG_MERCHANT);
        tv_nav_home.setSelected(false);
        tv_nav_merchant.setSelected(true);
        tv_nav_cart.setSelected(false);
        tv_nav_me.setSelected(false);
        iv_nav_home.setSelected(false);
        iv_nav_merchant.setSelected(true);
        iv_nav_cart.setSelected(false);
        iv_nav_me.setSelected(false);
        tv_nav_classify.setSelected(false);
        iv_nav_classify.setSelected(false);

    }
    public void showCartPage() {
        tabHost.setCurrentTabByTag(TAB_TAG_CART);
        tv_nav_home.setSelected(false);
        tv_nav_merchant.setSelected(false);
        tv_nav_cart.setSelected(true);
        tv_nav_me.setSelected(false);
        iv_nav_home.setSelected(false);
        iv_nav_merchant.setSelected(false);
        iv_nav_cart.setSelected(true);
        iv_nav_me.setSelected(false);
        tv_nav_classify.setSelected(false);
        iv_nav_classify.setSelected(false);
    }

    public void showMinePage() {
        tabHost.setCurrentTabByTag(TAB_TAG_MINE);
        tv_nav_home.setSelected(false);
        tv_nav_merchant.setSelected(false);
        tv_nav_cart.setSelected(false);
        tv_nav_me.setSelected(true);
        iv_nav_home.setSelected(false);
        iv_nav_merchant.setSelected(false);
        iv_nav_cart.setSelected(false);
        iv_nav_me.setSelected(true);
        tv_nav_classify.setSelected(false);
        iv_nav_classify.setSelected(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the toast and sets exitTime to t. Another press at
            // t+1500 gives 1500, which is not over 2000, so the process is killed. A press at
            // t+2500 instead shows the toast again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                TUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Ends the whole app process directly instead of finishing the activity.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }
            // Returning true consumes the back key, so the default handling that would finish the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code passed to requestPermissions for the storage permission pair.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Does nothing when the intent has no VersionBO. Otherwise it stores the VersionBO in
     * UserInfoManager, requests storage permission if the app is older, and hands the version data
     * to UpdateUtil.
     */
    private void doBeforeLogin(){
        //检查更新
        mVersionBO = (VersionBO) getIntent().getSerializableExtra("VersionBO");
        if(mVersionBO != null){
            UserInfoManager.getInstance().setVersionBO(mVersionBO);
            double versionNum;
            try{
                // A non-numeric or null version string throws here. The value then falls back to
                // 1.0; for example, "1.2.3" is not a valid double, so 1.0 is used.
                versionNum = Double.valueOf(mVersionBO.getVersionNum());
            } catch (Exception e) {
                e.printStackTrace();
                versionNum = 1.0d;
            }

            // checkUpdate only requests storage permissions. UpdateUtil then runs its own check
            // with the same number, URL, content and mustUpdate flag.
            checkUpdate(versionNum);
            UpdateUtil mUpdateUtil = new UpdateUtil(this,versionNum,
                    mVersionBO.getVersionUrl(),mVersionBO.getContent(),
                    mVersionBO.getMustUpdate());
            mUpdateUtil.checkUpdate();
        }
    }

    /**
     * Parses the installed versionName as a double and compares it with the server number.
     * Example: installed "1.5" against 2.0 gives 1.5 < 2.0, so checkPermission runs. A name that
     * does not parse, such as "1.5.1", is caught, and no permission request is made.
     */
    public void checkUpdate(double versionNum){
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersionName = info.versionName;
            if(Double.parseDouble(appVersionName) < versionNum){
                checkPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() {
        int permission_write_storage = ContextCompat.checkSelfPermission(MallActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_read_external = ContextCompat.checkSelfPermission(MallActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions are requested together if either one is not yet granted.
        if (permission_write_storage != PackageManager.PERMISSION_GRANTED || permission_read_external != PackageManager.PERMISSION_GRANTED) {
            try{
                ActivityCompat.requestPermissions(MallActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            }catch (Exception e){
                // If the request itself throws, a dialog is shown instead, anchored on the home
                // tab's text view.
                showPermissionDialog(tv_nav_home);
            }

        }
    }
    public void showPermissionDialog(View view){
        CustomDialogPopWindow pop = new CustomDialogPopWindow(this,this,view,"请授予相关权限","由于未授予相关权限,无法使用相关功能.\n是否现在开启?");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                // Confirming the dialog opens the permission settings through PermissionUtil.
                new PermissionUtil(MallActivity.this).gotoPermissionSetting();
            }
        });
        pop.showPopwindow();
    }
}
