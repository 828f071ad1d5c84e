/*
 * Fills the screen with one padded TextView holding the privacy title and text, using the shared
 * showText helper.
 */
package com.landalia.commons;

import android.app.Activity;
import android.os.Bundle;

import com.xsfvn.kjuk.R;

/**
 * The app's privacy policy.
 */
public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AboutMeActivity.showText(this, R.string.privacy, R.string.privacy_text);
	}
}
