/*
 * Shows a help dialog built from a fixed layout, titled from a string resource, with a single
 * button that dismisses it.
 */
package com.landalia.worldelimination;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xsfvn.kjuk.R;

public final class HelpFragment extends DialogFragment {

    public HelpFragment() {}

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the dialog after inflation, and the exit button is wired to
        // closeClickListener, which only dismisses.
        View v = inflater.inflate(R.layout.fragment_my_help_dialoge, container, false);
        // Dialog标题
        getDialog().setTitle(getString(R.string.help));

        // 退出键
        v.findViewById(R.id.exitHelp).setOnClickListener(closeClickListener);

        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            dismiss();
        }
    };

}
