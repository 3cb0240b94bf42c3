/*
 * Shows a shop page with its logo, name, main goods, a banner carousel and a follow toggle.
 * processLogic reads the user id and shop id, then requests the shop detail. Results and errors
 * come back through the DataListener callbacks, keyed by the event tags passed with each request.
 * The detail fills the views and sets isFocus from the returned flag. Tapping follow adds or
 * deletes a follow depending on isFocus, and a successful add reloads the detail.
 */
package com.pelvovex.app.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.StoreBO;
import com.pelvovex.app.bean.StoreBannerBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.widget.ADGallery;

import java.util.List;

/**
 * 店铺界面
 */

public class StoreActivity extends BaseActivity implements View.OnClickListener,DataListener {

    private LinearLayout mViewGroup;
    private ADGallery mADGallery;
    private String[] pictureUrls;

    private ImageView iv_button_left;
    private SimpleDraweeView iv_head;
    private ImageView iv_focus;
    private TextView tv_storeName;
    private TextView tv_mainGoods;

    /**
     * Read from the "shopId" extra both here and again in processLogic.
     */
    public String shopId;

    private StoreBO mStoreBO;
    private String userId;
    /**
     * Changed only through setFollowImage; decides whether a tap adds or deletes a follow.
     */
    private boolean isFocus;//是否关注店铺
    /**
     * Request tags passed to NetWork and switched on in onSuccess; the three values must stay
     * distinct.
     */
    private final int shopDetail = 200;
    private final int addFocus = 2;
    private final int deleteFocus = 3;
    private boolean isRefresh;

    @Override
    protected void initView(Bundle savedInstanceState) {
        shopId = getIntent().getStringExtra("shopId");
        setContentView(R.layout.activity_store);
        setStatusBar();
        setWindowStyle();
        mViewGroup = getViewById(R.id.mViewGroup);
        mADGallery = getViewById(R.id.mADGallery);

        iv_button_left = getViewById(R.id.iv_button_left);
        iv_head = getViewById(R.id.iv_head);
        iv_focus = getViewById(R.id.iv_focus);
        tv_mainGoods = getViewById(R.id.tv_mainGoods);
        tv_storeName = getViewById(R.id.tv_storeName);

        iv_button_left.setOnClickListener(this);
        iv_focus.setOnClickListener(this);
    }


    private void initDataToView(){
        // Any missing part of the response, such as a null shop or banner list, stops the rest of
        // the fill here; views already set keep their values.
        try {
            iv_head.setImageURI(mStoreBO.getShop().getLogoUrl());
            // Counts as followed only when the flag equals "1", ignoring case; any other value,
            // including null, counts as not followed.
            setFollowImage("1".equalsIgnoreCase(mStoreBO.getISFocus()));
            tv_storeName.setText(mStoreBO.getShop().getName());
            tv_mainGoods.setText("主营:"+mStoreBO.getShop().getMainGoods());
            initADGallery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void initADGallery() {
        final List<StoreBannerBO> tempList = mStoreBO.getBannerImgList();
        // One URL per banner in list order, so carousel index i matches entry i of tempList in the
        // click handler.
        pictureUrls = new String[tempList.size()];
        for (int i = 0; i < tempList.size(); i++) {
            pictureUrls[i] = tempList.get(i).getImg();
        }

        mADGallery.start(this, pictureUrls, null, 3000, mViewGroup, R.drawable.oval_main_color, R.drawable.rectangle_grey);

        mADGallery.setMyOnItemClickListener(new ADGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // Clicking a banner opens its image URL in WebViewActivity under the "url" extra.
                String url = tempList.get(curIndex).getImg();
                Intent intent = new Intent(StoreActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }

    private void setFollowImage(boolean followed) {
        isFocus = followed;
        if (followed) {
            iv_focus.setBackgroundResource(R.mipmap.ic_follow);
        } else {
            iv_focus.setBackgroundResource(R.mipmap.ic_unfollow);
        }

    }

    //网络请求获取数据
    private void getData(){
        startLoading("正在加载...");
        NetWork.shopDetail(shopDetail, shopId, userId, this);
    }


    private void endLoading() {
        if (!isRefresh) {
            stopLoading();
        }
        CommonUtil.emptyMethod(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        try {
            // A guest has no user; userId then stays null.
            userId = UserInfoManager.getInstance().getUserInfoBO().getId();
        } catch (Exception e) {
            userId = null;
        }
        //店铺id
        shopId = getIntent().getStringExtra("shopId");


        // The loading dialog shown here is closed by onSuccess or onError.
        getData();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_button_left:
                finish();
                break;

            case R.id.iv_focus:
                doFocusRequest();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtil.emptyMethod(this);
    }

    //关注和取消关注店铺
    private void doFocusRequest() {
        startLoading("正在加载...");
        // When not followed, adds a follow by shop and user id. When followed, deletes by the
        // focus id from the last detail response, so mStoreBO must already be loaded.
        if (!isFocus) {
            NetWork.addFocus(addFocus, shopId, userId, this);
        } else {
            NetWork.deleteFocus(deleteFocus, mStoreBO.getFocusId(), this);
        }

    }

    @Override
    public void onSuccess(int event_tag, Object obj) {
        // Closes loading for every tag before dispatching on it.
        endLoading();
        switch (event_tag){
            case shopDetail:
                mStoreBO = (StoreBO) obj;
                initDataToView();
                break;
            //返回关注状态
            case addFocus://添加关注
                setFollowImage(true);
                // Reloading after an add fetches the new focus id that a later delete needs.
                getData();
                break;
            case deleteFocus://取消关注
                setFollowImage(false);
                // No reload here; the next tap takes the add path, which does not use the old
                // focus id.
                break;

        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // An error on any tag closes loading and shows the returned message; the follow state
        // stays unchanged.
        endLoading();
        showToast(msg);
    }
}
