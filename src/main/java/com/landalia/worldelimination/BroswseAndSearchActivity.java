/*
 * Shows the words of the current WordBook category in a list and narrows that list as the user
 * types in a search box. onCreate loads the words into the shared WordBook, binds a
 * WordListAdapter to the list and registers the activity as the search box's query listener. After
 * that, each text change is sent to the adapter's filter, and the title shows the selected
 * category's name.
 */
package com.landalia.worldelimination;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SearchView;

import com.xsfvn.kjuk.R;
import com.landalia.commons.AdHelper;
import com.landalia.worldelimination.vocab.WordBook;

public class BroswseAndSearchActivity extends Activity implements
        SearchView.OnQueryTextListener
{
	ListView listView;
	WordListAdapter adapter;
	SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// set up WordBook
		WordBook wordBook = WordBook.getInstance(this);
		// The words are loaded before the adapter is built and before the title reads the selected
		// category.
		wordBook.loadWords();

		// set up UI
		setContentView(R.layout.activity_broswse_and_search);
		listView = (ListView) findViewById(R.id.vocabularyListView);
		searchView = (SearchView) findViewById(R.id.searchView);

		adapter = new WordListAdapter(this);
		listView.setAdapter(adapter);

		listView.setTextFilterEnabled(true);
		searchView.setOnQueryTextListener(this);
		// There is no submit button, so onQueryTextSubmit does nothing and all filtering happens
		// as the text changes.
		searchView.setSubmitButtonEnabled(false);

		// The title is the name of the category at position.
		setTitle(wordBook.categories.get(wordBook.position).name);

		AdHelper.attachBanner(this, false, findViewById(R.id.vocabularyListView));
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// A null or empty query is passed to the filter as an empty string; any other query is
		// trimmed first.
		if (TextUtils.isEmpty(query))
		{
			adapter.getFilter().filter("");
		} else
		{
			adapter.getFilter().filter(query.trim());
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.b.b(this);
	}

	@Override
	protected void onPause() {
		com.a.a.b.a(this);
		super.onPause();
	}

}
