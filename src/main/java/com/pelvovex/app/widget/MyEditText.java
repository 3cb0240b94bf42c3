package com.pelvovex.app.widget;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可设置是否可编辑的输入框. A field that is not editable keeps its text and click listener but
 * takes no typing.
 */
public class MyEditText extends EditText {

    // The key listener the field was built with, put back when it becomes editable again.
    private KeyListener mKeyListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKeyListener = getKeyListener();
    }

    public void setEditable(boolean editable) {
        // Only a change is applied, since setKeyListener also resets focusable and clickable.
        if (editable) {
            if (getKeyListener() == null) {
                setKeyListener(mKeyListener);
            }
        } else if (getKeyListener() != null) {
            setKeyListener(null);
        }
    }
}
