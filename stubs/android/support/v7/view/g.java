// Stand-in for the support library's menu inflater, under the name the app calls; it hands the
// work on to the Android framework's MenuInflater.
package android.support.v7.view;

import android.content.Context;
import android.view.MenuInflater;

public class g extends MenuInflater {

    public g(Context context) {
        super(context);
    }
}
