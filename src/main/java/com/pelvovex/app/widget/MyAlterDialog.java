/*
 * Wraps a caller-supplied view in a themed dialog and sets the window to a fixed size, converted
 * from dp to pixels, centred on screen.
 */
package com.pelvovex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框. width and height are in dp; a height of 0 wraps the content.
 */
public class MyAlterDialog extends Dialog {

    public MyAlterDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        float density = context.getResources().getDisplayMetrics().density;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Adding 0.5 before the cast rounds to the nearest pixel: 301 dp at density 1.5 is 451.5,
        // plus 0.5 gives 452.
        params.width = (int) (width * density + 0.5f);
        params.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : (int) (height * density + 0.5f);
        params.gravity = Gravity.CENTER;
        // The size and gravity only take effect once the changed attributes are written back to
        // the window.
        window.setAttributes(params);
    }
}
