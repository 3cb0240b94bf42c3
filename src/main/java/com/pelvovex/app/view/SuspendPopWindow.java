/*
 * Full-screen popup that shows one PopuADBo entry with its image, title and summary, and forwards
 * taps to a ClickToLookLister. showPopwindow inflates the layout, fills it from adBo in initViews,
 * dims the host Activity window to half alpha and shows the popup; dismissing restores full alpha.
 * Tapping mView passes the entry URL to Pass, the detail button passes the title and URL to
 * LookDeatiAD, and cancel just closes the popup.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.PopuADBo;
import com.pelvovex.app.listener.ClickToLookLister;

public class SuspendPopWindow implements View.OnClickListener {
    private Context context;
    private View view;
    private Activity activity;
    private PopupWindow window;
    private View viewPopup;
    private PopuADBo adBo;
    private TextView tv_title,tv_intro;
    private SimpleDraweeView iv_goodsImage;
    private View mView;
    private Button btn_detail;
    private RelativeLayout rl_cancel;
    /**
     * Not null-checked in onClick, so setClickToLookListener must be called before the user can
     * tap mView or btn_detail.
     */
    private ClickToLookLister listener;

    /**
     * adBo is read in initViews and in onClick, so it has to be non-null by the time showPopwindow
     * runs.
     */
    public SuspendPopWindow(Context context, Activity activity, View view,PopuADBo bo) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.adBo = bo;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_comment, null);
        initViews(viewPopup);
        window = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 允许失去焦点
        window.setOutsideTouchable(true);
        // 获取焦点
        window.setFocusable(true);
        // A non-null background lets outside touches and the back key dismiss a PopupWindow on
        // older platform versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Resizes the popup when the soft keyboard opens, so the keyboard does not cover it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 消失的事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Clears the background of the inflated root, so only its children draw over the dimmed
        // window.
        viewPopup.setBackgroundResource(0);
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void initViews(View viewPopup) {
        mView = viewPopup.findViewById(R.id.mView);
        rl_cancel = (RelativeLayout) viewPopup.findViewById(R.id.rl_cancel);
        iv_goodsImage = (SimpleDraweeView) viewPopup.findViewById(R.id.iv_goodsImage);
        tv_title = (TextView) viewPopup.findViewById(R.id.tv_title);
        tv_intro = (TextView) viewPopup.findViewById(R.id.tv_intro);
        btn_detail = (Button) viewPopup.findViewById(R.id.btn_detail);

        // SimpleDraweeView loads the image from the entry's head image URL.
        iv_goodsImage.setImageURI(adBo.getHeadImgUrl());
        tv_title.setText(adBo.getTitle());
        tv_intro.setText(adBo.getSummary());

        mView.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        btn_detail.setOnClickListener(this);
    }

    /***
     * 设置盖在屏幕上的亮度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each of the two action taps calls the listener first and dismisses afterwards.
            case R.id.mView:
                listener.Pass(adBo.getUrl());
                window.dismiss();
                break;
            case R.id.btn_detail:
                listener.LookDeatiAD(adBo.getTitle(),adBo.getUrl());
                window.dismiss();
                break;
            case R.id.rl_cancel:
                window.dismiss();
                break;
        }

    }
    /**
     * Drops rl_cancel into place from 300 pixels above over 2 seconds with a bouncing finish;
     * setFillAfter keeps it at the end position.
     */
    private void jump() {
        TranslateAnimation ani1=new TranslateAnimation(0.0f, 0.0f,
                -300.0f, 0.0f);
        ani1.setFillAfter(true);
        ani1.setInterpolator(new BounceInterpolator());
        ani1.setDuration(2000);
        rl_cancel.startAnimation(ani1);

    }

    public void setClickToLookListener(ClickToLookLister listener) {
        this.listener = listener;
    }
}
