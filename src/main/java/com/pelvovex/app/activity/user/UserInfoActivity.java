/*
 * Shows and edits the signed-in user's profile. initView finds the views, reads the UserInfoBO
 * held by UserInfoManager, and fills in the avatar, role, nickname, sex and phone. Row clicks open
 * other screens, pop-up windows or the photo picker. Changing the avatar takes two requests in a
 * fixed order: the picked photo is read through CommonUtil.readStream and sent with
 * NetWork.saveImg, and the ImageBean that comes back feeds NetWork.updateHeadImgUrl. Every network
 * reply arrives in onSuccess or onError, which tell requests apart by the event tag passed when
 * each was started.
 */
package com.pelvovex.app.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.listener.SexSelectListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.SexSelectorPopWindow;
import com.pelvovex.app.view.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, DataListener, SexSelectListener {

    private RelativeLayout rl_role;
    private RelativeLayout rl_nickName;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_password;
    private RelativeLayout rl_password_second;
    private TitleBar mTitleBar;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView tv_role;
    private TextView tv_nickName;
    private TextView tv_sex;
    private TextView tv_phone;
    /**
     * Copy of the shared user record, read again in onResume so that a nickname changed on another
     * screen appears when the user comes back here.
     */
    private UserInfoBO mUserInfoBO;
    /**
     * Sex code picked in the pop-up, stored as text so that onSuccess can show it only after the
     * server accepts the change.
     */
    private String sex;
    private Button btn_login_out;

    /**
     * 接口请求成功时，根据接口类型，确定执行不同的逻辑
     */
    private final int updateHeadImgUrl = 1;
    private final int updateSex = 2;
    /**
     * Tag 200 marks the raw image upload, whose reply leads on to the head-image update tagged 1.
     * All three tags must stay distinct, because onSuccess switches on them.
     */
    private final int saveImg = 200;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
        setStatusBar();
        setWindowStyle();
        // The order matters: views must be found before the title and data are set, and initData
        // must fill mUserInfoBO before setDataToInitView reads it.
        getTheView();
        initTitle();
        initData();
        setDataToInitView();
    }


    private void getTheView() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        tv_role = getViewById(R.id.tv_role);
        tv_nickName = getViewById(R.id.tv_nickName);
        tv_sex = getViewById(R.id.tv_sex);
        tv_phone = getViewById(R.id.tv_phone);
        btn_login_out = getViewById(R.id.btn_login_out);

        rl_role = getViewById(R.id.rl_role);
        rl_nickName = getViewById(R.id.rl_nickName);
        rl_sex = getViewById(R.id.rl_sex);
        rl_phone = getViewById(R.id.rl_phone);
        rl_password = getViewById(R.id.rl_password);
        rl_password_second = getViewById(R.id.rl_password_second);

        // Every tappable row, the avatar and the logout button route to onClick, which dispatches
        // on the view id.
        mSimpleDraweeView.setOnClickListener(this);
        rl_role.setOnClickListener(this);
        rl_nickName.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_password.setOnClickListener(this);
        rl_password_second.setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSimpleDraweeView:
                autoObtainCameraPermission();
                break;
            // The role row is clickable but has no action.
            case R.id.rl_role:
                break;
            case R.id.rl_nickName:
                gotoChangeNickname();
                break;
            case R.id.rl_sex:
                changeSex(v);
                break;
            case R.id.rl_phone:
                changePhone();
                break;
            case R.id.rl_password:
                // The two password rows open the same screen and differ only in the type extra, 1
                // or 2.
                changePassword(1);
                break;
            case R.id.rl_password_second:
                changePassword(2);
                break;
            case R.id.btn_login_out:
                logout(v);
                break;
        }
    }

    /**
     * 退出登录
     *
     * @param view
     */
    private void logout(View view) {
        CustomDialogPopWindow pop = new CustomDialogPopWindow(this, this, view, "提示", "是否退出登录?");
        pop.setListener(new PopDialogListener() {
            @Override
            public void onEnsureClick() {
                // Clears the shared user record in UserInfoManager and then closes this screen; no
                // request is sent to the server here.
                UserInfoManager.getInstance().setUserInfoBO(null);
                finish();
            }
        });
        pop.showPopwindow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the record again, because the nickname screen may have replaced it while this
        // activity was paused.
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
        tv_nickName.setText(mUserInfoBO.getNickName() == null ? "" : mUserInfoBO.getNickName());
    }

    /**
     * 跳转至修改昵称界面
     */
    private void gotoChangeNickname() {
        Intent i = new Intent(this, ChangeNicknameActivity.class);
        startActivity(i);
    }

    /**
     * @param type 1 或 2，传递给修改密码界面
     */
    private void changePassword(int type) {
        Intent i = new Intent(this, ChangePasswordActivity.class);
        i.putExtra("type", type);
        startActivity(i);

    }

    /**
     * 修改性别，弹出popwindow
     *
     * @param v
     */
    private void changeSex(View v) {
        SexSelectorPopWindow pop = new SexSelectorPopWindow(this, this, v);
        pop.setSexSelectListener(this);
        pop.showPopwindow();
    }

    /**
     * 跳转至修改手机号界面
     */
    private void changePhone() {
        Intent i = new Intent(this, ChangePhoneActivity.class);
        // REQUEST_CODE is the one onActivityResult matches to read back the new phone.
        startActivityForResult(i, REQUEST_CODE);
    }

    /**
     * REQUEST_CODE (1) identifies the phone-change result, and CAMERA_PERMISSIONS_REQUEST_CODE (8)
     * identifies the permission reply, so the two callbacks never mix them up.
     */
    private final int REQUEST_CODE = 0X01;

    private final int CAMERA_PERMISSIONS_REQUEST_CODE = 0X08;

    /**
     * 接收onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null Intent is handled, and resultCode is not checked. Any returned data for
        // REQUEST_CODE replaces the phone text.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE:
                    String phone = data.getStringExtra("phone");
                    tv_phone.setText(phone);
                    break;
            }
        }
        // BaseActivity still receives every result after the phone text has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
    }

    private void setDataToInitView() {
        // Prefixing with "" turns a null image URL, role or phone into the text "null" instead of
        // throwing; the nickname is mapped to an empty string instead.
        mSimpleDraweeView.setImageURI("" + mUserInfoBO.getHeadImgUrl());
        tv_role.setText("" + mUserInfoBO.getUserRoleName());
        tv_nickName.setText(mUserInfoBO.getNickName() == null ? "" : mUserInfoBO.getNickName());
        setSex(mUserInfoBO.getSex());
        tv_phone.setText("" + mUserInfoBO.getPhone());
    }

    /**
     * Maps the server code to a label: "0" shows 男, "1" shows 女, and any other value, including
     * null, shows 保密.
     */
    private void setSex(String sex) {
        if ("0".equalsIgnoreCase(sex)) {
            tv_sex.setText("男");
        } else if ("1".equalsIgnoreCase(sex)) {
            tv_sex.setText("女");
        } else {
            tv_sex.setText("保密");
        }
    }

    private void initTitle() {
        mTitleBar.tv_title.setText("个人信息");
        // Only the left title button is wired, and it closes the screen.
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * 相册
     */
    private void autoObtainCameraPermission() {
        // 判断是否已经拥有了权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            // Both CAMERA and READ_EXTERNAL_STORAGE must already be granted to open the picker
            // directly; 1002 is the request code the picker callback checks for.
            GalleryFinal.openGallerySingle(1002, App.getFunctionConfig(), mOnHanlderResultCallback);
            //有了权限我们就可以选图了
        } else {
            //如果没有权限，那么判断是否需要聲明
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                // The rationale check only shows a toast; the request below is made either way.
                showToast("您已经拒绝过一次");
            }
            // Both permissions are asked for together under CAMERA_PERMISSIONS_REQUEST_CODE, and
            // onRequestPermissionsResult receives the reply.
            try {
                //进行权限请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        CAMERA_PERMISSIONS_REQUEST_CODE);

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                //如果授權了，打開相冊
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Reached when the first result, which is the one for CAMERA, is granted; the
                    // remaining entries are not read.
                    GalleryFinal.openGallerySingle(1002, App.getFunctionConfig(), mOnHanlderResultCallback);
                } else {
                    showToast("请允许打开相机！！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回调，图片选择响应
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo of a 1002 result is used. Its file is read into a string for
            // the upload, and the photo is shown at once from its local path, before the server
            // replies.
            if (resultList != null && reqeustCode == 1002) {
                try {
                    saveImg(saveImg, CommonUtil.readStream(resultList.get(0).getPhotoPath()));
                    ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), mSimpleDraweeView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker's own error text is shown unchanged.
            showToast(errorMsg);
        }
    };

    /**
     * 保存照片，上传照片
     *
     * @param requestCode
     * @param base
     */
    private void saveImg(int requestCode, String base) {
        startLoading("正在上传图片...");
        // Step one of the avatar change; onSuccess with tag 200 continues with updateHeadImgUrl.
        NetWork.saveImg(requestCode, base, this);
    }

    /**
     * 修改头像
     *
     * @param headPhoto
     */
    private void updateHeadImgUrl(String headPhoto) {
        startLoading("正在上传头像...");
        // Step two stores the uploaded image URL on the user identified by mUserInfoBO's id.
        NetWork.updateHeadImgUrl(updateHeadImgUrl, mUserInfoBO.getId(), headPhoto, this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        // Loading stops for every tag, including the upload reply, which then starts a new loading
        // state right away.
        stopLoading();
        switch (event_tag) {
            case updateHeadImgUrl:
                showToast("头像修改成功");
                //通知更新用户信息
                EventBus.getDefault().post(new UserChangeMSG("请更新用户信息"));
                break;
            case updateSex:
                // Uses the code saved in onSelectedSex, so the label changes only after the server
                // confirms.
                setSex(sex);
                showToast("更新成功");
                break;
            case saveImg:
                ImageBean bean = (ImageBean) object;
                // The asset base and the relative image path are joined exactly as they are, with
                // no separator added.
                updateHeadImgUrl(bean.getASSET_URL() + bean.getImgUrl());
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        stopLoading();
        // Every failure, whatever its tag, stops loading and shows the server message.
        showToast(msg);
    }

    @Override
    public void onSelectedSex(int sexType) {
        // sexType becomes its decimal text; for example, 1 becomes "1", the same code that setSex
        // shows as 女.
        sex = sexType + "";
        startLoading("正在更新性别数据...");
        NetWork.updateSex(updateSex, mUserInfoBO.getId(), sexType + "", this);
    }
}
