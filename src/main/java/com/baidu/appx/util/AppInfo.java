/*
 * Provides static helpers over one stored application Context. They read the current package name,
 * version code and label, read fields of given PackageInfo or ApplicationInfo objects, and check
 * whether the current package holds a permission. setContext must be called before any method that
 * reads the context; methods that only take an info argument do not need it.
 */
package com.baidu.appx.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

    /**
     * Holds the application context rather than the one passed in, so a short-lived component
     * given to setContext is not retained.
     */
    private static Context context = null;

    /**
     * 获取指定应用信息，若不存在该应用，则返回null
     * 
     * @param packageName 应用包名
     * @return 指定应用的包名对应的PackageInfo实例
     */
    private static PackageInfo getPackageInfo(String packageName) {

        PackageInfo pinfo = null;

        try {
            // Flags 0 asks for no extra sections. An uninstalled package throws
            // NameNotFoundException, which is logged and becomes a null return.
            pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Logger.log(e);
        }

        return pinfo;
    }

    /**
     * 获取当前应用的包名
     * 
     * @return 当前应用的包名
     */
    public static String getPackageName() {
        String packname = context.getPackageName();

        if (null == packname) {
            packname = "";
        }

        return packname;
    }

    /**
     * 获取指定应用的客户端版本字符串，如版本信息不存在，则返回空字符串
     * 
     * @param info 指定应用包名对应的PackageInfo类实例
     * @return 指定应用版本字符串
     */
    public static String getVersionName(PackageInfo info) {
        String ret = "";

        if (null != info) {
            if (null != info.versionName && info.versionName.length() != 0) {
                ret = info.versionName;
            }
        }

        return ret;
    }

    /**
     * 获取指定应用包名对应的版本等级，如果应用不存在，或者无版本信息，则返回0
     * 
     * @param info 指定应用的包名对应的{ @link android.content.pm.PackageInfo }类实例
     * @return 指定应用的版本等级
     */
    public static int getVersionCode(PackageInfo info) {
        // A null info, as getPackageInfo returns for a missing package, maps to version code 0.
        return info != null ? info.versionCode : 0;
    }

    public static int getAppVersionCode() {
        // Chains own package name, its PackageInfo, then its version code, so a lookup failure
        // along the way ends as 0.
        return getVersionCode(getPackageInfo(getPackageName()));
    }

    /**
     * 获取指定应用的包名
     * 
     * @param info 指定应用的包名对应的{ @link android.content.pm.PackageInfo }类实例
     * @return 指定应用的包名
     */
    public static String getPackageNameOf(PackageInfo info) {
        String packName = null;

        if (null != info) {
            packName = info.packageName;
        }

        if (null == packName) {
            packName = "";
        }

        return packName;
    }

    /**
     * 获取指定应用的名字，如参数为空，返回空字符串
     * 
     * @param pm 应用安装配置器
     * @param info 指定应用包名对应的{ @link ApplicationInfo }类实例
     * @return 指定应用的名字
     */
    public static String labelOf(PackageManager pm, ApplicationInfo info) {
        if (null != pm && null != info) {
            return pm.getApplicationLabel(info).toString();
        }

        return "";
    }

    /**
     * 获取当前应用的名字
     * 
     * @return 当前应用的名字
     */
    public static String getAppName() {

        String appName = "";

        try {
            PackageManager pm = context.getPackageManager();

            // A lookup failure skips the rest and leaves appName as the empty string set above.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), 0);

            appName = pm.getApplicationLabel(applicationInfo).toString();

            if (null == appName) {
                appName = "";
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return appName;
    }

    public static void setContext(Context context) {
        AppInfo.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean hasPermission(String permission) {
        // Only an exact PERMISSION_GRANTED answer returns true; a denied or unknown permission
        // gives false.
        return context.getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
}
