/*
 * Inflates the title bar layout into this RelativeLayout and exposes its four child views as
 * public fields, so callers set icons, text, visibility and listeners on them directly.
 */
package com.pelvovex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;

/**
 * 标题栏：左侧返回，中间标题，右侧文字按钮（默认隐藏）和图片按钮
 */
public class TitleBar extends RelativeLayout {

    public ImageView iv_button_left;

    public ImageView iv_button_right;

    public TextView tv_title;

    public TextView tv_button_right;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below must run after it.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);

        iv_button_left = (ImageView) findViewById(R.id.iv_button_left);

        iv_button_right = (ImageView) findViewById(R.id.iv_button_right);

        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_button_right = (TextView) findViewById(R.id.tv_button_right);
    }
}
