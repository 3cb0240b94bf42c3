/*
 * Login screen that also runs the pre-login update check. When started with a VersionBO extra, it
 * compares the installed version with the offered one and asks for storage permissions if the
 * installed one is older. It then hands the version data to UpdateUtil. A stored user's name and
 * head image prefill the form. On a successful login it stores the returned user, broadcasts a
 * UserChangeMSG, logs an analytics event and replaces itself with MallActivity, while Umeng
 * session tracking is paired in onResume and onPause.
 */
package com.pelvovex.app.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.LoginBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.bean.VersionBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.UpdateUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private UserInfoBO mUserInfoBO;
    private VersionBO mVersionBO;

    private Button mBtnLogin;
    private TextView mTvFindPwd,mTvRegister;
    private SimpleDraweeView iv_headImage;
    private EditText et_username,et_pwd;
    private RelativeLayout rl_top;

    /**
     * Request tag echoed back to onSuccess; it is the only tag handled there.
     */
    private final int login= 200;

    public static void startActivity(Context context){
        Intent intent =new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mBtnLogin = getViewById(R.id.btn_login);
        mTvFindPwd = getViewById(R.id.tv_find);
        iv_headImage = getViewById(R.id.iv_headImage);
        mTvRegister = getViewById(R.id.tv_register);
        et_username = getViewById(R.id.et_username);
        et_pwd = getViewById(R.id.et_pwd);
        rl_top = getViewById(R.id.rl_top);
        // Runs after the views are bound, so mBtnLogin is already set when checkPermission may
        // need it as a popup anchor.
        doBeforeLogin();//在这里加上判断版本更新的逻辑和其他逻辑
    }

    private void doBeforeLogin() {
        // Without this extra nothing happens here: there is no update check and no permission
        // request.
        mVersionBO=(VersionBO)getIntent().getSerializableExtra("VersionBO");
        if (mVersionBO !=null) {
            double versionNum;
            try {
               // A non-numeric version string falls back to 1.0 rather than aborting the check.
               versionNum =Double.valueOf(mVersionBO.getVersionNum()) ;
            }catch (Exception e){
                e.printStackTrace();
                versionNum=1.0;
            }
            checkUpdate(versionNum);
            // Built and run whether or not the installed version is older, and without waiting for
            // the answer to the permission request above.
            UpdateUtil mUpdateUtil = new UpdateUtil(this, versionNum, mVersionBO.getVersionUrl(),mVersionBO.getContent(),mVersionBO.getMustUpdate());
            mUpdateUtil.checkUpdate();
        }
    }
    public void checkUpdate(double versionNum) {
        try{
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String appVersionName = info.versionName; // 版本名
            // versionName must parse as a plain double. For example, installed 1.2 against offered
            // 1.5 requests permissions. A name such as 1.2.3 throws NumberFormatException, which
            // is caught here, so no request is made.
            double appVersion = Double.parseDouble(appVersionName); // 版本号

            if (appVersion < versionNum) {
                checkPermission();
        }}catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void checkPermission() {//获取存储权限
        // Both storage permissions are requested together, with request code 1, if either one is
        // missing.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // If the request call itself throws, showPermissionDialog is shown anchored to the
            // login button instead.
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }catch (Exception e){showPermissionDialog(mBtnLogin);
        }}
    }
    private void initData() {
        mUserInfoBO= UserInfoManager.getInstance().getUserInfoBO();
        // An absent user or an empty login name leaves the fields blank.
        if (mUserInfoBO==null||mUserInfoBO.getLoginName()==null||mUserInfoBO.getLoginName().length()==0){
        }else {
            et_username.setText(mUserInfoBO.getLoginName());
            iv_headImage.setImageURI(mUserInfoBO.getHeadImgUrl());
        }
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        CommonUtil.setNavigationBarColor(this, getResources().getColor(R.color.translucent));
        initData();
        mTvFindPwd.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_top:
                CommonUtil.hideSoftInput(v);
                break;
            case R.id.tv_find:
                ForgotPwdActivity.startActivity(this);
                break;
            case R.id.tv_register:
                RegisterActivity.startActivity(this);
                break;
            case R.id.btn_login:
                // Only checks that both fields are non-empty; the server judges the credentials.
                if (canSubmit()){
                    startLoading("正在登陆...");
                    NetWork.login(login,et_username.getText().toString(), et_pwd.getText().toString(),this);
                }
                break;
            default:
                break;
        }
    }

    private boolean canSubmit() {//验证是否可以提交
        boolean b =false;
        if (isEditTextNull(et_username)||isEditTextNull(et_pwd)){
            showToast("请完善表单信息");
        }else {
            b =true;
        }
        return b;
    }

    private boolean isEditTextNull(EditText mEditText){//判断空字符
        if (mEditText.getText() == null || mEditText.getText().toString() == null||"".equalsIgnoreCase(mEditText.getText().toString()))
            return true;
        else
            return false;
    }

    @Override
    public void onSuccess(int event_tag, Object data) {
        switch (event_tag){
            case login:
                stopLoading();
                showToast("登陆成功");
                // The reply for this tag is cast to LoginBO. Its user replaces the one held by
                // UserInfoManager before subscribers are notified through EventBus.
                LoginBO mLoginBO= (LoginBO) data;
                mUserInfoBO=mLoginBO.getUser();
                UserInfoManager.getInstance().setUserInfoBO(mUserInfoBO);
                EventBus.getDefault().post(new UserChangeMSG("update"));
                MobclickAgent.onEvent(this,"login");
                gotoMain();
                // Finishing after starting MallActivity takes the login screen off the back stack,
                // so pressing back does not return here.
                finish();
                break;

            default:
                break;
        }
    }
    private void gotoMain(){
        Intent i =new Intent(this, MallActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.activity_fade_in,R.anim.activity_fade_out);
    }


    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        showToast(""+msg);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each onResume call here is matched by the onPause call below for session timing.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
