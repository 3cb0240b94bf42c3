/*
 * Shows the user's referral screen: a referral image, a QR code and the list of referred users,
 * all filled from a single myReferList response. processLogic starts the request behind a loading
 * dialog. onSuccess closes the dialog, fills the image and the QR code, then builds the list
 * adapter.
 */
package com.pelvovex.app.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVMyRecommendAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.MyRecommendPersonBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.widget.QrCodeView;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendActivity extends BaseActivity implements DataListener{

    private List<UserInfoBO> list;

    private ListView mListView;

    /**
     * Event tag for the referral request; it is final so it can serve as the case label in
     * onSuccess.
     */
    private final int myReferList = 200;

    private Toolbar mToolbar;

    private MyRecommendPersonBO mMyRecommendPersonBO;

    private SimpleDraweeView mSimpleDraweeView;

    private ImageView mImageView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_recommend);
        setWhiteStatusFullStatus();
        mListView = getViewById(R.id.mListView);
        mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
        mImageView = getViewById(R.id.mImageView);
        mToolbar = getViewById(R.id.mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        myReferList();
    }

    private void initListView() {
        // A null user list becomes an empty list, so the adapter always gets a non-null list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A new adapter is created for each response over the current list.
        LVMyRecommendAdapter mLVMyRecommendAdapter = new LVMyRecommendAdapter(this, list);
        mListView.setAdapter(mLVMyRecommendAdapter);
    }

    private void myReferList(){
        startLoading("正在加载...");
        NetWork.myReferList(myReferList, UserInfoManager.getInstance().getUserInfoBO().getId(), this);
    }

    @Override
    public void onSuccess(int event_tag, Object object) {
        stopLoading();
        switch (event_tag) {
            case myReferList:
                mMyRecommendPersonBO = (MyRecommendPersonBO)object;
                // A null response leaves the image, the QR code and the list unfilled; the dialog
                // is already closed by then.
                if (mMyRecommendPersonBO != null) {
                    mSimpleDraweeView.setImageURI(mMyRecommendPersonBO.getReferImg());
                    // The QR code is drawn into mImageView from the URL in the same response.
                    new QrCodeView(this,mImageView,mMyRecommendPersonBO.getQrcodeUrl()).createView();
                    list = mMyRecommendPersonBO.getUserList();
                    initListView();
                }
                break;
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        // On failure the dialog is closed and the message is shown as a toast, so the screen stays
        // unfilled.
        stopLoading();
        showToast(msg);
    }

}
