package com.landalia.worldelimination;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.landalia.worldelimination.vocab.WordBookReset;
import com.xsfvn.kjuk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void newProcess() {
		WordBookReset.reset();
	}

	static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return main;
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that the next started intent resolves to through the manifest. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		assertEquals(expected.getName(), info.activityInfo.name);
		ActivityController<T> next = Robolectric.buildActivity(expected, intent).setup();
		idle(0);
		return next;
	}

	static View card(MainActivity main, int position) {
		return ((GridView) main.findViewById(R.id.grid_recycler_view)).getChildAt(position);
	}

	static String cardText(MainActivity main, int position, int id) {
		return ((TextView) card(main, position).findViewById(id)).getText().toString();
	}

	/** Taps a category card; it opens once its animation ends. */
	static void open(MainActivity main, int position) {
		card(main, position).performClick();
		idle(1000);
	}

	@Test
	public void startShowsCategoriesWithScoresAndHistoryCount() {
		MainActivity main = start().get();
		assertEquals(14, ((GridView) main.findViewById(R.id.grid_recycler_view)).getCount());
		assertEquals("我的生词本", cardText(main, 0, R.id.contentTextView));
		assertEquals("数量:0", cardText(main, 0, R.id.scoreTextView));
		assertEquals("同义词", cardText(main, 13, R.id.contentTextView));
		assertEquals("成绩:0", cardText(main, 13, R.id.scoreTextView));
	}
}
