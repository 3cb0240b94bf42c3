/*
 * A compound search box made of the view_search layout, which holds a MyEditText and a search
 * icon. The constructor inflates the layout into itself, then reads the MyEditText styleable
 * attributes from XML to set the field's hint, input type, focusability and editability. Callers
 * read or replace the text through getText and setText, and react to the icon through
 * setClickListener.
 */
package com.pelvovex.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvovex.app.R;

/**
 * 搜索框
 */
public class SearchView extends RelativeLayout {
    /**
     * Assigned in initViews; the cast relies on the layout's mMyEditText being a MyEditText.
     */
    private MyEditText mMyEditText;
    private ImageView iv_search;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this view must come before initViews, because the lookups there search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_search, this);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        mMyEditText = (MyEditText) findViewById(R.id.mMyEditText);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        // When an attribute is absent, focusable and editable default to true and the field
        // keeps its own input type.
        if (attrs != null) {
            // indices into the R.styleable.MyEditText attribute array
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyEditText);
            // Null when editHint is absent, and setting it then clears any hint given in the
            // layout.
            String hint = typedArray.getString(R.styleable.MyEditText_editHint);
            mMyEditText.setHint(hint);
            int inputType = typedArray.getInteger(R.styleable.MyEditText_editInputType, mMyEditText.getInputType());
            mMyEditText.setInputType(inputType);
            boolean focusable = typedArray.getBoolean(R.styleable.MyEditText_focusable, true);
            mMyEditText.setFocusable(focusable);
            boolean editable = typedArray.getBoolean(R.styleable.MyEditText_editable, true);
            mMyEditText.setEditable(editable);
            // Recycling returns the array for reuse, so it must not be read after this point.
            typedArray.recycle();
        }
    }

    public Editable getText() {
        return mMyEditText.getText();
    }

    public void setText(CharSequence text) {
        mMyEditText.setText(text);
    }

    /**
     * Only the icon gets the listener; taps on the text field are not forwarded.
     */
    public void setClickListener(View.OnClickListener listener) {
        iv_search.setOnClickListener(listener);
    }
}
