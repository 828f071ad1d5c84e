package com.landalia.commons;

import android.os.Bundle;

import com.xsfvn.kjuk.R;

/**
 * The app's privacy policy.
 */
public class PrivacyActivity extends android.support.v7.a.d {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AboutMeActivity.showText(this, R.string.privacy, R.string.privacy_text);
	}
}
