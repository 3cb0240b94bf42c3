// Stand-in for the Alipay SDK's PayTask (billing), which needs the Alipay app or service.
// Here no payment is ever made: pay() answers at once with a "cancelled by the user" result
// (status 6001) in the text format PayResult parses. Only tests may set nextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer when nothing else is set: cancelled, unpaid. */
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    /**
     * Tests only: the next answer of pay(), used once and then cleared. Null means unpaid.
     * Nothing in the app sets it.
     */
    public static volatile String nextResult;

    /** The activity is not used: no screen is shown. */
    public PayTask(Activity activity) {
    }

    /** Callers run this on their own thread. The order text is not read. */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult;
            nextResult = null;
            return result != null ? result : UNPAID;
        }
    }
}
