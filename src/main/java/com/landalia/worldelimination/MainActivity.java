package com.landalia.worldelimination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.tk.DService;
import com.xsfvn.kjuk.R;
import com.landalia.commons.AboutMeActivity;
import com.landalia.commons.AdHelper;
import com.landalia.commons.MyAppsActivity;
import com.landalia.commons.PrivacyActivity;
import com.landalia.worldelimination.vocab.WordBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	private RecyclerView recyclerView;
	private RecyclerView.Adapter<GridCardAdapter.CardViewHolder> adapter;
	/**
	 * 1 while a first back press is waiting for a second one, 0 otherwise.
	 */
	private int exitPending = 0;

	@Override
	public void onBackPressed() {
		// Double press to exit. The first press shows a toast and sets exitPending. A helper
		// thread clears it after 2000 ms, so only a second press within that window finishes the
		// activity.
		if (exitPending == 0) {
			Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();
			exitPending = 1;
			new Thread() {
				public final void run() {
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// This is in finally so the flag is cleared even if the sleep is
						// interrupted.
						exitPending = 0;
					}
				}
			}.start();
		} else {
			this.finish();
			super.onBackPressed();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WordBook wb = WordBook.getInstance(this);

		// load scores
		HashMap<String, Integer> objectMap = null;
		// Any failure here is swallowed and leaves objectMap null, including a missing file on
		// first run, unreadable data or an unexpected type.
		java.io.FileInputStream fis = null;
		try {
			fis = WordBook.context
					.openFileInput(wb.scoresFile);
			java.io.ObjectInputStream is = new java.io.ObjectInputStream(fis);
			objectMap = (HashMap<String, Integer>) is.readObject();
			is.close();
			fis.close();
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (java.io.IOException e) {
			}
			// scoreMap is never null afterwards; an empty map stands in when the read failed.
			// Clearing scoresChanged marks the scores as matching the file, and onDestroy writes them
			// only when it is true.
			wb.scoreMap = (objectMap == null ? new HashMap<String, Integer>()
					: objectMap);
			wb.scoresChanged = false;
		}

		// load settings
		// Audio defaults to on when no preference has been saved yet.
		wb.audioOn = PreferenceManager.getDefaultSharedPreferences(
				WordBook.context).getBoolean("audioOn", true);
		wb.soundPlayer.enabled = wb.audioOn;

		// load history
		// History is read the same way, and any failure leaves saveList null.
		List<String> saveList = null;
		fis = null;
		try {
			fis = WordBook.context
					.openFileInput(wb.historyFile);
			java.io.ObjectInputStream is = new java.io.ObjectInputStream(fis);
			saveList = (List<String>) is.readObject();
			is.close();
			fis.close();
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (java.io.IOException e) {
			}
			// An empty list replaces a failed read. dirty is cleared because memory now matches
			// the file.
			wb.history = (saveList == null ? new ArrayList<String>() : saveList);
			wb.dirty = false;
		}

		// set up UI
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		recyclerView = (RecyclerView) findViewById(R.id.grid_recycler_view);

		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager();

		recyclerView.setLayoutManager(staggeredGridLayoutManager);

		adapter = new GridCardAdapter(this);

		// set adapter
		recyclerView.setAdapter(adapter);

		AdHelper.attachBanner(this, true, findViewById(R.id.grid_recycler_view));

		DService.startService(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// dump scores
		WordBook wb = WordBook.getInstance(this);
		// Scores are written only when a finished game or a reset changed them; both set scoresChanged.
		// It is reset only after the object stream is written and closed, so a failed write leaves it true.
		if (wb.scoresChanged)
		{
			java.io.FileOutputStream fos = null;
			try
			{

				fos = WordBook.context.openFileOutput(wb.scoresFile,
						Context.MODE_PRIVATE);
				java.io.ObjectOutputStream os = new java.io.ObjectOutputStream(fos);
				os.writeObject(wb.scoreMap);
				os.close();
				wb.scoresChanged = false;
				fos.close();

			} catch (Exception e)
			{
			} finally
			{
				try
				{
					if (fos != null)
						fos.close();
				} catch (java.io.IOException e)
				{
				}
			}
		}

		// dump history
		WordBook.getInstance(this).saveHistory();

		// save setting
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(WordBook.context)
				.edit();
		editor.putBoolean("audioOn", wb.audioOn);
		// commit() writes synchronously, so the setting is stored before the activity goes away.
		editor.commit();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.help:
			HelpFragment.newInstance().show(getFragmentManager(),
					"MyHelpDialogeFragment");
			break;
		case R.id.aboutMe:
			startActivity(new Intent(MainActivity.this,
										AboutMeActivity.class));
			break;
		case R.id.privacy:
			startActivity(new Intent(MainActivity.this,
											PrivacyActivity.class));
			break;
		case R.id.myapps:
			startActivity(new Intent(MainActivity.this,
										MyAppsActivity.class));
			break;
		case R.id.myEmail:
			try {
				// ACTION_SENDTO with a mailto: URI is offered only to mail apps. With none
				// installed startActivity throws, and the catch shows a toast instead.
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(Uri.parse("mailto:feedback@mail.example"));
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				i.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.feedback));
				this.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.no_mail_client),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Every branch also falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.b.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.b.b(this);

		// Coming back to MainActivity
		adapter.notifyDataSetChanged();
	}
}
