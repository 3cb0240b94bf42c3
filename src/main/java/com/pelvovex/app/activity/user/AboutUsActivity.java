/*
 * Shows the installed version and, when UserInfoManager holds a VersionBO, its version number and
 * change notes with an update button. Pressing update parses the remote version and compares it
 * with the package's versionName to decide whether to ask for storage permissions. It then hands
 * the version data to UpdateUtil. When the app name contains 测试 and App.isDebug is set, tapping
 * the logo six times within two seconds toggles App.role between root and user. The new role is
 * saved to SharedPreferences named by App.signature, and RootActivity opens when switching to
 * root.
 */
package com.pelvovex.app.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.RootActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.util.UpdateUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView tv_version, tv_content, tv_new_version;
    private Button btn_update;
    private VersionBO mVersionBO;
    private ImageView iv_logo;
    /**
     * firstTapTime marks the start of the current tap window on the logo; count is the number of
     * taps after that start.
     */
    private long firstTapTime;
    private int count;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        setWhiteStatusFullStatus();
        mToolbar = getViewById(R.id.mToolbar);
        tv_version = getViewById(R.id.tv_version);
        tv_content = getViewById(R.id.tv_content);
        btn_update = getViewById(R.id.btn_update);
        tv_new_version = getViewById(R.id.tv_new_version);
        iv_logo = getViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        tv_version.setText("当前版本:" + CommonUtil.getVersion());
        mVersionBO = UserInfoManager.getInstance().getVersionBO();
        // A null VersionBO is treated as no newer version, so the change notes and the update
        // button are hidden.
        if (mVersionBO == null) {
            tv_new_version.setText("当前已经是最新版本");
            tv_content.setVisibility(View.GONE);
            btn_update.setVisibility(View.GONE);
        } else {
            tv_new_version.setText("最新版本:" + mVersionBO.getVersionNum());
            String tip = "版本改动内容:" + mVersionBO.getContent();
            SpannableString spannableString = new SpannableString(tip);
            // Start index 7 is the length of the prefix 版本改动内容: (six characters plus the colon).
            // Only the change notes turn grey, and the label keeps the TextView's colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo:
                changeModeFirstStep();
                break;
            case R.id.btn_update:
                doBeforeUpdate();
                break;
            default:
                break;
        }
    }

    private void doBeforeUpdate() {
        if (mVersionBO == null) {
            showToast("没有更新内容");
        } else {
            double versionNum;
            try {
                // A version such as "2.1" parses to 2.1. Anything Double cannot parse, such as
                // "2.1.3", falls back to 1.0.
                versionNum = Double.valueOf(mVersionBO.getVersionNum());
            } catch (Exception e) {
                e.printStackTrace();
                versionNum = 1f;
            }
            // The permission check runs first. UpdateUtil is built and checked whether or not
            // permission was requested.
            checkUpdate(versionNum);
            UpdateUtil mUpdateUtil = new UpdateUtil(this, versionNum, mVersionBO.getVersionUrl(), mVersionBO.getContent(), mVersionBO.getMustUpdate());
            // Only a return value of 1 is handled here, with a toast; other results are left to
            // UpdateUtil.
            if (mUpdateUtil.checkUpdate() == 1) {
                showToast("当前已经是最新版本");
            }
        }
    }

    /**
     * 检查是否有更新
     */
    public void checkUpdate(double versionNum) {
        PackageManager manager;
        PackageInfo info;
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersionName = info.versionName; // 版本名
            // The installed versionName is compared as a number; for example, 1.5 < 2.1 requests
            // permissions. A versionName that is not a plain number throws, and the catch then
            // skips the request silently.
            if (Double.parseDouble(appVersionName) < versionNum) {
                checkPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查存储权限并动态申请
     */
    private void checkPermission() {
        // Both storage permissions are requested together, with request code 1, if either one is
        // missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } catch (Exception e) {
                // If the request call itself throws, the user is offered the settings dialog
                // anchored to the update button instead.
                showPermissionDialog(btn_update);
            }
        }
    }

    @Override
    public void showPermissionDialog(View view) {
        CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this, view, "请授予相关权限", "由于未授予相关权限,无法使用相关功能.\n是否现在开启?");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                // Confirming sends the user to the app's permission settings through
                // PermissionUtil.
                new PermissionUtil(AboutUsActivity.this).gotoPermissionSetting();
            }
        });
        pop.showPopwindow();
    }

    private void changeModeFirstStep() {
        // Both the app-name check and App.isDebug must hold. Otherwise taps are ignored and
        // neither firstTapTime nor count moves.
        if (getResources().getString(R.string.app_name).contains("测试") && App.isDebug) {
            // firstTapTime moves only on a reset, so the window is not extended by later taps. The
            // first tap resets, and five more within 2000 ms of it (six in all) reach count == 5.
            // Further taps keep counting past 5 and do not toggle again until a reset.
            if (System.currentTimeMillis() - firstTapTime > 2000) {
                count = 0;
                firstTapTime = System.currentTimeMillis();
            } else {
                count++;
                if (count == 5) {
                    changeModeSecondStep();
                }
            }
        }
    }

    private void changeModeSecondStep() {
        // Comparing from the literal side keeps a null App.role from throwing. Null or any value
        // other than root counts as not root and switches to root.
        if ("root".equalsIgnoreCase(App.role)) {
            showToast("关闭工程模式");
            setRole("user");
        } else {
            showToast("开启工程模式");
            setRole("root");
            Intent i = new Intent(this, RootActivity.class);
            startActivity(i);
        }
    }

    private void setRole(String role) {
        // The in-memory role changes first, so the rest of the app sees it at once. commit() then
        // writes the preference synchronously, and its boolean result is not checked.
        App.role = role;
        SharedPreferences mSharedPreferences = getSharedPreferences(App.signature, MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("role", role);
        editor.commit();
    }
}
