package com.landalia.worldelimination;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.landalia.worldelimination.vocab.WordBookReset;
import com.xsfvn.kjuk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void newProcess() {
		WordBookReset.reset();
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static String cardText(MainActivity activity, int position, int id) {
		GridView grid = activity.findViewById(R.id.grid_recycler_view);
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText()
				.toString();
	}

	@Test
	public void startShowsCategoriesWithScoresAndHistoryCount() {
		MainActivity activity = start();
		GridView grid = activity.findViewById(R.id.grid_recycler_view);
		assertEquals(14, grid.getCount());
		assertEquals("我的生词本", cardText(activity, 0, R.id.contentTextView));
		assertEquals("数量:0", cardText(activity, 0, R.id.scoreTextView));
		assertEquals("同义词", cardText(activity, 13, R.id.contentTextView));
		assertEquals("成绩:0", cardText(activity, 13, R.id.scoreTextView));
	}
}
