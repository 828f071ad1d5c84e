/*
 * Tests the main screen through Robolectric: the category grid with its scores and word count, the
 * long-press menu that resets a score or browses a list, the history card opening a searchable
 * list, the options menu screens, the feedback mail and double back to exit. WordBook is
 * process-wide state, so it is reset before each test, and restart resets it again after
 * destroying the activity to imitate a new process that must reload saved data. Started activities
 * are followed by resolving their intents through the manifest, so every target must be declared
 * there.
 */
package com.landalia.worldelimination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.landalia.commons.AboutMeActivity;
import com.landalia.commons.MyAppsActivity;
import com.landalia.commons.PrivacyActivity;
import com.landalia.worldelimination.vocab.WordBook;
import com.landalia.worldelimination.vocab.WordBookReset;
import com.xsfvn.kjuk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void newProcess() {
		// Clears the word book singleton so that no test sees another test's words or scores.
		WordBookReset.reset();
	}

	static ActivityController<MainActivity> start() {
		// setup takes the activity through create, start, resume and visible.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle(0);
		return main;
	}

	/** Leaves the app and starts it again in a new process, which loads what the last one saved. */
	static ActivityController<MainActivity> restart(ActivityController<MainActivity> main) {
		main.pause().stop().destroy();
		WordBookReset.reset();
		return start();
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by the given time and runs every task that has
		// come due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Starts the activity that the next started intent resolves to through the manifest. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		assertEquals(expected.getName(), info.activityInfo.name);
		// An implicit intent can reach only an exported activity.
		assertTrue(intent.getComponent() != null || info.activityInfo.exported);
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
		// One second of looper time lets the card animation end and the card open.
		idle(1000);
	}

	@Test
	public void startShowsCategoriesWithScoresAndHistoryCount() {
		MainActivity main = start().get();
		// 14 cards: the history card at position 0 and 13 categories.
		assertEquals(14, ((GridView) main.findViewById(R.id.grid_recycler_view)).getCount());
		assertEquals("我的生词本", cardText(main, 0, R.id.contentTextView));
		assertEquals("数量:0", cardText(main, 0, R.id.scoreTextView));
		assertEquals("同义词", cardText(main, 13, R.id.contentTextView));
		assertEquals("成绩:0", cardText(main, 13, R.id.scoreTextView));
	}

	static void choose(int itemId) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's item listener directly with the menu item found by id.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	@Test
	public void categoryLongPressResetsTheScoreForGoodAndBrowsesTheList() {
		ActivityController<MainActivity> main = start();
		WordBook.getInstance(null).scoreMap.put("小学英语单词", 8);
		// Marking the scores as changed makes them get saved, so the restart shows 8 loaded back.
		WordBook.getInstance(null).scoresChanged = true;
		main = restart(main);
		assertEquals("成绩:8", cardText(main.get(), 1, R.id.scoreTextView));

		// the history card has no menu
		card(main.get(), 0).performLongClick();
		// No popup has been shown yet in this test, so there is none to return.
		assertNull(ShadowPopupMenu.getLatestPopupMenu());

		card(main.get(), 1).performLongClick();
		assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
		choose(R.id.popup_resetscore);
		idle(0);
		assertEquals("成绩:0", cardText(main.get(), 1, R.id.scoreTextView));
		main = restart(main);
		// The reset score is still 0 after a restart, so the reset was saved.
		assertEquals("成绩:0", cardText(main.get(), 1, R.id.scoreTextView));

		card(main.get(), 13).performLongClick();
		choose(R.id.popup_browse);
		BroswseAndSearchActivity browse = follow(main.get(), BroswseAndSearchActivity.class).get();
		assertEquals("同义词", browse.getTitle().toString());
		ListView list = browse.findViewById(R.id.vocabularyListView);
		assertEquals(15, list.getCount());
		// Each row shows the words, then the meaning, each followed by a newline.
		assertEquals("big,large\n大的\n", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
	}

	/** Types the query and waits for the filter, which runs on its own thread. */
	static void search(BroswseAndSearchActivity browse, String query, int expected) throws InterruptedException {
		((SearchView) browse.findViewById(R.id.searchView)).setQuery(query, false);
		ListView list = browse.findViewById(R.id.vocabularyListView);
		// Waits up to about 5 seconds for the filter thread to produce the expected count.
		for (int i = 0; i < 500 && list.getCount() != expected; i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertEquals(expected, list.getCount());
	}

	@Test
	public void historyCardOpensTheSearchableHistoryOnlyWhenItHoldsWords() throws Exception {
		MainActivity main = start().get();
		open(main, 0);
		// With an empty history, opening the card starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		WordBook.getInstance(null).history.addAll(Arrays.asList("cat 猫", "dog 狗", "catch 抓住"));
		open(main, 0);
		BroswseAndSearchActivity browse = follow(main, BroswseAndSearchActivity.class).get();
		assertEquals("我的生词本", browse.getTitle().toString());
		ListView list = browse.findViewById(R.id.vocabularyListView);
		assertEquals(3, list.getCount());
		// "cat" matches both "cat 猫" and "catch 抓住".
		search(browse, "cat", 2);
		assertEquals("catch 抓住", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// The query is trimmed and also matches the meaning.
		search(browse, "  狗 ", 1);
		search(browse, "xyz", 0);
		// An empty query brings back every entry.
		search(browse, "", 3);
	}

	@Test
	public void optionsMenuOpensHelpAboutPrivacyMyAppsAndFeedback() {
		MainActivity main = start().get();
		shadowOf(main).clickMenuItem(R.id.help);
		idle(0);
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("帮助", shadowOf(help).getTitle());
		assertTrue(help.isShowing());
		help.findViewById(R.id.exitHelp).performClick();
		idle(0);
		assertFalse(help.isShowing());

		int[] items = { R.id.aboutMe, R.id.privacy, R.id.myapps };
		int[] texts = { R.string.about_me_text, R.string.privacy_text, R.string.myapps_text };
		Class<?>[] screens = { AboutMeActivity.class, PrivacyActivity.class, MyAppsActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			Activity screen = follow(main, screens[i].asSubclass(Activity.class)).get();
			// The screen's only content is the TextView that showText set.
			TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(main.getString(texts[i]), text.getText().toString());
		}

		// with no mail app, a toast says so
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(main).clickMenuItem(R.id.myEmail);
		assertEquals(main.getString(R.string.no_mail_client), ShadowToast.getTextOfLatestToast());
		// With the check off, the mail intent is recorded and can be inspected.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		shadowOf(main).clickMenuItem(R.id.myEmail);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
		MainActivity main = start().get();
		main.onBackPressed();
		// The first press only shows a toast.
		assertEquals("再按一次退出程序 ", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 2.3 seconds exceed the two-second window, so the next press counts as a first press
		// again and shows a second toast.
		Thread.sleep(2300);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// A press within the window finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
