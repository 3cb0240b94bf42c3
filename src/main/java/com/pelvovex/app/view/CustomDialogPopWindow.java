/*
 * Shows a confirmation popup as a full-screen PopupWindow over an Activity, filled with an
 * optional title, tip and two button labels. showPopwindow builds and shows it with the Activity
 * window alpha set to 0.5, and the dismiss listener sets the alpha back to 1. The ensure button
 * calls the PopDialogListener, if one is set, before dismissing, while the cancel button only
 * dismisses. Both buttons then call CommonUtil.emptyMethod with the activity.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;

/**
 * 弹出的Popupwindow作为dialog
 */
public class CustomDialogPopWindow implements View.OnClickListener{

    private Context context;
    private Activity activity;
    private View view;
    private PopupWindow window;
    private View viewPopup;
    private String tip;
    private String title;
    private PopDialogListener listener;
    private String leftButton;
    private String rightButton;
    private TextView tv_cancel,tv_ensure;
    private TextView  tv_title;
    private TextView tv_tip;

    /**
     * Leaves title, tip and the labels null, so the layout's own texts are kept.
     */
    public CustomDialogPopWindow(Context context, Activity activity, View view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    public CustomDialogPopWindow(Context context, Activity activity, View view, String title, String tip) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.tip=tip;
        this.title=title;
    }

    /**
     * leftButton labels the ensure view and rightButton labels the cancel view.
     */
    public CustomDialogPopWindow(Context context, Activity activity, View view, String title, String tip, String leftButton, String rightButton) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.tip=tip;
        this.title=title;
        this.leftButton=leftButton;
        this.rightButton=rightButton;
    }

    public void setListener(PopDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a new layout and replaces window, so onClick dismisses the popup that was
     * shown last.
     */
    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_password_dialog, null);
        initViews(viewPopup);

        window = new PopupWindow(viewPopup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // The alpha is restored whichever way the popup closes.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        // NO_GRAVITY at 0,0 with MATCH_PARENT size covers the window that view belongs to.
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void initViews(View viewPopup) {
        tv_cancel=(TextView) viewPopup.findViewById(R.id.tv_cancel);
        tv_ensure=(TextView) viewPopup.findViewById(R.id.tv_ensure);

        tv_title=(TextView) viewPopup.findViewById(R.id.tv_title);
        tv_tip=(TextView) viewPopup.findViewById(R.id.tv_tip);

        tv_cancel.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);

        setDataToView();
    }

    /**
     * Null values are skipped so the layout defaults stay.
     */
    private void setDataToView() {
        if (title!=null){
            tv_title.setText(title);
        }
        if(tip!=null){
            tv_tip.setText(tip);
        }
        if(leftButton!=null){
            tv_ensure.setText(leftButton);
        }
        if (rightButton!=null){
            tv_cancel.setText(rightButton);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, and the value stays until it is set
        // again.
        WindowManager.LayoutParams lp =activity .getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel: //右边button，取消按钮
                window.dismiss();
                CommonUtil.emptyMethod(activity);
                break;
            case R.id.tv_ensure: //左边button，确定按钮
                // The listener runs before dismiss, while the popup is still shown.
                if(listener!=null){
                    listener.onEnsureClick();
                }
                window.dismiss();
                CommonUtil.emptyMethod(activity);
                break;
        }
    }
}
