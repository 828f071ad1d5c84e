// Stand-in for an outside background service that the app starts. Not rebuilt; it does nothing.
package com.app.tk;

import android.content.Context;

public final class DService {

    public static void startService(Context context) {
    }
}
