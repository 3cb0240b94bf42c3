package com.pelvovex.app;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.facebook.soloader.SoLoader;
import com.pelvovex.app.common.App;
import com.pelvovex.app.helper.VolleyHelper;
import com.pelvovex.app.util.DataBaseUtil;
import com.pelvovex.app.util.LocateUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

import stubserver.StubServer;

/**
 * The real App under Robolectric. Fresco's SoLoader wants a native library folder the host does
 * not give, so it is put in test mode first. The app is pointed at the stub server through the
 * "url" preference that App reads at start: the one in -Dstub.url, else one in-process stub server
 * on loopback, started once and reset to its seed data for every test.
 */
public class TestApp extends App {
    public static StubServer server;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        String url = System.getProperty("stub.url");
        if (url == null) {
            try {
                if (server == null) {
                    server = StubServer.start("127.0.0.1", 0);
                } else {
                    server.store().reset();
                    server.failNext.clear();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            url = server.url();
        }
        getSharedPreferences(App.signature, Context.MODE_PRIVATE).edit().putString("url", url).commit();
        freshProcess();
        super.onCreate();
    }

    /**
     * Robolectric keeps the app's classes loaded from test to test, so the singletons a process
     * keeps (EventBus subscribers, the Volley queue, the database and location wrappers) are
     * dropped here, as a new process would start without them.
     */
    private static void freshProcess() {
        try {
            Field queue = VolleyHelper.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
            }
            for (Field field : new Field[] {queue, VolleyHelper.class.getDeclaredField("mImageLoader"),
                    EventBus.class.getDeclaredField("defaultInstance"),
                    DataBaseUtil.class.getDeclaredField("instance"), LocateUtil.class.getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
