// Stand-in for the support library's DialogFragment, under the names the app calls; it hands the
// work on to the Android framework's DialogFragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d extends DialogFragment {
    /** The dialog, set before a(LayoutInflater, ViewGroup) runs. */
    public Dialog f;
    /** Below 0 until the fragment is attached. */
    public int p = -1;
    /** The arguments, kept as the fragment's arguments so they survive re-creation. */
    public Bundle r;

    /** Makes the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called on create. */
    public void a(Bundle savedInstanceState) {
    }

    /** Called on attach. */
    public void a(Activity activity) {
    }

    /** Called on detach. */
    public void a() {
    }

    /** A string resource. */
    public final String a(int resId) {
        return getString(resId);
    }

    /** Shows the dialog. */
    public final void a(FragmentManager manager, String tag) {
        if (r != null) {
            setArguments(r);
        }
        show(manager, tag);
    }

    /** Dismisses the dialog. */
    public final void a(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        p = 0;
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r = getArguments();
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        f = getDialog();
        return a(inflater, container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        p = -1;
        a();
    }
}
