/*
 * Provides a shared activity base that fixes the creation order for subclasses, offers window and
 * system bar styling helpers, manages one reusable spinner progress dialog, and reports resume and
 * pause to the Umeng analytics agent when App.isUseUmeng is set. onCreate calls initView and then
 * processLogic, so subclasses build their views before their logic runs. startLoading creates the
 * dialog on first use, and stopLoading dismisses it and drops the reference so the next start
 * builds a new one.
 */
package com.pelvovex.app.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvovex.app.R;
import com.pelvovex.app.common.App;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.umeng.analytics.MobclickAgent;

/**
 * @描述: Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity{
    /**
     * Null until startLoading first runs, and null again after stopLoading dismisses it; it is
     * public, so code outside this class can read or replace it.
     */
    public ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so that the views it sets up exist when processLogic looks them
        // up; both get the same saved state, which is null on a fresh start.
        initView(savedInstanceState);
        processLogic(savedInstanceState);
    }

    /**
     * 设置主色调状态栏
     */
    public void setMainStyle(){
        // Navigation bar and status bar get the same main colour, set in that order.
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.main_color));
        CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.main_color));
    }

    /**
     * 设置白色状态栏
     */
    public void setWhiteStatusFullStatus(){
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so only there can a white bar
        // get dark icons; older versions fall back to black bars so light icons stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = getWindow();
            // The status bar colour set on the next line takes effect only while the window draws
            // system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            // setSystemUiVisibility replaces the whole flag set, so any visibility flags set
            // earlier on the decor view are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            CommonUtil.setStatusBarColor(this, getResources().getColor(R.color.black));
            CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.black));
        }
        // These two vendor-specific dark-icon calls run after either branch, on every API level.
        CommonUtil.setMiuiStatusBarDarkMode(this, true);
        CommonUtil.setMeizuStatusBarDarkIcon(this, true);
    }

    /**
     * 设置透明导航栏
     */
    public void setWindowStyle(){
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
    }

    /**
     * 设置透明状态栏
     */
    public void setStatusBar(){
        // The flag stays on the window until cleared, so content can lay out under the status bar
        // from then on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 初始化UI
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 逻辑业务
     * @param savedInstanceState
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * findViewById精简，减少不需要的强制转换
     * @param id
     * @param <VT>
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT getViewById(@IdRes int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the
        // result is assigned, and an id not found in the view hierarchy yields null.
        return (VT) findViewById(id);
    }

    /**
     * toast
     */
    protected void showToast(String text) {
        TUtil.show(text);
    }

    /**
     * 启动加载
     * @param msg 加载信息
     * @param cancelable 是否可关闭
     */
    public void startLoading(String msg, Boolean cancelable) {
        // The dialog is kept between calls, so repeated starts update one dialog rather than
        // stacking new ones.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(msg);
        // cancelable is a boxed Boolean unboxed here, so passing null throws NullPointerException.
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    /**
     * Leaves cancelable as the reused dialog had it: after startLoading(msg, false) with no
     * stopLoading in between, this call still shows a dialog that cannot be cancelled.
     */
    public void startLoading(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        // Only a dialog that is still showing is dismissed and dropped; one the user already
        // cancelled has isShowing false, so it is kept and reused by the next startLoading.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void closeLoading() {
        stopLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read on each callback, so if it changes between onResume and onPause the
        // agent receives an unmatched call.
        if(App.isUseUmeng){
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(App.isUseUmeng){
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 授予权限对话框
     */
    public void showPermissionDialog(View view){
        // The popup is anchored on the given view, and only its confirm action is handled, by
        // calling PermissionUtil.gotoPermissionSetting for this activity.
        CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this, view, "请授予相关权限", "由于未授予相关权限,无法使用相关功能.\n是否现在开启?");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                new PermissionUtil(BaseActivity.this).gotoPermissionSetting();
            }
        });
        pop.showPopwindow();
    }
}
