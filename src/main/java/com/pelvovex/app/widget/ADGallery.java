package com.pelvovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 广告轮播: shows the images in a loop, switches to the next one every switchTime ms, marks the
 * current one in the dot group and reports taps by image index.
 */
public class ADGallery extends Gallery implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    // Width / height of a banner image.
    private static final float IMAGE_RATIO = 2f;

    private Context mContext;
    private String[] mUris;
    private int[] mImageIds;
    private int mCount;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private MyOnItemClickListener mMyOnItemClickListener;

    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            // Moving right with the key handling animates to the next image.
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            postDelayed(this, mSwitchTime);
        }
    };

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    public ADGallery(Context context) {
        super(context);
    }

    public ADGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    /**
     * Shows uris, or the local drawables imageIds when uris is null. A second call replaces
     * the images, the dots and the timer of the first.
     */
    public void start(Context context, String[] uris, int[] imageIds, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        stopTimer();
        this.mContext = context;
        this.mUris = uris;
        this.mImageIds = imageIds;
        this.mSwitchTime = switchTime;
        this.mOvalLayout = ovalLayout;
        this.mFocusedId = focusedId;
        this.mNormalId = normalId;
        if (uris != null) {
            mCount = uris.length;
        } else if (imageIds != null) {
            mCount = imageIds.length;
        } else {
            mCount = 0;
        }

        setSpacing(0);
        setUnselectedAlpha(1f);
        setSoundEffectsEnabled(false);
        setAdapter(new ADAdapter());
        setOnItemClickListener(this);
        setOnItemSelectedListener(this);
        initOvalLayout();
        if (mCount > 1) {
            // Starts in the middle of the endless list, on image 0, so it can move both ways.
            int middle = Integer.MAX_VALUE / 2;
            setSelection(middle - middle % mCount);
            startTimer();
        }
    }

    private void initOvalLayout() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        // A single image gets no dots.
        if (mCount < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int dotSize = (int) (8 * density + 0.5f);
        int margin = (int) (4 * density + 0.5f);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(i == 0 ? mFocusedId : mNormalId);
            mOvalLayout.addView(dot);
        }
    }

    private void startTimer() {
        stopTimer();
        if (mCount > 1 && mSwitchTime > 0) {
            postDelayed(mSwitchRunnable, mSwitchTime);
        }
    }

    private void stopTimer() {
        removeCallbacks(mSwitchRunnable);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling moves exactly one image.
        if (velocityX > 0) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The images do not switch while a finger is on the gallery.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startTimer();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMyOnItemClickListener != null && mCount > 0) {
            mMyOnItemClickListener.onItemClick(position % mCount);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mOvalLayout == null || mCount < 2) {
            return;
        }
        int curIndex = position % mCount;
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            mOvalLayout.getChildAt(i).setBackgroundResource(i == curIndex ? mFocusedId : mNormalId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private class ADAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Endless when there is more than one image.
            return mCount > 1 ? Integer.MAX_VALUE : mCount;
        }

        @Override
        public Object getItem(int position) {
            return position % mCount;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView imageView;
            if (convertView == null) {
                imageView = new SimpleDraweeView(mContext);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The height follows the width, so a gallery that wraps its content still shows.
                imageView.setAspectRatio(IMAGE_RATIO);
            } else {
                imageView = (SimpleDraweeView) convertView;
            }
            int index = position % mCount;
            if (mUris != null) {
                imageView.setImageURI(mUris[index]);
            } else {
                imageView.setActualImageResource(mImageIds[index]);
            }
            return imageView;
        }
    }
}
