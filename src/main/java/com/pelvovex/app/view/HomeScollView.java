package com.pelvovex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.pelvovex.app.listener.ScrollDragChangedListener;

/**
 * 功能描述：把滑动位置回调出去的ScrollView, used by the home pages to fade their title bar.
 */

public class HomeScollView extends ScrollView {

    private ScrollDragChangedListener listener;

    public HomeScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollDragChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
