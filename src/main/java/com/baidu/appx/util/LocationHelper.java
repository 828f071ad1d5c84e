/*
 * Caches one network-based location fix in static latitude and longitude. hasLocation treats both
 * values near zero as no fix and, given coarse location permission, posts requestNetworkLocation
 * to the main thread. That method registers a listener that stores the first fix it receives and
 * then unregisters. The requesting flag stops a second listener from being registered while one is
 * pending.
 */
package com.baidu.appx.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class LocationHelper {
    private static double latitude = 0;
    private static double longitude = 0;
    private static boolean requesting = false;

    /**
     * 获取经度，该经度是上次调用requestNetworkLocation请求缓存的经度
     * 
     * @return 之前请求的经度
     */
    public static double getLongitude() {
        return longitude;
    }

    /**
     * 获取上次请求到的纬度，该纬度是上次调用requestNetworkLocation请求缓存的纬度
     * 
     * @return 之前请求的纬度
     */
    public static double getLatitude() {
        return latitude;
    }

    /**
     * 是否已有缓存的位置，没有时在有权限的情况下请求基于网络的定位
     */
    public static boolean hasLocation() {
        // Coordinates both within 0.000001 of zero count as no cached fix; this call returns
        // false, and any fix arrives later through the listener.
        if (Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6) {
            //查询权限
            if (AppInfo.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                /**
                 * 在确保UI线程上插入请求位置消息
                 */
                Handler uiHandler = new Handler(Looper.getMainLooper());
                // requestLocationUpdates without a Looper argument delivers callbacks on the
                // calling thread's Looper, which the main thread has.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        requestNetworkLocation();
                    }
                });
            }

            return false;
        }

        return true;
    }

    /**
     * 请求基于网络的定位
     */
    public static void requestNetworkLocation() {
        try {
            final LocationManager manager = (LocationManager) AppInfo.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Skips registration while one is pending or when the device has no network provider;
            // minimum time 0 and distance 0 ask for the first update as soon as possible.
            if (!requesting && null != manager.getProvider(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        Logger.log("on status changed");
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        Logger.log("onProviderEnable");
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        Logger.log("onProviderDisable");
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        Logger.log("on location changed");

                        if (null != location) {
                            longitude = location.getLongitude();
                            latitude = location.getLatitude();
                        }

                        // Removing the listener after the first callback makes this a one-shot
                        // request, and clearing requesting lets a later call register again.
                        manager.removeUpdates(this);
                        requesting = false;
                    }
                });
                requesting = true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
