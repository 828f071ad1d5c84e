/*
 * Provides file-system helpers: locating a cache directory with external-first fallback, copying
 * an input stream into a file, checking external storage and file existence, and closing a stream
 * quietly.
 */
package com.baidu.appx.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件系统工具类
 */
public final class FileUtils {

    /**
     * Prefers the external cache directory and falls back to the internal one; returns null when
     * neither is available or no context can be found.
     */
    public static String getCacheDirPath(Context context) {

        String dir = resolveCacheDir(context, true);
        if (null == dir) {
            dir = resolveCacheDir(context, false);
        }

        return dir;
    }

    private static String resolveCacheDir(Context context, boolean isExternal) {
        // A null context falls back to the one stored in AppInfo.
        if (null == context) {
            context = AppInfo.getContext();

            if (null == context) {
                return null;
            }
        }

        File dir = null;
        if (isExternal) {
            dir = context.getExternalCacheDir();
        } else {
            dir = context.getCacheDir();
        }

        if (null != dir) {
            return dir.getAbsolutePath();
        }

        return null;
    }

    /**
     * A null or empty path, or a null input, returns at once without closing anything. Otherwise
     * the method copies in 1024-byte chunks and overwrites any existing file at the path. Both
     * streams, including the caller's input through the buffered wrapper, are closed in finally
     * even when the copy fails, and a write error still propagates as IOException.
     */
    public static void writeStreamToFile(String fileFullPath, InputStream input) throws IOException {

        if (null == fileFullPath || 0 == fileFullPath.length() || null == input) {
            return;
        }

        OutputStream output = null;
        byte data[] = new byte[1024];
        int count;

        BufferedInputStream in = new BufferedInputStream(input);

        try {
            output = new FileOutputStream(fileFullPath);

            while ((count = in.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } finally {
            if (null != output) {
                output.close();
            }

            in.close();
        }

    }

    /**
     * 检查外部SD卡状态
     * 
     * @return 外部SD卡状态,true表挂载正常,false表没挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 关闭输入流
     * 
     * @return 关闭成功返回true
     */
    public static boolean closeQuietly(InputStream inputStream) {
        // Returns false for null input or when close throws; the exception is swallowed.
        boolean ret = false;

        if (null != inputStream) {
            try {
                inputStream.close();
                ret = true;
            } catch (Exception e) {

            }
        }

        return ret;
    }

    /**
     * 判断指定路径文件是否存在
     * 
     * @param filePath 指定文件路径
     * @return 指定路径文件是否存在
     */
    public static boolean fileExists(String filePath) {
        boolean success = false;

        if (null != filePath && filePath.length() > 0) {
            try {
                File file = new File(filePath);
                success = file.exists();
            } catch (Exception ignored) {
            }
        }
        return success;
    }
}
