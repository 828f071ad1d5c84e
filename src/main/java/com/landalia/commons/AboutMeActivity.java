package com.landalia.commons;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.xsfvn.kjuk.R;

/**
 * About the app and its maker.
 */
public class AboutMeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(this, R.string.about_me, R.string.about_me_text);
	}

	/**
	 * Titles the screen and shows the text; the other screens of the options menu use it too.
	 */
	static void showText(Activity activity, int titleId, int textId) {
		activity.setTitle(titleId);
		TextView text = new TextView(activity);
		text.setPadding(32, 32, 32, 32);
		text.setText(textId);
		activity.setContentView(text);
	}
}
