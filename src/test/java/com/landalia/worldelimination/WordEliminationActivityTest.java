/*
 * Drives the word-matching game screen end to end under Robolectric. Each test starts the main
 * screen, opens a list card with play, and acts on the game's two card columns with touches
 * dispatched at a view's centre. The WordBook singleton holds the round's words, shuffled indexes,
 * history and scores, so the tests read it to know which cards belong together. They reset it
 * before every test. Waits go through idle with a count of milliseconds, as the timer test's 1000
 * ms per shown second bears out.
 */
package com.landalia.worldelimination;

import static com.landalia.worldelimination.MainActivityTest.cardText;
import static com.landalia.worldelimination.MainActivityTest.follow;
import static com.landalia.worldelimination.MainActivityTest.idle;
import static com.landalia.worldelimination.MainActivityTest.open;
import static com.landalia.worldelimination.MainActivityTest.restart;
import static com.landalia.worldelimination.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.landalia.worldelimination.vocab.WordBook;
import com.landalia.worldelimination.vocab.WordBookReset;
import com.xsfvn.kjuk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordEliminationActivityTest {

	@Before
	public void newProcess() {
		// Without this, one test's history, scores and sound pool would carry into the next,
		// because the singleton outlives each test's activities.
		WordBookReset.reset();
	}

	/**
	 * Opens the list card at the given position on the main screen and returns the game activity
	 * that the launch led to; the tests play lists 1 and 13.
	 */
	static WordEliminationActivity play(MainActivity main, int position) {
		open(main, position);
		return follow(main, WordEliminationActivity.class).get();
	}

	/**
	 * Sends the event to the window's root view, not to the card, so the game's own touch handling
	 * decides which card is hit; a DOWN on one card and an UP on another then reads as a drag. For
	 * a card at (40, 100) sized 200 by 80, the event lands at (140, 140).
	 */
	static void touch(Activity activity, int action, View at) {
		int[] xy = new int[2];
		at.getLocationOnScreen(xy);
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
				xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
	}

	static void tap(Activity activity, View card) {
		touch(activity, MotionEvent.ACTION_DOWN, card);
		touch(activity, MotionEvent.ACTION_UP, card);
	}

	/** Taps one card, then another; the pair is checked once the second card's pulse ends. */
	static void pick(Activity activity, View first, View second) {
		tap(activity, first);
		tap(activity, second);
		// Callers can assert on the check's result as soon as pick returns.
		idle(700);
	}

	/**
	 * Cards that belong together in the two columns share a tag, so this finds the given card's
	 * match in the other column; returns null if no child has the tag.
	 */
	static View partner(LinearLayout column, View card) {
		for (int i = 0; i < column.getChildCount(); i++) {
			if (column.getChildAt(i).getTag().equals(card.getTag())) {
				return column.getChildAt(i);
			}
		}
		return null;
	}

	static String text(View card) {
		return ((TextView) card.findViewById(R.id.contentTextView)).getText().toString();
	}

	/**
	 * Called only while a game is running, when the WordBook already exists, so no context is
	 * passed.
	 */
	static ShadowSoundPool sounds() {
		return shadowOf(WordBook.getInstance(null).soundPlayer.soundPool);
	}

	@Test
	public void roundMatchesPairsRecordsMissesAndAddsTheScoreToTheCategory() {
		ActivityController<MainActivity> main = start();
		WordEliminationActivity game = play(main.get(), 1);
		LinearLayout left = game.findViewById(R.id.LeftLL);
		LinearLayout right = game.findViewById(R.id.RightLL);
		WordBook wb = WordBook.getInstance(null);
		// Left cards follow the first 10 shuffled indexes in order; the right column holds the
		// same meanings in an order the test doesn't fix, so only the sets are compared.
		assertEquals(10, left.getChildCount());
		List<String> meanings = new ArrayList<String>();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			String[] cells = wb.splitLine(wb.words.get(wb.wordIndexes.get(i)), wb.separator);
			assertEquals(cells[0], text(left.getChildAt(i)));
			meanings.add(cells[1]);
			shown.add(text(right.getChildAt(i)));
		}
		assertEquals(new HashSet<String>(meanings), new HashSet<String>(shown));

		// a miss keeps both cards and puts both lines into the history
		View first = left.getChildAt(0);
		// The match of the second left card is the wrong partner for the first left card.
		View wrong = partner(right, left.getChildAt(1));
		pick(game, first, wrong);
		assertEquals(10, left.getChildCount());
		assertEquals(2, wb.history.size());
		assertTrue(wb.history.contains(wb.words.get(wb.wordIndexes.get(0))));

		// a drag from a card onto its partner matches them too
		touch(game, MotionEvent.ACTION_DOWN, first);
		touch(game, MotionEvent.ACTION_UP, partner(right, first));
		idle(700);
		// One matched pair leaves 9 cards per column and the score at 2.
		assertEquals(9, left.getChildCount());
		assertEquals("2", ((TextView) game.findViewById(R.id.scoreTextView)).getText().toString());

		// The loop stops with one pair still dealt and makes no further pick, yet the score reads
		// 20 and the win dialog is up.
		while (left.getChildCount() > 1) {
			pick(game, left.getChildAt(0), partner(right, left.getChildAt(0)));
		}
		assertEquals("20", ((TextView) game.findViewById(R.id.scoreTextView)).getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.win_title), shadowOf(dialog).getTitle());
		assertEquals(game.getString(R.string.game_over_ok),
				((TextView) dialog.findViewById(R.id.gameOverTextView)).getText().toString());
		assertEquals(R.drawable.trophy, shadowOf(((ImageView) dialog.findViewById(R.id.gameOverImageView))
				.getDrawable()).getCreatedFromResId());

		dialog.findViewById(R.id.gameOverGoBack).performClick();
		assertTrue(game.isFinishing());
		// Pause, resume and queued work run before the cards are read: list 1 shows the round's 20
		// and list 0 a count of 2, the history size seen above.
		main.pause().resume();
		idle(0);
		assertEquals("成绩:20", cardText(main.get(), 1, R.id.scoreTextView));
		assertEquals("数量:2", cardText(main.get(), 0, R.id.scoreTextView));

		// leaving the app saves the scores and the history; the next start loads them
		MainActivity next = restart(main).get();
		assertEquals("成绩:20", cardText(next, 1, R.id.scoreTextView));
		assertEquals("数量:2", cardText(next, 0, R.id.scoreTextView));
	}

	@Test
	public void timerCountsDownWarnsAndEndsTheRoundAsLost() {
		WordEliminationActivity game = play(start().get(), 1);
		TextView time = game.findViewById(R.id.timeTextView);
		// The clock starts at 100 seconds, and one second of idle takes it to 99.
		assertEquals("100秒", time.getText().toString());
		idle(1000);
		assertEquals("99秒", time.getText().toString());
		// After 78 seconds in all, 22 remain and no warning has played; the next second plays it
		// once, and ten seconds later it has played twice.
		idle(77000);
		assertFalse(sounds().wasResourcePlayed(R.raw.timenotify));
		idle(1000);
		assertTrue(sounds().wasResourcePlayed(R.raw.timenotify));
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.timenotify).size());
		idle(10000);
		assertEquals(2, sounds().getResourcePlaybacks(R.raw.timenotify).size());
		// With 99 seconds gone in all, the lost dialog is showing.
		idle(10000);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.fail_title), shadowOf(dialog).getTitle());
		assertEquals(R.drawable.study, shadowOf(((ImageView) dialog.findViewById(R.id.gameOverImageView))
				.getDrawable()).getCreatedFromResId());
		// A lost round records no score.
		assertEquals(0, WordBook.getInstance(null).scoreMap.size());

		// a new game starts a fresh round with a full clock
		dialog.findViewById(R.id.gameOverNewGame).performClick();
		// Runs the work the click queued before the dialog and clock are checked.
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals("100秒", time.getText().toString());
		assertEquals(10, ((LinearLayout) game.findViewById(R.id.LeftLL)).getChildCount());
		assertFalse(game.isFinishing());
	}

	@Test
	public void longPressShowsTheLineAndForSynonymsItsMeaning() {
		MainActivity main = start().get();
		WordEliminationActivity game = play(main, 1);
		WordBook wb = WordBook.getInstance(null);
		View card = ((LinearLayout) game.findViewById(R.id.RightLL)).getChildAt(3);
		card.performLongClick();
		// A right card's tag indexes wordIndexes, so the toast shows that card's whole line.
		assertEquals(wb.words.get(wb.wordIndexes.get((Integer) card.getTag())), ShadowToast.getTextOfLatestToast());

		game.finish();
		// List 13 holds synonym groups, so the toast adds the meaning after a newline.
		game = play(main, 13);
		card = ((LinearLayout) game.findViewById(R.id.LeftLL)).getChildAt(0);
		card.performLongClick();
		int line = wb.wordIndexes.get(0);
		assertEquals(wb.words.get(line) + "\n" + wb.meanings.get(line), ShadowToast.getTextOfLatestToast());
		// A meaning longer than one character keeps the check from passing on a bare newline.
		assertTrue(wb.meanings.get(line).length() > 1);
	}

	@Test
	public void soundSwitchShowsTheSavedSettingAndTurnsSoundsOffAndOn() {
		// The stored value must be written before main starts, so that the game's switch opens
		// unchecked.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("audioOn", false).commit();
		ActivityController<MainActivity> main = start();
		WordEliminationActivity game = play(main.get(), 1);
		Switch audio = game.findViewById(R.id.AudioSwitch);
		LinearLayout left = game.findViewById(R.id.LeftLL);
		assertFalse(audio.isChecked());
		tap(game, left.getChildAt(0));
		// With sound off, neither shuffle nor sel has played after the deal and a tap.
		assertFalse(sounds().wasResourcePlayed(R.raw.shuffle));
		assertFalse(sounds().wasResourcePlayed(R.raw.sel));

		// Turning the switch on makes the very next tap play sel.
		audio.performClick();
		tap(game, left.getChildAt(1));
		assertTrue(sounds().wasResourcePlayed(R.raw.sel));

		game.finish();
		// After a restart the switch is checked, so the click saved the setting.
		game = play(restart(main).get(), 1);
		assertTrue(((Switch) game.findViewById(R.id.AudioSwitch)).isChecked());
	}
}
