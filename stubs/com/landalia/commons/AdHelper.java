// Stand-in for the ad service: banners and the ad hub. Not rebuilt; it shows no ads.
package com.landalia.commons;

import android.app.Activity;
import android.view.View;

public final class AdHelper {

    public static void attachBanner(Activity activity, boolean flag, View anchor) {
    }

    public static void attachAdHub(Activity activity) {
    }
}
