/*
 * Helpers for reading and writing bytes and UTF-8 text. Every write goes through writeToFile,
 * which creates parent directories first, and reads share readStream.
 */
package com.braronia.huicar.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {

    /** 确保目录存在 */
    public static void obbDir(File dir) {
        // The result of mkdirs is ignored, so an existing directory passes and a failure only
        // shows when the file is opened.
        dir.mkdirs();
    }

    /** 确保文件及其上级目录存在 */
    public static void obbFile(File file) throws IOException {
        // The file must have a parent directory. createNewFile leaves an existing file untouched.
        obbDir(file.getParentFile());
        file.createNewFile();
    }

    /** 以UTF-8读取文件内容，文件不存在时抛出FileNotFoundException */
    public static String readStrFromFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return new String(readStream(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** 以UTF-8写入文件 (覆盖)，会创建上级目录 */
    public static void writeStrToFile(File file, String str) throws IOException {
        writeToFile(str.getBytes("UTF-8"), file);
    }

    /** 写入文件 (覆盖)，会创建上级目录 */
    public static void writeToFile(byte[] data, File file) throws IOException {
        obbDir(file.getParentFile());
        // Opening the stream truncates an existing file, so data replaces its whole content.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** 读完输入流 (不关闭) */
    static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads in 8192-byte chunks until read returns -1, and leaves the stream open for the
        // caller to close.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
