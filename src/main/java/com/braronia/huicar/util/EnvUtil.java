/*
 * Static helpers that read app and device details from the Context, PackageManager, Settings and
 * Build. They return null or 0 instead of throwing when a package lookup fails.
 */
package com.braronia.huicar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 应用与设备环境信息
 */
public class EnvUtil {

    /** 是否为可调试的安装包 */
    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit in the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** 设备标识 (ANDROID_ID) */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 友盟渠道名 (meta-data UMENG_CHANNEL)，没有则为null */
    public static String getUMChannelName(Context context) {
        try {
            // GET_META_DATA is needed here; without it, metaData is null.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // meta is null when the manifest declares no meta-data at all.
            return meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 手机型号，已做URL编码 (请求把它直接拼进URL) */
    public static String getPhoneType(Context context) {
        // Encoded with URLEncoder, so a space becomes "+" and other unsafe characters become %XX
        // escapes.
        return encode(Build.MODEL);
    }

    /** 系统版本，已做URL编码 */
    public static String getPhoneSysVersion(Context context) {
        return encode(Build.VERSION.RELEASE);
    }

    /**
     * Flags 0 asks only for basic info, which is enough for the version code and name.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached.
            return value;
        }
    }
}
