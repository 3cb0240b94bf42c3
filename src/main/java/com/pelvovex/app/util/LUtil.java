/*
 * Wraps Logcat behind the isDebug switch. The one-argument methods take the tag and a file:line
 * location from the calling code's stack frame through initTrace. The two-argument methods log the
 * given tag and message as they are.
 */
package com.pelvovex.app.util;

import android.util.Log;

import com.pelvovex.app.common.App;

/**
 * 控制台日志打印工具类。
 */

public class LUtil {

    private static String TAG;
    private static String Location;
    /**
     * Copied once at class load, so a later change to App.isDebug is not seen unless this field is
     * set too.
     */
    public static boolean isDebug = App.isDebug;// 日志输出开关
    private static StackTraceElement[] currentThread;

    private LUtil() {
        // Throwing makes the class impossible to instantiate, even through reflection.
        throw new UnsupportedOperationException("日志工具类初始化失败");
    }

    /**
     * 日志标签初始化
     **/
    public static synchronized String initTrace() {
        // Frame 4 is read as the code that called the logging method. This holds only when
        // initTrace is called straight from a one-argument method; an extra or missing frame
        // shifts which method and line are reported.
        int curentIndex = 4;//调用父级方法脚标(通常是4)，父级方法上溯
        currentThread = Thread.currentThread().getStackTrace();
        TAG = currentThread[curentIndex].getMethodName();
        // Stored in a static field that the calling log method reads after initTrace returns.
        Location = currentThread[curentIndex].getFileName() + ":" + currentThread[curentIndex].getLineNumber();
        return TAG;
    }

    /**
     * 日志输出：提醒作用
     **/
    public static void i(String msg) {
        if (isDebug)
            Log.i(initTrace(), "\n位置:" + Location + "\n内容:" + msg);
    }

    /**
     * 日志输出：调试作用
     **/
    public static void d(String msg) {
        if (isDebug)
            Log.d(initTrace(), "\n位置:" + Location + "\n内容:" + msg);
    }


    /**
     * 日志输出：报错作用
     **/
    public static void e(String msg) {
        if (isDebug)
            Log.e(initTrace(), "\n位置:" + Location + "行\n内容:" + msg);
    }

    /**
     * 日志输出：查看作用
     **/
    public static void v(String msg) {
        if (isDebug)
            Log.v(initTrace(), "\n位置:" + Location + "\n内容:" + msg);

    }

    /**
     * 日志输出：提醒作用(多手动添加tag)
     **/
    public static void i(String TAG, String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    /**
     * 日志输出：调试作用(多手动添加tag)
     **/
    public static void d(String TAG, String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    /**
     * 日志输出：报错作用(多手动添加tag)
     **/
    public static void e(String TAG, String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    /**
     * 日志输出：查看作用(多手动添加tag)
     **/
    public static void v(String TAG, String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

}
