/*
 * Runs one timed round of a word-matching game, with both halves of each word line shown as cards
 * in two columns that share a pair tag. startNewGame picks random lines from the shared WordBook,
 * splits each one into two cells and builds a shuffled index order, then populateCards lays out
 * the cards. Pressing a card selects it in its column, and releasing over a card in the other
 * column selects that card too. Once both columns hold a selection, the end of the press animation
 * runs checkPair, which removes a matching pair and scores it, or records both tags in the
 * history. A Handler-driven countdown ends the round, and the GameOverFragment's choice either
 * restarts it or finishes the activity.
 */
package com.landalia.worldelimination;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.xsfvn.kjuk.R;
import com.landalia.commons.AdHelper;
import com.landalia.worldelimination.vocab.SoundPlayer;
import com.landalia.worldelimination.vocab.WordBook;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class WordEliminationActivity extends Activity implements GameOverFragment.GameOverListener {

	private Toast toast;
	private View fullscreenContent;
	private TextView scoreTextView;
	private TextView timeTextView;
	private LinearLayout leftLayout, rightLayout;
	private LayoutInflater inflater;
	private Switch audioSwitch;

	private View selectedLeft;
	private View selectedRight;
	private Handler handler;
	private SoundPlayer soundPlayer;
	private int score;
	/**
	 * Length of a round, in seconds.
	 */
	private final int totalTime = 100;
	private int secondsLeft;
	/**
	 * Set by endGame so the countdown stops posting itself.
	 */
	private boolean gameEnded = false;

	/**
	 * Writes the switch state to both WordBook.audioOn, which MainActivity saves to preferences
	 * when it is destroyed, and to the player's enabled flag, which each sound call checks.
	 */
	private CompoundButton.OnCheckedChangeListener audioListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			WordBook wb = WordBook.getInstance(null);
			wb.audioOn = isChecked;
			wb.soundPlayer.enabled = isChecked;
		}
	};
	//Dialog functions
	public void onRetryClick(View view) {
		startNewGame();
	}

	public void onReturnClick(View view) {
		finish();
	}

	//Dialog listener
	@Override
	public void onOptionChosen(String option) {
		if (option.equals("goback")) {
			finish();
		} else if (option.equals("newgame")) {
			startNewGame();
		}
	}

	/**
	 * Each run shows the current value and then counts down. Starting from 100, the first run
	 * shows "100秒" and reposts with 99 left. The run that shows "1秒" drops the count to 0,
	 * reposts, and then endGame cancels that just-posted run.
	 */
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			timeTextView.setText(secondsLeft + "秒");
			--secondsLeft;
			if ((secondsLeft >= 0) && !gameEnded) {
				handler.postDelayed(this, 1000);
				if (secondsLeft == 0) {
					// runs out of time
					endGame(false);
				}
			}
			// The count is checked after the decrement, so the warning sounds while "21秒" and
			// "11秒" are shown.
			if (secondsLeft == 20 || secondsLeft == 10) {
				// time warning
				if (soundPlayer.enabled) {
					float volume = soundPlayer.getVolume();
					soundPlayer.soundPool.play(soundPlayer.warningSound, volume, volume, 1, 0, 1.0f);
				}
			}
		}
	};

	/**
	 * Attached only to animations started when both columns have a selection, so the pair is
	 * checked once that animation ends.
	 */
	Animator.AnimatorListener animationEndListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationCancel(Animator animation) {
			// no-op
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			checkPair(WordEliminationActivity.this);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			// no-op
		}

		@Override
		public void onAnimationStart(Animator animation) {
			// no-op
		}
	};

	/**
	 * Compares raw screen coordinates with each child's on-screen rectangle and returns the first
	 * child that contains the point, or null if none does.
	 */
	private static View findCardAt(float x, float y, LinearLayout layout) {
		View view = null;
		int childCount = layout.getChildCount();

		for (int index = 0; index < childCount; index++)
		{
			View child = layout.getChildAt(index);
			int[] xy = new int[2];
			child.getLocationOnScreen(xy);
			Rect hitRect = new Rect(xy[0], xy[1], xy[0] + child.getWidth(),
					xy[1] + child.getHeight());
			if (hitRect.contains((int) x, (int) y))
			{
				view = child;
				break;
			}
		}
		return view;
	}

	private View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			@SuppressWarnings("unused")
			int tag = (Integer) v.getTag();
		}
	};

	/**
	 * Shows the whole stored line for the card's word; for the synonym.txt file it adds the
	 * meaning on a second line.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int tag = (Integer) v.getTag();
			WordBook wb = WordBook.getInstance(null);
			int wordIndex = wb.wordIndexes.get(tag);
			String msg = wb.getCurrentFileName().equals("synonym.txt") ? 
					wb.words.get(wordIndex)+"\n"+wb.meanings.get(wordIndex) : wb.words.get(wordIndex);
			if (soundPlayer.enabled) {
				float volume = soundPlayer.getVolume();
				soundPlayer.soundPool.play(soundPlayer.hintSound, volume, volume, 1, 0, 1.0f);
			}
			showToast(WordEliminationActivity.this, msg);
			return false;
		}
	};

	/**
	 * Returns false so the card's own touch handling, including long-press detection, still runs.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				boolean canCheck = selectCard(WordEliminationActivity.this, v);
				animateCard(WordEliminationActivity.this, v, canCheck);
				break;
			case MotionEvent.ACTION_UP:
				View cardView = null;

				// the finger was released over a card in the other column
				if (v.getParent() == leftLayout)
				{
					cardView = findCardAt(event.getRawX(), event.getRawY(),
							rightLayout);
				} else
				{
					if (v.getParent() == rightLayout)
					{
						cardView = findCardAt(event.getRawX(), event.getRawY(),
								leftLayout);
					}
				}
				if (cardView != null)
				{
					boolean canCheck2 = selectCard(
							WordEliminationActivity.this,
							cardView);
					animateCard(WordEliminationActivity.this, cardView,
							canCheck2);
				}
				break;
			}
			return false;
		}
	};

	/**
	 * A new selection in a column replaces the earlier one; returns true once both columns have a
	 * selection.
	 */
	private static boolean selectCard(WordEliminationActivity activity,
			View v) {
		if (v.getParent() == activity.leftLayout)
		{
			activity.selectedLeft = v;
		} else if (v.getParent() == activity.rightLayout)
		{
			activity.selectedRight = v;
		}
		return activity.selectedLeft != null && activity.selectedRight != null;
	}

	/**
	 * Shrinks the card to half size and back over 200 ms; a repeat count of 2 makes it play three
	 * times, about 600 ms in all.
	 */
	private static void animateCard(WordEliminationActivity activity,
			View v, boolean canCheck) {
		ObjectAnimator scaleAnim = ObjectAnimator
				.ofPropertyValuesHolder(
						v,
						PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.5f, 1f),
						PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.5f, 1f))
				.setDuration(200);
		if (canCheck)
		{
			scaleAnim.addListener(activity.animationEndListener);
		}
		scaleAnim.setRepeatCount(2);
		scaleAnim.start();
		SoundPlayer player = activity.soundPlayer;
		if (player.enabled) {
			float volume = player.getVolume();
			player.soundPool.play(player.selSound, volume, volume, 1, 0, 1.0f);
		}
	}

	/**
	 * idx becomes the card's tag, and checkPair compares the tags of the two selected cards.
	 */
	private void addCard(String text, int idx, int layoutid) {
		final LinearLayout layout = (layoutid == 0) ? leftLayout : rightLayout;
		CardView cardView = (CardView) inflater.inflate(
				R.layout.card_view_list, layout, false);
		cardView.setTag(idx);
		TextView tv = (TextView) cardView.findViewById(R.id.contentTextView);
		tv.setText(text);
		WordBook wb = WordBook.getInstance(null);
		// Chinese text gets the smaller size, 20 instead of 24; left-column cards are blue.
		if (wb.containsChinese(text))
		{
			tv.setTextSize(20);
		} else
		{
			tv.setTextSize(24);
		}
		if (layoutid == 0)
		{
			tv.setTextColor(Color.BLUE);
		}
		cardView.setOnLongClickListener(longClickListener);
		cardView.setOnTouchListener(touchListener);

		layout.addView(cardView);
	}

	/**
	 * Completing the round adds score to the category's running total, starting from 0 when the
	 * category has no entry. It also sets scoresChanged so the scores are saved on exit. A timeout adds
	 * nothing.
	 */
	private void endGame(boolean completed) {
		// The countdown is removed and gameEnded is set, so a timer run already in progress does
		// not post itself again.
		cancelTimer();
		gameEnded = true;

		RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.myAdHub);
		adlayout.setVisibility(View.VISIBLE);

		String cmd;
		String reason;
		if (completed)
		{
			if (soundPlayer.enabled) {
				float volume = soundPlayer.getVolume();
				soundPlayer.soundPool.play(soundPlayer.zhangshengSound, volume, volume, 1, 0, 1.0f);
			}
			reason = getString(R.string.game_over_ok);
			WordBook wb = WordBook.getInstance(null);
			String key = wb.categories.get(wb.position).name;
			wb.scoresChanged = true;
			wb.scoreMap.put(key,
					(wb.scoreMap.containsKey(key) ? wb.scoreMap.get(key) : 0)
							+ score);
			cmd = "ok";
		} else
		{
			if (soundPlayer.enabled) {
				float volume = soundPlayer.getVolume();
				soundPlayer.soundPool.play(soundPlayer.endSound, volume, volume, 1, 0, 1.0f);
			}
			cmd = "timeout";
			reason = getString(R.string.game_over_fail);
		}
		// cmd tells the dialog how the round ended; its choice comes back through onOptionChosen.
		GameOverFragment.newInstance(reason, cmd).show(getFragmentManager(),
				"GameOverDialogeFragment");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_word_elimination);

		fullscreenContent = findViewById(R.id.fullscreen_content);

		// ab
		ActionBar ab = getActionBar();
		if (ab != null)
		{
			ab.hide();
		}

		// Hide UI first
		fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		scoreTextView = (TextView) findViewById(R.id.scoreTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		leftLayout = (LinearLayout) findViewById(R.id.LeftLL);
		rightLayout = (LinearLayout) findViewById(R.id.RightLL);

		//audio control
		audioSwitch = (Switch) findViewById(R.id.AudioSwitch);
		// setChecked runs before the listener is attached; the player already holds the saved
		// setting, which MainActivity gave it.
		WordBook wb = WordBook.getInstance(this);
		audioSwitch.setChecked(wb.audioOn);
		audioSwitch.setOnCheckedChangeListener(audioListener);
		soundPlayer = WordBook.getInstance(this).soundPlayer;

		handler = new Handler();
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10);
		inflater = LayoutInflater.from(this);
		// The words must be loaded before startNewGame draws from them.
		wb.loadWords();

		startNewGame();
		
		AdHelper.attachAdHub(this);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending timer run so it cannot fire after the activity is gone.
		super.onDestroy();
		cancelTimer();
	}

	private void startNewGame() {
		gameEnded = false;
		selectedLeft = null;
		selectedRight = null;
		score = 0;
		updateScore();
		secondsLeft = totalTime;
		// The old countdown is cancelled before the new one is posted, so a restart never runs two
		// countdowns at once.
		cancelTimer();
		handler.post(timerTask);

		WordBook wb = WordBook.getInstance(null);
		Random ran = new Random(System.currentTimeMillis());
		Set<Integer> tempSet = new HashSet<Integer>();
		int upper = wb.words.size();
		// Collects distinct random indexes until there are pageSize of them, so words must hold at
		// least pageSize entries.
		while (tempSet.size() < wb.pageSize)
		{
			tempSet.add(ran.nextInt(upper));
		}
		wb.shownWords.clear();
		wb.wordIndexes.clear();
		for (Integer i : tempSet)
		{
			wb.shownWords.add(wb.words.get(i));
			wb.wordIndexes.add(i);
		}

		wb.firstColumn.clear();
		wb.secondColumn.clear();

		int idx = 0;

		for (String word : wb.shownWords)
		{
			String[] cells = wb.splitLine(word, wb.separator);
			// Only lines that split into exactly two non-empty cells make a pair. If pageSize is 8
			// and one line fails, the round has 7 pairs, and wordIndexes stays in step with
			// firstColumn.
			if (cells.length == 2 && cells[0].length() > 0
					&& cells[1].length() > 0)
			{
				wb.firstColumn.add(cells[0]);
				wb.secondColumn.add(cells[1]);
			} else
			{
				// the later indexes move down one, so idx stays on the next of them
				wb.wordIndexes.remove(idx--);
			}
			idx++;
		}

		// pairCount is the number of usable pairs in this round.
		wb.pairCount = wb.firstColumn.size();
		wb.mappedIndexes.clear();

		// initialize
		for (int i = 0; i < wb.pairCount; i++)
		{
			wb.mappedIndexes.add(i);
		}

		// mappedIndexes starts as 0..pairCount-1 and gets pairCount random swaps. It stays a
		// permutation, and a swap of an index with itself is skipped.
		for (int i = 0; i < wb.pairCount; i++)
		{
			// Swaps two random positions; a swap of a position with itself is skipped.
			int x = ran.nextInt(wb.pairCount);
			int y = ran.nextInt(wb.pairCount);
			if (x != y)
			{
				int temp = wb.mappedIndexes.get(x);
				wb.mappedIndexes.set(x, wb.mappedIndexes.get(y));
				wb.mappedIndexes.set(y, temp);
			}
		}

		// Removes the previous round's cards before the new ones are added.
		leftLayout.removeAllViews();
		rightLayout.removeAllViews();

		if (soundPlayer.enabled) {
			float volume = soundPlayer.getVolume();
			soundPlayer.soundPool.play(soundPlayer.shuffleSound, volume, volume, 1, 0, 1.0f);
		}
		
		populateCards();
		RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.myAdHub);
		// The layout that endGame made visible is hidden again while a round is being played.
		adlayout.setVisibility(View.INVISIBLE);
	}

	private void cancelTimer() {
		handler.removeCallbacks(timerTask);
	}

	private void populateCards() {
		// Both columns use the same pairCount, so they start with the same number of cards.
		int pairCount = WordBook.getInstance(null).pairCount;
		// Column 0 fills the left layout and column 1 the right, with pairCount cards each.
		for (int i = 0; i < pairCount; i++)
		{
			String str = WordBook.getInstance(null).getItem(i, 0);
			int idx = WordBook.getInstance(null).getIndex(i, 0);
			addCard(str, idx, 0);
		}

		for (int i = 0; i < pairCount; i++)
		{
			String str = WordBook.getInstance(null).getItem(i, 1);
			int idx = WordBook.getInstance(null).getIndex(i, 1);
			addCard(str, idx, 1);
		}
	}

	private void updateScore() {
		scoreTextView.setText("" + score);
	}

	/**
	 * Equal tags mean a match worth 2 points. The round ends when fewer than 2 left cards remain,
	 * and the last pair earns a 2-point bonus without being played. With 8 pairs, 7 matches give
	 * 14 points, plus the bonus makes 16.
	 */
	private static void checkPair(WordEliminationActivity activity) {
		if (activity.selectedLeft == null || activity.selectedRight == null)
		{
			return;
		}
		int idLeft = (Integer) activity.selectedLeft.getTag();
		int idRight = (Integer) activity.selectedRight.getTag();

		if (idLeft == idRight)
		{
			// right
			activity.score += 2;
			activity.updateScore();

			// color ops
			activity.selectedLeft.setBackgroundColor(Color.RED);
			activity.selectedRight.setBackgroundColor(Color.RED);

			SoundPlayer player = activity.soundPlayer;
			if (player.enabled) {
				float volume = player.getVolume();
				player.soundPool.play(player.boomSound, volume, volume, 1, 0, 1.0f);
			}

			// remove ops
			activity.leftLayout.removeView(activity.selectedLeft);
			activity.rightLayout.removeView(activity.selectedRight);

			// game over?
			if (activity.leftLayout.getChildCount() < 2)
			{
				// last pair
				activity.score += 2;
				activity.updateScore();
				activity.endGame(true);
			}
		} else
		{
			// A wrong pair sends both tags to the history.
			WordBook.getInstance(null).addToHistory(idLeft);
			WordBook.getInstance(null).addToHistory(idRight);
		}

		// Both selections are cleared after every check, so the next check needs a new card from
		// each column.
		activity.selectedLeft = activity.selectedRight = null;

	}

	/**
	 * A single Toast is reused, so each new message replaces the one already showing.
	 */
	private static void showToast(WordEliminationActivity activity,
			String msg) {
		activity.toast.setText(msg);
		activity.toast.show();
	}
}
