package com.pelvovex.app.helper;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.pelvovex.app.common.App;

/**
 * @描述: Volley 请求队列和图片加载，全局一个
 */
public class VolleyHelper {
    /** 图片内存缓存大小：4MB */
    private static final int IMAGE_CACHE_SIZE = 4 * 1024 * 1024;
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    /**
     * Created on first use from App.context.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(App.context);
        }
        return mRequestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruImageCache());
        }
        return mImageLoader;
    }

    /**
     * 取消该标识下所有未完成的请求
     */
    public static void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Bitmap memory cache sized by bytes.
     */
    private static class LruImageCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
