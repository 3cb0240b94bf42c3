/*
 * Edits a shop's name, main goods and description, plus up to four banner images. On start it
 * fills the fields from the ShopBO intent extra and requests the shop detail to show the existing
 * banners. Tapping an image slot checks camera and storage permissions, then opens a single-photo
 * gallery with that slot's view id as the request code. The picked photo is shown locally, read as
 * base64 and uploaded under the same id, and the returned URL is stored in pics for that slot. The
 * confirm button checks the text fields and sends the shop data with one banner entry per uploaded
 * slot. onSuccess tells uploads, the detail load and the update apart by event tag.
 */
package com.pelvovex.app.activity.role;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.bean.ShopUpdateBO;
import com.pelvovex.app.bean.StoreBO;
import com.pelvovex.app.bean.StoreBannerBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Sizes pics, one entry per image slot. The loop in doRequest runs over the same slots.
     */
    private final int picNum = 4;
    private TitleBar mTitleBar;
    private EditText et_name, et_zysp, et_introduce;
    private TextView tv_time, tv_phone;
    private Button btn_ensure;
    private SimpleDraweeView simpleDraweeView1, simpleDraweeView2, simpleDraweeView3, simpleDraweeView4;
    private ShopBO mShopBO;
    /**
     * The number of banners the detail reply returned. It stays 0 until that reply arrives, and
     * slots below it carry the matching existing banner id when the shop is saved.
     */
    private int bannerSize = 0;
    /**
     * These tags must not collide with the image slot view ids, which are also used as event tags
     * in onSuccess.
     */
    private final int shopDetail = 200, updateShop = 2;

    private StoreBO mStoreBO;
    /**
     * Holds the uploaded URL for each slot by position, null until that slot's upload succeeds.
     * Only filled slots are sent in doRequest.
     */
    private String[] pics;
    private UserInfoBO user;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_info);
        setStatusBar();
        setWindowStyle();
        initTitle();
        et_name = getViewById(R.id.et_name);
        et_zysp = getViewById(R.id.et_zysp);
        et_introduce = getViewById(R.id.et_introduce);
        tv_time = getViewById(R.id.tv_time);
        tv_phone = getViewById(R.id.tv_phone);
        btn_ensure = getViewById(R.id.btn_ensure);

        simpleDraweeView1 = getViewById(R.id.simpleDraweeView1);
        simpleDraweeView2 = getViewById(R.id.simpleDraweeView2);
        simpleDraweeView3 = getViewById(R.id.simpleDraweeView3);
        simpleDraweeView4 = getViewById(R.id.simpleDraweeView4);
        simpleDraweeView1.setOnClickListener(this);
        simpleDraweeView2.setOnClickListener(this);
        simpleDraweeView3.setOnClickListener(this);
        simpleDraweeView4.setOnClickListener(this);
        btn_ensure.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("店铺基本资料");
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
        // pics is created before any upload can answer, since onSuccess writes into it by index.
        pics = new String[picNum];
        mShopBO = (ShopBO) getIntent().getSerializableExtra("ShopBO");
        user = UserInfoManager.getInstance().getUserInfoBO();
        // Both calls read mShopBO, so the ShopBO extra must be present. The detail request runs
        // asynchronously, and the text fields are filled at once.
        getBannerData();
        initDataToView();
    }

    private void initDataToView() {
        et_name.setText(mShopBO.getName());
        et_zysp.setText(mShopBO.getMainGoods());
        et_introduce.setText(mShopBO.getShopDes());
        tv_phone.setText(mShopBO.getPhone());
        tv_time.setText(mShopBO.getCreateTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ensure:
                doRequest();
                break;
            case R.id.simpleDraweeView1:
                autoObtainCameraPermission(R.id.simpleDraweeView1);
                break;
            case R.id.simpleDraweeView2:
                autoObtainCameraPermission(R.id.simpleDraweeView2);
                break;

            case R.id.simpleDraweeView3:
                autoObtainCameraPermission(R.id.simpleDraweeView3);
                break;
            case R.id.simpleDraweeView4:
                autoObtainCameraPermission(R.id.simpleDraweeView4);
                break;
        }
    }

    private void getBannerData() {
        startLoading("正在加载...");
        NetWork.shopDetail(shopDetail, mShopBO.getId(), user.getId(), this);
    }

    private void doRequest() {
        // Each required field is checked in turn. The first empty one shows a toast and sends
        // nothing.
        if (et_name.getText().length() == 0) {
            showToast("请完善表单");
            return;
        }
        if (et_introduce.getText().length() == 0) {
            showToast("请完善表单");
            return;
        }
        if (et_zysp.getText().length() == 0) {
            showToast("请完善表单");
            return;
        }

        ShopUpdateBO bo = new ShopUpdateBO();
        // A fresh ShopBO carries only the id and the three edited texts, not the phone or creation
        // time.
        ShopBO shop = new ShopBO();
        shop.setId(mShopBO.getId());
        shop.setName(et_name.getText().toString());
        shop.setShopDes(et_introduce.getText().toString());
        shop.setMainGoods(et_zysp.getText().toString());

        bo.setShops(shop);

        List<StoreBannerBO> list = new ArrayList<>();

        // For example, if pics is [urlA, null, urlB, null] and bannerSize is 2, the list gets slot
        // 0 with existing banner 0's id and slot 2 with no id.
        for (int i = 0; i < picNum; i++) {
            if (pics[i] != null && pics[i].length() > 0) {
                StoreBannerBO banner = new StoreBannerBO();
                banner.setImg(pics[i]);
                if (i < bannerSize) {
                    // The check i < bannerSize keeps the index inside the banner list loaded from
                    // the detail reply.
                    banner.setId(mStoreBO.getBannerImgList().get(i).getId());
                }
                list.add(banner);
            }
        }
        bo.setImgs(list);

        startLoading("正在加载...");

        NetWork.updateShop(updateShop, bo, this);
    }

    // -------------------------------------- 照相相关 --------------------------------------//
    private void autoObtainCameraPermission(int requestCode) {
        // Both permissions are requested if either is missing. The slot's view id rides along as
        // the request code, so the later result knows which slot to fill.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale flag is true once the user has denied the camera before, so the toast
            // only tells them this; the request still goes ahead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showToast("您已经拒绝过一次");
            }
            try {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } catch (Exception e) {
                // If the permission request throws, a dialog anchored to the title bar is shown
                // instead.
                showPermissionDialog(mTitleBar);
            }
        } else {
            GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(), mOnHanlderResultCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera permission, decides whether the gallery opens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(), mOnHanlderResultCallback);
        } else {
            showToast("请允许打开相机！！");
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback =
            new GalleryFinal.OnHanlderResultCallback() {
                @Override
                public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                    // A null result list is ignored silently, and an empty one asks the user to
                    // choose again.
                    if (resultList != null) {
                        if (resultList.size() == 0) {
                            showToast("请重新在相册中选择");
                        } else {
                            try {
                                switch (requestCode) {
                                    case R.id.simpleDraweeView1:
                                        // The "file://" prefix turns the local photo path into a
                                        // URI for ImageLoader.
                                        ImageLoader.getInstance().displayImage(
                                                "file://" + resultList.get(0).getPhotoPath(),
                                                simpleDraweeView1);
                                        break;
                                    case R.id.simpleDraweeView2:
                                        ImageLoader.getInstance().displayImage(
                                                "file://" + resultList.get(0).getPhotoPath(),
                                                simpleDraweeView2);
                                        break;

                                    case R.id.simpleDraweeView3:
                                        ImageLoader.getInstance().displayImage(
                                                "file://" + resultList.get(0).getPhotoPath(),
                                                simpleDraweeView3);
                                        break;

                                    case R.id.simpleDraweeView4:
                                        ImageLoader.getInstance().displayImage(
                                                "file://" + resultList.get(0).getPhotoPath(),
                                                simpleDraweeView4);
                                        break;
                                }
                                // The same request code is passed on, so the upload's reply lands
                                // on the matching pics index. If reading or any earlier step
                                // throws, the trace is printed and nothing is uploaded.
                                String base64 = CommonUtil.readStream(resultList.get(0).getPhotoPath());
                                saveImg(requestCode, base64);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onHanlderFailure(int requestCode, String errorMsg) {
                    showToast(errorMsg);
                }
            };

    private void saveImg(int requestCode, String base64) {
        // The dialog opened here is closed by stopLoading in onSuccess or onError.
        startLoading("正在上传图片...");
        NetWork.saveImg(requestCode, base64, this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        switch (event_tag) {
            case R.id.simpleDraweeView1:
                ImageBean mImageBean1 = (ImageBean) object;
                // The stored URL is the asset base followed by the image path, both taken from the
                // upload reply.
                pics[0] = mImageBean1.getASSET_URL() + mImageBean1.getImgUrl();
                break;
            case R.id.simpleDraweeView2:
                ImageBean mImageBean2 = (ImageBean) object;
                pics[1] = mImageBean2.getASSET_URL() + mImageBean2.getImgUrl();
                break;
            case R.id.simpleDraweeView3:
                ImageBean mImageBean3 = (ImageBean) object;
                pics[2] = mImageBean3.getASSET_URL() + mImageBean3.getImgUrl();
                break;
            case R.id.simpleDraweeView4:
                ImageBean mImageBean4 = (ImageBean) object;
                pics[3] = mImageBean4.getASSET_URL() + mImageBean4.getImgUrl();
                break;
            case shopDetail:
                // The detail is kept so that doRequest can read the existing banner ids.
                mStoreBO = (StoreBO) object;
                initBanner();
                break;
            case updateShop:
                showToast("更新成功");
                // A successful save closes the screen.
                finish();
                break;
        }
    }

    private void initBanner() {
        // With no banners, bannerSize stays 0, so every uploaded slot is sent as a new banner.
        if (mStoreBO.getBannerImgList() == null || mStoreBO.getBannerImgList().size() == 0) {
            LUtil.e("没有设置广告图");
            return;
        }
        bannerSize = mStoreBO.getBannerImgList().size();
        // The slots are filled in order from the first four banners, and any beyond four are not
        // shown.
        if (bannerSize >= 1)
            simpleDraweeView1.setImageURI(mStoreBO.getBannerImgList().get(0).getImg());
        if (bannerSize >= 2)
            simpleDraweeView2.setImageURI(mStoreBO.getBannerImgList().get(1).getImg());
        if (bannerSize >= 3)
            simpleDraweeView3.setImageURI(mStoreBO.getBannerImgList().get(2).getImg());
        if (bannerSize >= 4)
            simpleDraweeView4.setImageURI(mStoreBO.getBannerImgList().get(3).getImg());


    }

    @Override
    public void onError(int event_tag, String msg) {
        // Errors are handled the same for every tag, so a failed upload leaves that slot's pics
        // entry unchanged.
        stopLoading();
        showToast(msg);
    }
}
