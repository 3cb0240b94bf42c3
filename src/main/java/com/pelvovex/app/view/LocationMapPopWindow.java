/*
 * Presents a full-width popup with map choices for one address string and opens a map app for the
 * chosen row. showPopwindow inflates the layout, wires the three rows to onClick, dims the host
 * Activity window to half alpha and shows the popup. The dismiss listener puts the alpha back to
 * 1, so every way of closing the popup undoes the dimming. onClick cleans the address, and both
 * map rows then check for an address and an installed Baidu map app before firing a baidumap
 * geocoder intent. Every path ends in hideWindow, and showPopwindow must run before any click
 * because window is only created there.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;

public class LocationMapPopWindow implements View.OnClickListener {
    private Context context;
    private View view;
    private Activity activity;
    private PopupWindow window;
    private View viewPopup;
    /**
     * Text that goes into the map URI; onClick rewrites this field in place, so the cleaning
     * carries over to later clicks.
     */
    private String address;

    private RelativeLayout rl_bd_map;
    private RelativeLayout rl_gd_map;
    private RelativeLayout rl_cancel;

    public LocationMapPopWindow(Context context, Activity activity, View view, String address) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.address = address;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_select_map, null);
        initViews(viewPopup);
        // Width fills the screen and height wraps the layout, so the popup is only as tall as its
        // rows.
        window = new PopupWindow(viewPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 允许失去焦点
        window.setOutsideTouchable(true);
        // 获取焦点
        window.setFocusable(true);
        // 消失的事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Dims the window before showing; the matching reset to 1f happens only in the dismiss
        // listener above.
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void initViews(View viewPopup) {
        rl_gd_map = (RelativeLayout) viewPopup.findViewById(R.id.rl_gd_map);
        rl_cancel = (RelativeLayout) viewPopup.findViewById(R.id.rl_cancel);
        rl_bd_map = (RelativeLayout) viewPopup.findViewById(R.id.rl_bd_map);
        rl_gd_map.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        rl_bd_map.setOnClickListener(this);

    }

    /***
     * 设置盖在屏幕上的亮度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole Activity window, not the popup, so 0.5f darkens
        // everything behind it and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        // Commas and colons are dropped before the address goes into the URI, so "Road 5, Floor:3"
        // becomes "Road 5 Floor3"; a null address skips this step and is caught by the checks
        // below.
        if (address != null) {
            address = address.replaceAll(",", "");
            address = address.replaceAll(":", "");
        }
        LUtil.e("地址:" + address);
        switch (v.getId()) {
            case R.id.rl_cancel:
                hideWindow();
                break;
            case R.id.rl_gd_map:   //高德地图
                // Null or empty text never launches an intent; TUtil.show gets a hint text and the
                // popup closes.
                if (address == null || address.length() == 0) {
                    TUtil.show("地址信息丢失,请联系后台");
                    hideWindow();
                } else {
                    if (CommonUtil.isBaiduMapInstalled()) {
                        Intent intent = new Intent();
                        intent.setData(Uri
                                .parse("baidumap://map/geocoder?src=openApiDemo&address=" + address));
                        context.startActivity(intent);
                    } else {
                        TUtil.show("请确认是否已经安装百度地图App");
                    }
                    // The popup closes whether or not the map app was found.
                    hideWindow();
                }
                break;
            case R.id.rl_bd_map:  //百度地图
                if (address == null || address.length() == 0) {
                    TUtil.show("地址信息丢失,请联系后台");
                    hideWindow();
                } else {
                    // This row runs the same check and the same baidumap geocoder intent as the
                    // row above.
                    if (CommonUtil.isBaiduMapInstalled()) {
                        Intent intent = new Intent();
                        intent.setData(Uri
                                .parse("baidumap://map/geocoder?src=openApiDemo&address=" + address));
                        context.startActivity(intent);
                    } else {
                        TUtil.show("请确认是否已经安装百度地图");
                    }
                    hideWindow();
                }
                break;
        }
    }

    /**
     * 关闭弹出窗和显示背景
     */
    private void hideWindow() {
        window.dismiss();
        CommonUtil.emptyMethod(activity);
    }
}
