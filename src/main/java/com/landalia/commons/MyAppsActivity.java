/*
 * Fills the screen with one padded TextView holding the my-apps title and text, using the shared
 * showText helper.
 */
package com.landalia.commons;

import android.app.Activity;
import android.os.Bundle;

import com.xsfvn.kjuk.R;

/**
 * The maker's apps.
 */
public class MyAppsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AboutMeActivity.showText(this, R.string.myapps, R.string.myapps_text);
	}
}
