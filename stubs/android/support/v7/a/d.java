// Stand-in for the support library's activity base class (AppCompatActivity), under the name the
// app calls; it hands the work on to the Android framework's Activity.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

public class d extends Activity {

    /** The fragment manager the dialogs are shown with. */
    public FragmentManager c() {
        return getFragmentManager();
    }

    /** The activity's delegate. */
    public Delegate d() {
        return new Delegate();
    }

    public final class Delegate {
        /** The action bar, or null when the window has none. */
        public a_2 a() {
            ActionBar actionBar = getActionBar();
            return actionBar == null ? null : new a_2(actionBar);
        }
    }
}
