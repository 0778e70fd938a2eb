/*
 * Thin wrappers over android.util.Log at the info, warn and error levels.
 */
package com.braronia.huicar.util;

import android.util.Log;

/**
 * 日志，tag为调用类的类名
 */
public class LogUtil {

    public static void i(Class<?> clazz, String msg) {
        // The tag is the simple name of the class passed in, which the caller must supply.
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void w(Class<?> clazz, String msg, Throwable tr) {
        Log.w(clazz.getSimpleName(), msg, tr);
    }

    public static void e(Class<?> clazz, String msg, Throwable tr) {
        Log.e(clazz.getSimpleName(), msg, tr);
    }
}
