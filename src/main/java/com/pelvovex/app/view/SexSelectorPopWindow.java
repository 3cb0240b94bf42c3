/*
 * Full-width popup for picking a sex value, which is reported as an int code to a
 * SexSelectListener. showPopwindow builds the view, wires four rows to onClick, dims the host
 * Activity window to half alpha and shows the popup; the dismiss listener restores full alpha.
 * Each choice calls the listener, when one is set, and then dismisses, while cancel only
 * dismisses.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.listener.SexSelectListener;

public class SexSelectorPopWindow implements View.OnClickListener {
    private Context context;
    private View view;
    private Activity activity;
    private PopupWindow window;
    private View viewPopup;
    /**
     * Optional field assigned through setSexSelectListener. It may be set before or after showing,
     * because onClick reads it at click time.
     */
    private SexSelectListener listener;

    private RelativeLayout rl_male;
    private RelativeLayout rl_female;
    private RelativeLayout rl_secret;
    private RelativeLayout rl_cancel;

    public SexSelectorPopWindow(Context context, Activity activity, View view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_select_sex, null);
        initViews(viewPopup);
        // Width fills the screen and height wraps the four rows.
        window = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 允许失去焦点
        window.setOutsideTouchable(true);
        // 获取焦点
        window.setFocusable(true);
        // 消失的事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void initViews(View viewPopup) {
        rl_male = (RelativeLayout) viewPopup.findViewById(R.id.rl_male);
        rl_female = (RelativeLayout) viewPopup.findViewById(R.id.rl_female);
        rl_cancel = (RelativeLayout) viewPopup.findViewById(R.id.rl_cancel);
        rl_secret = (RelativeLayout) viewPopup.findViewById(R.id.rl_secret);
        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        rl_secret.setOnClickListener(this);

    }

    /***
     * 设置盖在屏幕上的亮度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole Activity window behind the popup: 0.5f dims it and 1f
        // restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the listener are 0 for rl_male, 1 for rl_female and 2 for rl_secret, so
        // callers must map them the same way.
        switch (v.getId()) {
            // Cancel skips the listener, so nothing is reported and the dismiss listener only
            // undoes the dimming.
            case R.id.rl_cancel:
                window.dismiss();
                break;
            case R.id.rl_female:    //女
                if (listener != null)
                    listener.onSelectedSex(1);
                window.dismiss();
                break;
            case R.id.rl_male:    //男
                if (listener != null)
                    listener.onSelectedSex(0);
                window.dismiss();
                break;
            case R.id.rl_secret:  //保密
                if (listener != null)
                    listener.onSelectedSex(2);
                window.dismiss();
                break;
        }

    }

    public void setSexSelectListener(SexSelectListener listener) {
        this.listener = listener;
    }
}
