/*
 * Shows the end-of-game dialog and reports the player's next choice to the hosting activity.
 * newInstance puts the message and result into the arguments bundle, onCreate reads them back into
 * fields, and onCreateView fills the text and picks the title and image from the result. onAttach
 * requires the activity to implement GameOverListener and keeps it until onDetach. Each of the two
 * buttons dismisses the dialog, then passes "goback" or "newgame" to that listener.
 */
package com.landalia.worldelimination;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xsfvn.kjuk.R;

public final class GameOverFragment extends DialogFragment {
    private String message;
    private String result;
    private GameOverListener listener;

    public GameOverFragment() { }

    /**
     * The values travel through the arguments bundle under "param1" and "param2" rather than
     * constructor fields, so they survive when the framework recreates the fragment through the
     * empty constructor.
     */
    public static GameOverFragment newInstance(String message, String result) {
        GameOverFragment fragment = new GameOverFragment();
        Bundle args = new Bundle();
        args.putString("param1", message);
        args.putString("param2", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_game_over_dialoge, container, false);
        final TextView gameOverTextView = (TextView)v.findViewById(R.id.gameOverTextView);
        gameOverTextView.setText(message);
        final ImageView gameOverImageView = (ImageView)v.findViewById(R.id.gameOverImageView);

        // Only the exact string "ok" selects the win title and trophy image; any other value, such
        // as "OK" or "fail", takes the failure branch.
        if (result.equals("ok")) { // 胜利
            getDialog().setTitle(getString(R.string.win_title));
            gameOverImageView.setImageResource(R.drawable.trophy);
        } else { // 失败
            getDialog().setTitle(getString(R.string.fail_title));
            gameOverImageView.setImageResource(R.drawable.study);
        }

        // Both buttons share one listener, which tells them apart by view id.
        v.findViewById(R.id.gameOverGoBack).setOnClickListener(buttonListener);
        v.findViewById(R.id.gameOverNewGame).setOnClickListener(buttonListener);

        return v;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast makes attaching fail at once, with a message naming the activity, if the
            // host does not implement GameOverListener, rather than failing later on a button
            // press.
            listener = (GameOverListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, message and result stay null.
        if (args != null) {
            message = args.getString("param1");
            result = args.getString("param2");
        }
    }

    public interface GameOverListener {
        void onOptionChosen(String option);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // A view id that matches neither button leaves the option as an empty string.
            String option = "";
            switch (v.getId()) {
                case R.id.gameOverGoBack:
                    option = "goback";
                    break;
                case R.id.gameOverNewGame:
                    option = "newgame";
                    break;
                default:
                    break;
            }
            // The dialog is dismissed before the listener is told, so the host acts on the choice
            // after the dialog has been asked to close.
            dismiss();
            listener.onOptionChosen(option);
        }
    };

}
