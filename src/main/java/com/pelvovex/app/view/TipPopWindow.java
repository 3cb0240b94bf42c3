package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvovex.app.R;

/**
 * 个人中心的说明提示, shown under the tapped view; a tap on it or outside closes it.
 */
public class TipPopWindow implements View.OnClickListener {

    private Context context;
    private Activity activity;
    private View view;
    private PopupWindow window;
    private View viewPopup;
    private TextView tv_ensure;

    public TipPopWindow(Context context, Activity activity, View view) {
        this.context = context;
        this.activity = activity;
        this.view = view;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_tip, null);
        tv_ensure = (TextView) viewPopup.findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        viewPopup.setOnClickListener(this);

        window = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is dimmed while the tip shows, and every way of closing restores it.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        window.showAsDropDown(view);
    }

    /**
     * 设置屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
