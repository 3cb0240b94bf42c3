/*
 * Compound RelativeLayout that inflates an icon with a red dot and a count label. It sets the icon
 * background from the pointIcon XML attribute and formats the unread count in setNum.
 */
package com.pelvovex.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;

/**
 * 功能描述：带红点的小view
 */

public class RedPointView extends RelativeLayout {

    public ImageView mImageView;
    //小红点
    public ImageView iv_point;
    //未读数目
    public TextView tv_num;

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_red_point, this);

        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_point = (ImageView) findViewById(R.id.iv_point);
        mImageView = (ImageView) findViewById(R.id.mImageView);
        // Without pointIcon the resource id falls back to 0, and setBackgroundResource(0) leaves
        // the icon with no background.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RedPointView);
            int drawable = typedArray.getResourceId(R.styleable.RedPointView_pointIcon, 0);
            mImageView.setBackgroundResource(drawable);
            typedArray.recycle();
        }
    }

    /**
     * Zero and negative counts hide the label with INVISIBLE, so it keeps its space. Counts from 1
     * to 99 show the number, and anything larger, such as 150, shows "99+"; iv_point is not
     * touched here.
     */
    public void setNum(int num) {
        if (num <= 0) {
            tv_num.setVisibility(View.INVISIBLE);
        } else if (num > 0 && num <= 99) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(num + "");
        } else {
            //大于99
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("99+");
        }

    }

}
