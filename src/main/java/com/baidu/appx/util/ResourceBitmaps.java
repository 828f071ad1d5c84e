/*
 * Loads a bitmap bundled as a class-loader resource under res_bdappx/drawable folders. It chooses
 * the density folder closest to the screen and scales the result from that folder's density to the
 * screen density.
 */
package com.baidu.appx.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.InputStream;

import junit.framework.Assert;

public final class ResourceBitmaps {

    /**
     * 加载最接近当前设备分辨率的Bitmap，按分辨率目录和文件后缀依次尝试加载资源
     * 
     * @param fileName 文件名
     * @param reference 用其类加载器加载资源的对象
     * @return 指定文件转化的Bitmap，转换失败则返回null
     */
    public static Bitmap loadDensityBitmap(String fileName, Object reference, Resources res) {

        // fileName must not be null, since isEmpty is called on it; an empty name or a null
        // reference returns null.
        if (fileName.isEmpty() || reference == null) {
            return null;
        }

        final String[] varying = new String[] { "-xhdpi", "-hdpi", "-mdpi", "-ldpi", "" };
        final int[] density = new int[] { DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH,
                DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_DEFAULT };

        Assert.assertEquals(varying.length, density.length);

        // 适配最近的设备分辨率
        final int screenDensity = (res == null ? Resources.getSystem() : res).getDisplayMetrics().densityDpi;
        // Keeps the index with the smallest density distance, and ties keep the earlier index; for
        // example, a 280 dpi screen is 40 from both 320 and 240 and picks -xhdpi.
        int absDensityDiff = Integer.MAX_VALUE, imageVaryingIdx = -1;
        for (int i = 0; i < density.length; i++) {
            int diff = Math.abs(screenDensity - density[i]);
            if (diff < absDensityDiff) {
                absDensityDiff = diff;
                imageVaryingIdx = i;
            }
        }

        final String[] imageExtensions = new String[] { ".png", ".jpg" };

        int selVaryingIdx = -1;

        StringBuilder path = new StringBuilder("res_bdappx/");
        path.append("drawable");
        InputStream stream = null;

        final int basePathLen = path.length();

        // 先找最接近设备分辨率的目录，找不到则依次查找数组中其后的目录，再从最近目录往前查找；后缀按.png、.jpg依次尝试
        int idx = imageVaryingIdx;
        // With nearest index 2 (-mdpi), folders are tried in order 2, 3, 4, then 1, 0, and the
        // loop ends when idx drops below 0; in each folder .png is tried before .jpg.
        while (idx >= 0 && idx < varying.length) {

            path.append(varying[idx]);
            path.append('/');
            path.append(fileName);

            int pathLen = path.length();
            for (int j = 0; j < imageExtensions.length; j++) {
                path.append(imageExtensions[j]);

                stream = openResourceStream(path.toString(), reference);

                if (stream != null) {
                    selVaryingIdx = idx;
                    break;
                }
                path.delete(pathLen, path.length());
            }

            if (stream != null) {
                break;
            }

            path.delete(basePathLen, path.length());

            idx += idx >= imageVaryingIdx ? 1 : -1;

            // After the last folder, the search jumps to the folder just before the nearest one;
            // when the nearest index is 0 this gives -1 and ends the loop.
            if (idx == varying.length) {
                idx = imageVaryingIdx - 1;
            }
        }

        if (stream == null) {
            return null;
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();
        // Decoding scales from the found folder's density to the screen's, so an -hdpi image on a
        // 320 dpi screen grows by 320/240.
        ops.inDensity = density[selVaryingIdx];
        ops.inTargetDensity = screenDensity;

        Bitmap bitmap = BitmapFactory.decodeStream(new SkippingInputStream(stream), null, ops);

        FileUtils.closeQuietly(stream);
        return bitmap;
    }

    /**
     * 从指定的Java类的类加载器中加载对应文件的资源，并返回相应的资源实例
     * 
     * @param name 文件名
     * @param ref 与指定文件相关联的Java类
     * @return 加载的指定文件的资源，如果没有找到资源，则返回null
     */
    public static InputStream openResourceStream(String name, Object ref) {
        ClassLoader cl = ref == null ? null : ref.getClass().getClassLoader();
        // Without a usable class loader the system class loader is searched; null is returned when
        // the resource is missing.
        return cl != null ? cl.getResourceAsStream(name) : ClassLoader.getSystemResourceAsStream(name);
    }
}
