// Stand-in for the Getui push SDK's PushManager (a push service that is not served here).
// It keeps no connection: initialize/registerPushIntentService only record the service classes,
// sendFeedbackMessage sends nothing, and deliver() hands a payload to the registered
// GTIntentService by starting it, as an arriving push message would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static PushManager instance;

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private PushManager() {
    }

    public void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        intentServiceClass = intentService;
    }

    /** No connection: nothing is sent, so the answer is always false. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /**
     * Not part of the real SDK's use here: passes a pass-through message to the registered intent
     * service. Returns false when no intent service was registered.
     */
    public boolean deliver(Context context, String payload) {
        if (intentServiceClass == null) {
            return false;
        }
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }
}
