/*
 * Hands out the app's own file and cache directories; only the cache choice involves a decision.
 */
package com.braronia.huicar.util;

import android.content.Context;

import java.io.File;

/**
 * 应用存储目录
 */
public class StorageUtil {

    /** 应用私有数据目录，不存在时创建 */
    public static File getOwnDataDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 缓存目录：外部缓存目录 (安装程序可读取下载的apk)，没有外部存储时用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, which selects the
        // internal cache instead.
        return dir != null ? dir : context.getCacheDir();
    }
}
