package com.landalia.worldelimination;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.d;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xsfvn.kjuk.R;

/**
 * Dialog fragment that shows the end-of-game message and an image, then reports the chosen option
 * to the hosting activity.
 */
public final class GameOverFragment extends d {
    private String message;
    private String result;
    private GameOverListener listener;

    public GameOverFragment() { }

    public static GameOverFragment newInstance(String message, String result) {
        GameOverFragment fragment = new GameOverFragment();
        Bundle args = new Bundle();
        args.putString("param1", message);
        args.putString("param2", result);
        // Arguments may only be set before the fragment becomes active, so this check runs before
        // assigning them.
        if (fragment.p >= 0) {
            throw new IllegalStateException("Fragment already active");
        }
        fragment.r = args;
        return fragment;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_my_game_over_dialoge, container, false);
        final TextView gameOverTextView = (TextView)v.findViewById(R.id.gameOverTextView);
        gameOverTextView.setText(message);
        final ImageView gameOverImageView = (ImageView)v.findViewById(R.id.gameOverImageView);

        // The result argument must be non-null here; any value other than "ok" shows the fail
        // title and image.
        if (result.equals("ok")) { // 胜利
            f.setTitle(a(R.string.win_title));
            gameOverImageView.setImageResource(R.drawable.trophy);
        } else { // 失败
            f.setTitle(a(R.string.fail_title));
            gameOverImageView.setImageResource(R.drawable.study);
        }

        v.findViewById(R.id.gameOverGoBack).setOnClickListener(buttonListener);
        v.findViewById(R.id.gameOverNewGame).setOnClickListener(buttonListener);

        return v;
    }

    @Override
    public final void a() {
        super.a();
        // Clears the listener when detached so a later click cannot call into a released activity.
        listener = null;
    }

    @Override
    public final void a(Activity activity) {
        super.a(activity);

        // The host activity must implement GameOverListener; otherwise attaching fails with a
        // clearer ClassCastException.
        try {
            listener = (GameOverListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Message and result stay null when no arguments were set, which makes the result check in
        // the view code throw.
        if (r != null) {
            message = r.getString("param1");
            result = r.getString("param2");
        }
    }

    public interface GameOverListener {
        void onOptionChosen(String option);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // An unknown button id leaves the option empty, and the listener still receives it.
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
            // The dialog is dismissed before the listener is told, so the listener sees it already
            // closing.
            a(false);
            listener.onOptionChosen(option);
        }
    };

}
