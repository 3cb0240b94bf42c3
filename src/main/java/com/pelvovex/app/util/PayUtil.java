/*
 * Builds a WeChat SDK PayReq from a JSON order string and sends it through App.api on a new
 * background thread.
 */
package com.pelvovex.app.util;

import com.pelvovex.app.common.App;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
    /**
     * 调用微信SDK支付
     */
    public static void payByWechat(final String json) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // optString turns a missing key into an empty string instead of failing. Only
                    // malformed JSON throws, and then nothing is sent.
                    JSONObject result = new JSONObject(json);
                    PayReq req = new PayReq();
                    req.appId = result.optString("appid");
                    req.partnerId = result.optString("partnerid");
                    // Key names mix styles ("prepay_id" next to "nonceStr") and must match the
                    // server's JSON exactly.
                    req.prepayId = result.optString("prepay_id");
                    req.packageValue = result.optString("package");
                    req.nonceStr = result.optString("nonceStr");
                    req.timeStamp = result.optString("timeStamp");
                    req.sign = result.optString("sign");
                    App.api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
