/*
 * Wraps an AlertDialog.Builder so callers can build a material-style dialog either step by step or
 * in one constructor call. With the one-argument constructor, callers set the title, message and
 * cancelability, register the MDDialogListener before adding any button, and then call showMD.
 * Button clicks are forwarded to the listener's cancel, no and yes callbacks. The long constructor
 * applies everything at once, adds only the buttons whose labels are non-null, and shows the
 * dialog immediately.
 */
package com.pelvovex.app.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelvovex.app.listener.MDDialogListener;

/**
 * material-dialog 弹框
 */
public class MDDialog {

    /**
     * Holds every setting until the dialog is shown; each setter writes straight into it.
     */
    private AlertDialog.Builder builder;
    /**
     * Read when a button setter runs, not when a button is clicked, so it must be set before the
     * button setters are called.
     */
    private MDDialogListener listener;

    public MDDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {
        builder.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setMDTitle(String title) {
        builder.setTitle(title);
    }

    public void setMDMessage(String message) {
        builder.setMessage(message);
    }

    public void setMDDialogListener(MDDialogListener listener) {
        this.listener = listener;
    }

    /**
     * If no listener has been set beforehand, this call adds no button at all; the negative and
     * positive setters below follow the same rule.
     */
    public void setMDNeutralButton(String btn_cancel_name) {
        if (listener != null) {
            builder.setNeutralButton(btn_cancel_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancleOnClick();
                }
            });
        }
    }

    public void setMDNegativeButton(String btn_no_name) {
        if (listener != null) {
            builder.setNegativeButton(btn_no_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.noOnClick();
                }
            });
        }
    }

    public void setMDPositiveButton(String btn_yes_name) {
        if (listener != null) {
            builder.setPositiveButton(btn_yes_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.yesOnClick();
                }
            });
        }
    }

    /**
     * Each call builds and shows a fresh dialog from the builder's current settings.
     */
    public void showMD() {
        builder.show();
    }

    public void setMDCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    /**
     * The dialog is shown before this constructor returns, so later setter calls do not change the
     * dialog already on screen. A null label leaves that button out: for example, labels null,
     * "No" and "Yes" give a two-button dialog.
     */
    public MDDialog(Context context, boolean cancelable, String message, String title,
                    String btn_no_name, String btn_yes_name, String btn_cancel_name, final MDDialogListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);

        // The neutral button maps to the listener's cancleOnClick.
        if (btn_cancel_name != null) {
            builder.setNeutralButton(btn_cancel_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancleOnClick();
                }
            });
        }
        if (btn_no_name != null) {
            builder.setNegativeButton(btn_no_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.noOnClick();
                }
            });
        }
        if (btn_yes_name != null) {
            builder.setPositiveButton(btn_yes_name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.yesOnClick();
                }
            });
        }

        builder.show();
    }

}
