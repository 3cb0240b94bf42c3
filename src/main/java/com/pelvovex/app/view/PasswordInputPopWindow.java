/*
 * Full-screen popup that collects a password and hands it to a PasswordPopListener. showPopwindow
 * inflates the layout, hooks the cancel and ensure texts to onClick, dims the Activity window to
 * half alpha and shows the popup; the dismiss listener restores full alpha. Confirming passes the
 * typed text to the listener, if one was set, and both buttons close the popup.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.listener.PasswordPopListener;
import com.pelvovex.app.util.CommonUtil;

public class PasswordInputPopWindow implements View.OnClickListener {
    private Context context;
    private View view;
    private Activity activity;
    private PopupWindow window;
    private View viewPopup;
    /**
     * Optional field, set through setListener. If it is still unset when ensure is tapped, the
     * input is dropped.
     */
    private PasswordPopListener listener;

    //输入密码的EditText
    private EditText et_pwd;
    private TextView tv_cancel;
    private TextView tv_ensure;

    public PasswordInputPopWindow(Context context, Activity activity, View view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    public void setListener(PasswordPopListener listener){
        this.listener = listener;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_password_input, null);
        initViews(viewPopup);
        // Both dimensions fill the screen, so the popup covers the whole window.
        window = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        tv_cancel = (TextView) viewPopup.findViewById(R.id.tv_cancel);
        tv_ensure = (TextView) viewPopup.findViewById(R.id.tv_ensure);
        // The EditText gets no click listener; it is only read when ensure is tapped.
        et_pwd = (EditText) viewPopup.findViewById(R.id.et_pwd);
        tv_cancel.setOnClickListener(this);
        tv_ensure.setOnClickListener(this);

    }

    /***
     * 设置盖在屏幕上的亮度
     * @param bgAlpha
     */
    public void backgroundAlpha( float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:    //取消
                window.dismiss();
                CommonUtil.emptyMethod(activity);
                break;

            case R.id.tv_ensure:   //确定按钮
                if(listener!=null){
                    // Sends the text exactly as typed, so an empty field yields an empty string
                    // rather than null.
                    listener.submitPassword(et_pwd.getText().toString());
                }
                // Dismissal runs after the callback, so the popup is still showing while the
                // listener handles the password.
                window.dismiss();
                CommonUtil.emptyMethod(activity);
                break;
        }
    }

}
