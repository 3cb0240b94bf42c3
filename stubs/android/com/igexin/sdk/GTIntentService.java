// Stand-in for the Getui push SDK's GTIntentService (a push service that is not served here).
// A plain Service base whose abstract callbacks are the ones the app's service overrides. The
// only message it ever receives is a pass-through payload in the start intent (put there by
// PushManager.deliver or by a test); it is handed to onReceiveMessageData on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    /** Start-intent extra holding the payload text. */
    public static final String EXTRA_PAYLOAD = "payload";

    private static int messageCount;

    public GTIntentService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
            String payload = intent.getStringExtra(EXTRA_PAYLOAD);
            String id = String.valueOf(++messageCount);
            GTTransmitMessage msg = new GTTransmitMessage(getPackageName(), "task" + id, "msg" + id,
                    payload == null ? null : payload.getBytes(), getPackageName(), null);
            onReceiveMessageData(this, msg);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
