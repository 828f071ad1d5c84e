// Stand-in for the support library's action bar, under the name the app calls; it hands the work
// on to the Android framework's ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public final class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Hides the action bar. */
    public void b() {
        actionBar.hide();
    }
}
