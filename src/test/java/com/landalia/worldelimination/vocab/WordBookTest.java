/*
 * Checks the WordBook list loader under Robolectric: which separator each list position uses, how
 * splitLine turns a line into its two sides, how synonym groups and meanings are read from assets,
 * and how history orders and saves its lines. Each test starts from a fresh singleton on the test
 * application and an empty history list.
 */
package com.landalia.worldelimination.vocab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WordBookTest {
	private WordBook wb;

	@Before
	public void newProcess() {
		WordBookReset.reset();
		wb = WordBook.getInstance(RuntimeEnvironment.getApplication());
		// Replacing history makes the counts below start at zero, whatever getInstance loaded.
		wb.history = new ArrayList<String>();
	}

	@Test
	public void setPositionPicksEachListsSeparator() {
		// my, cz, zc and morphem are split on "=", the others on spaces
		for (int pos : new int[] { 0, 2, 10, 11 }) {
			wb.setPosition(pos);
			assertEquals("=", wb.separator);
		}
		for (int pos : new int[] { 1, 3, 4, 5, 6, 7, 8, 9, 12, 13 }) {
			wb.setPosition(pos);
			assertEquals(" ", wb.separator);
		}
	}

	@Test
	public void splitLineReadsEachListForm() {
		wb.setPosition(1);
		// The split isn't at the first space: both English words stay in the first part, and each
		// side ends with a space.
		assertArrayEquals(new String[] { "ice cream ", "冰淇淋 甜品 " }, wb.splitLine("ice cream 冰淇淋 甜品", wb.separator));
		wb.setPosition(2);
		assertArrayEquals(new String[] { "afraid", "害怕的" }, wb.splitLine("afraid=害怕的", wb.separator));
		wb.setPosition(12);
		// List 12 has a space separator, yet it splits a line on "=" as well; a leading "=" stays
		// in the first part when a space follows it.
		assertArrayEquals(new String[] { "hot", "cold" }, wb.splitLine("hot=cold", wb.separator));
		assertArrayEquals(new String[] { "push", "pull" }, wb.splitLine("push pull", wb.separator));
		assertArrayEquals(new String[] { "=a", "b" }, wb.splitLine("=a b", wb.separator));
		wb.setPosition(13);
		// The group before the meaning and the group after it are kept, each losing the space
		// after a comma, and the meaning between them is left out.
		assertArrayEquals(new String[] { "big,large", "huge,enormous" },
				wb.splitLine("big, large,大的,huge,enormous", wb.separator));
	}

	@Test
	public void loadWordsReadsSynonymGroupsWithTheirMeanings() {
		wb.setPosition(13);
		wb.loadWords();
		// The bundled asset gives 15 groups, and each meaning ends with a newline; display text
		// puts the group and then the meaning, each on its own line.
		assertEquals(15, wb.words.size());
		assertEquals("big,large", wb.words.get(0));
		assertEquals("大的\n", wb.meanings.get(0));
		assertEquals("hard,difficult\n困难的\n", wb.getDisplayWords().get(14));
	}

	@Test
	public void loadWordsKeepsTheLastSynonymGroupWithoutATrailingBlankLine() throws Exception {
		// Builds an apk with one synonym.txt whose last group has no blank line after it.
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/synonym.txt"));
			zip.write("big,large\n大的\n\nend,finish\n结束\n完成".getBytes("UTF-8"));
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// Replacing the static context makes loadWords read from this apk's assets.
		WordBook.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		wb.setPosition(13);
		wb.loadWords();
		assertEquals(Arrays.asList("big,large", "end,finish"), wb.words);
		// The last group is kept with both of its meaning lines, and a newline is added after the
		// final one.
		assertEquals(Arrays.asList("大的\n", "结束\n完成\n"), wb.meanings);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void historyKeepsTheNewestFirstAndSavesAtMost200() throws Exception {
		wb.setPosition(1);
		wb.loadWords();
		wb.wordIndexes.addAll(Arrays.asList(3, 5));
		for (int i = 0; i < 150; i++) {
			wb.addToHistory(0);
			wb.addToHistory(1);
		}
		// Of the 300 additions the last was book, and it comes first, so the newest line goes to
		// the front.
		assertEquals(Arrays.asList("book 书", "dog 狗"), wb.history.subList(0, 2));
		wb.saveHistory();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), wb.historyFile)));
		List<String> saved = (List<String>) in.readObject();
		in.close();
		// The saved file holds a serialized list of 200 lines, newest first.
		assertEquals(200, saved.size());
		assertEquals("book 书", saved.get(0));
	}
}
