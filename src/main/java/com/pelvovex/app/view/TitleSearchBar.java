/*
 * Compound RelativeLayout that inflates a title bar with a background image, left and right icon
 * buttons, an editable title field and a right text button. Each view is exposed as a public field
 * so the host screen can configure it.
 */
package com.pelvovex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;

public class TitleSearchBar extends RelativeLayout {

    public ImageView iv_button_left;

    public ImageView iv_button_right;

    public ImageView iv_background;

    public EditText et_title;

    public TextView tv_button_right;

    public TitleSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar inflates its layout into itself, and the lookups below run once here, so the
        // fields are ready as soon as the bar is built from XML.
        LayoutInflater.from(context).inflate(R.layout.view_title_search_bar, this);

        iv_background = (ImageView) findViewById(R.id.iv_background);

        iv_button_left = (ImageView) findViewById(R.id.iv_button_left);

        iv_button_right = (ImageView) findViewById(R.id.iv_button_right);

        et_title = (EditText) findViewById(R.id.et_title);

        tv_button_right = (TextView) findViewById(R.id.tv_button_right);
    }
}
