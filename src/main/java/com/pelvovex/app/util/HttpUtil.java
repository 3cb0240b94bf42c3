/*
 * Network helpers: reading the app version, loading images through the shared Volley ImageLoader,
 * and sending POST requests on the shared Volley queue. post uses Gson to parse each body into a
 * BaseBean of the caller's Type. It then calls the DataListener: onSuccess with the bean's data,
 * or onError with a message string, each with the caller's event id. Each request is tagged with
 * its creation time in milliseconds, and every response and error path cancels pending requests
 * with that tag.
 */
package com.pelvovex.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseBean;
import com.pelvovex.app.common.App;
import com.pelvovex.app.helper.VolleyHelper;
import com.pelvovex.app.listener.DataListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
    /**
     * Built once at class load from the external storage root.
     */
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath() + "/px/files";
    /*网络请求数据错误类型*/
    public static final String ERROR_TIME_OUT = "请求超时";
    public static final String ERROR_SERVER_ERROR = "服务器错误";
    public static final String ERROR_LINK_EXCEPTION = "连接服务器异常,请检查网络连接";
    public static final String REQUEST_FAIL = "请求失败";
    public static final String ERROR_DATA_PARSE = "网络数据解析异常";
    public static final String ERROR_DATA_NULL = "网络返回数据为空";
    /*接口返回状态类型*/
    public static final String SUCCESS_CODE = "200";
    /*需要打印报文的事件标识*/
    public static final int LOG_OUT_CODE = 200;

    /** 获取App版本号 */
    public static String getVersion() {
        Context mContext = App.context;
        String version;
        if (mContext == null) {
            version = mContext.getResources().getString(R.string.version_name);
        } else {
            try {
                PackageManager manager = mContext.getPackageManager();
                // Flags 0 fetch the basic PackageInfo, which already holds versionName; any
                // exception falls back to the version_name string resource.
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
                LUtil.e("获取版本异常：" + e.toString());
                version = mContext.getResources().getString(R.string.version_name);
            }
        }
        return version;
    }

    public static void loadImageView(String imgSrc, ImageView mImageView) {
        try {
            // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Zero resource ids show no placeholder or error image, and zero max width and height
            // let Volley decode at full size.
            getImageLoader(imgSrc, mImageView, 0, 0, 0, 0);
        } catch (Exception e) {
            // Resource id 0 clears the background.
            mImageView.setBackgroundResource(0);
            LUtil.e("加载图片异常！" + e.toString());
        }
    }

    /** 事件加载图片 */
    public static void getImageLoader(String imgUrl, ImageView imageView, int dfaultId, int failureId,
                                      int maxWidth, int maxHeight) {
        try {
            // The listener shows dfaultId while loading and failureId if the load fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                    dfaultId, failureId);
            VolleyHelper.getImageLoader().get(imgUrl, listener, maxWidth, maxHeight);
        } catch (Exception e) {
            // If the load cannot even be started, the default image is set as the background, not
            // as the image.
            imageView.setBackgroundResource(dfaultId);
            e.printStackTrace();
        }
    }

    /**
     * HTTP post请求
     *
     * @param evenTag       事件标识，可以是按钮的ID
     * @param url           HTTP请求地址
     * @param map           HTTP请求携带参数
     * @param mDataListener 数据回调函数
     */
    @SuppressWarnings("rawtypes")
    public static void post(final int evenTag, final String url, final Map map,
                            final DataListener mDataListener, final Type type) {
        // Two requests started in the same millisecond get the same tag, so cancelling by tag
        // reaches both.
        final String tag = System.currentTimeMillis() + "";
        StringRequest mRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only calls whose event tag equals LOG_OUT_CODE (200) have their raw body
                        // logged.
                        if (evenTag == LOG_OUT_CODE) {
                            LUtil.e("接口:" + url + "\n报文：" + response);
                        }
                        // A null or empty body goes to onError as ERROR_DATA_NULL without any
                        // parsing.
                        if (response == null || "".equalsIgnoreCase(response)) {
                            mDataListener.onError(evenTag, ERROR_DATA_NULL);
                            VolleyHelper.cancelPendingRequests(tag);
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            // The Type must describe BaseBean or a subtype. A body that does not
                            // match, or a whitespace-only body that parses to null, throws here
                            // and goes to the catch as ERROR_DATA_PARSE.
                            BaseBean baseBean = gson.fromJson(response, type);
                            // Any state other than "200" (compared ignoring case) is a business
                            // error, and the server's msg is passed on unchanged.
                            if (!SUCCESS_CODE.equalsIgnoreCase(baseBean.getState())) {
                                mDataListener.onError(evenTag, baseBean.getMsg());
                                VolleyHelper.cancelPendingRequests(tag);
                            } else {
                                mDataListener.onSuccess(evenTag, baseBean.getData());
                                VolleyHelper.cancelPendingRequests(tag);
                            }
                        } catch (Exception e) {
                            LUtil.e("接口:" + url + "\n错误：" + e.toString());
                            VolleyHelper.cancelPendingRequests(tag);
                            // Exceptions thrown by the listener's own onSuccess or onError are
                            // caught here as well, so such an error shows up as a parse error
                            // after the earlier callback already ran.
                            mDataListener.onError(evenTag, ERROR_DATA_PARSE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LUtil.e(error.toString());
                VolleyHelper.cancelPendingRequests(tag);
                // The error text is matched in this order: "Time" first, so a TimeoutError gives
                // ERROR_TIME_OUT; then "ServerError"; then "UnknownHostException"; anything else
                // gives REQUEST_FAIL.
                if (error.toString().contains("Time")) {
                    mDataListener.onError(evenTag, ERROR_TIME_OUT);
                } else if (error.toString().contains("ServerError")) {
                    mDataListener.onError(evenTag, ERROR_SERVER_ERROR);
                } else if (error.toString().contains("UnknownHostException")) {
                    mDataListener.onError(evenTag, ERROR_LINK_EXCEPTION);
                } else {
                    mDataListener.onError(evenTag, REQUEST_FAIL);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds an entry to the caller's own map and returns that same map as the form
                // body, so the map must be mutable, is changed in place and must hold only String
                // values.
                map.put("Content-Type", "application/json;charset=UTF-8");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are rebuilt on every call, so the current App.signature and app version
                // are read each time.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("signature", App.signature);
                headers.put("version", HttpUtil.getVersion());
                headers.put("osType", "Android");

                return headers;
            }
        };
        // cancelPendingRequests(tag) in the callbacks finds the request through this timestamp
        // string.
        mRequest.setTag(tag);
        VolleyHelper.getRequestQueue().add(mRequest);
    }
}
