/*
 * Shows short or long toasts. They are plain platform toasts, or, when App.isCustomStyle is set, a
 * custom layout built by showToast with a background image. The overloads without a Context use
 * App.context.
 */
package com.pelvovex.app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovex.app.R;
import com.pelvovex.app.common.App;

public class TUtil {

    public static void show(String msg) {
        // isCustomStyle is read on each call, so changing it affects every later toast.
        if (App.isCustomStyle) {
            showToast(null, msg, false);
        } else
            Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context mContext, String msg) {
        if (App.isCustomStyle) {
            showToast(mContext, msg, false);
        } else
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context mContext, String msg) {
        if (App.isCustomStyle) {
            showToast(mContext, msg, true);
        } else
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String msg) {
        if (App.isCustomStyle) {
            showToast(null, msg, true);
        } else
            Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context mContext, String toastMsg, boolean isLong) {
        // A null context falls back to App.context, both for the inflater and for the Toast.
        LayoutInflater inflater = LayoutInflater.from(mContext == null ? App.context : mContext);
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View toastView = inflater.inflate(R.layout.view_toast, null);
        ImageView mToastImg = (ImageView) toastView.findViewById(R.id.iv_toast);
        // The image is set in code on every call, whatever the layout gives iv_toast.
        mToastImg.setImageResource(R.mipmap.bg_toast);
        TextView mToastTxt = (TextView) toastView.findViewById(R.id.tv_toast);
        mToastTxt.setText(toastMsg);
        Toast mToast = new Toast(mContext == null ? App.context : mContext);
        // Placed at the bottom, raised by 88 pixels; the offset is in pixels, not dp.
        mToast.setGravity(Gravity.BOTTOM, 0, 88);
        // isLong true means Toast.LENGTH_LONG, false means Toast.LENGTH_SHORT.
        mToast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // The custom view replaces the standard toast text, which is why the message goes into
        // tv_toast above.
        mToast.setView(toastView);
        mToast.show();
    }
}
