package com.landalia.commons;

import android.os.Bundle;

import com.xsfvn.kjuk.R;

/**
 * The maker's apps.
 */
public class MyAppsActivity extends android.support.v7.a.d {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AboutMeActivity.showText(this, R.string.myapps, R.string.myapps_text);
	}
}
