// Stand-in for the analytics service: the app reports its screens' pause and resume to it. Not
// rebuilt; it does nothing.
package com.a.a;

import android.content.Context;

public final class b {

    /** On pause. */
    public static void a(Context context) {
    }

    /** On resume. */
    public static void b(Context context) {
    }
}
