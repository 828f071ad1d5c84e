/*
 * Holds the vocabulary state as a single shared instance: a fixed catalog of categories, each tied
 * to an asset file, plus the selected category. setPosition picks a category and its separator,
 * then loadWords fills words from that asset (and meanings for the synonym file) or copies history
 * for position 0. splitLine breaks a line into two columns, and getItem and getIndex read
 * firstColumn, secondColumn and mappedIndexes. addToHistory prepends a chosen word to history, and
 * saveHistory trims it to maxHistory and serializes it to private storage.
 */
package com.landalia.worldelimination.vocab;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordBook {
	/**
	 * Matches a run of CJK unified ideographs; containsChinese uses it to tell meaning text apart
	 * from word text.
	 */
	static Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]+");
	public int pageSize = 10;

	public boolean audioOn = true;

	/**
	 * 当前位置
	 */
	public int position;
	public boolean scoresChanged;
	public int pairCount;
	public HashMap<String, Integer> scoreMap;
	public String scoresFile = "scores.dat";
	public static Context context;
	public List<String> shownWords;
	public List<Integer> mappedIndexes;
	public List<Integer> wordIndexes;

	public List<String> firstColumn;
	public List<String> secondColumn;
	public String historyFile = "my.txt";
	public List<String> history;
	public boolean dirty;
	final int maxHistory = 200;

	public SoundPlayer soundPlayer;

	public List<Category> categories;
	
	public List<String> words;
	public List<String> meanings;

	public String separator = "";

	static WordBook instance = null;
	
	/**
	 * The instance is created lazily on the first call; later calls ignore the context they pass.
	 */
	public static WordBook getInstance(Context ctx) {
		if(instance == null) {
			instance = new WordBook(ctx);
		}
		return instance;
	}

	private WordBook(Context ctx) {
		// Stores the application context rather than the caller's, and keeps it in a static field
		// shared by all code.
		context = ctx.getApplicationContext();
		categories = new ArrayList<Category>();
		// Index 0 must stay the personal list, because loadWords reads position 0 from history
		// rather than from assets.
		categories.add(new Category("我的生词本", "my.txt"));
		categories.add(new Category("小学英语单词", "xx.txt"));
		categories.add(new Category("初中英语单词", "cz.txt"));
		categories.add(new Category("高中英语单词", "gz.txt"));
		categories.add(new Category("英语四级单词", "four.txt"));
		categories.add(new Category("英语六级单词", "six.txt"));
		categories.add(new Category("考研英语单词", "ky.txt"));
		categories.add(new Category("托福单词", "tf.txt"));
		categories.add(new Category("GRE单词", "gre.txt"));
		categories.add(new Category("雅思单词", "ys.txt"));
		categories.add(new Category("职称英语单词", "zc.txt"));
		categories.add(new Category("英语词根", "morphem.txt"));
		categories.add(new Category("反义词", "antonym.txt"));
		categories.add(new Category("同义词", "synonym.txt"));

		words = new ArrayList<String>();
		meanings = new ArrayList<String>();

		shownWords = new ArrayList<String>();
		wordIndexes = new ArrayList<Integer>();
		mappedIndexes = new ArrayList<Integer>();
		firstColumn = new ArrayList<String>();
		secondColumn = new ArrayList<String>();
		soundPlayer = new SoundPlayer(context);
	}

	public final class Category {
		public Category(String name, String fileName) {
			this.name = name;
			this.fileName = fileName;
		}
		public String name;
		String fileName;
	}


	public static boolean containsChinese(String str) {
		Matcher match = chinesePattern.matcher(str);
		return match.find();

	}


	/**
	 * For the synonym file, each entry joins the word and its meaning with a newline. Otherwise
	 * the words list itself is returned, so changes to the result change words.
	 */
	public final List<String> getDisplayWords() {
		List<String> ws = new ArrayList<String>();
		if(getCurrentFileName().equals("synonym.txt")) {
			int i = 0;
			for(String s: words) {
				ws.add(s + "\n" + meanings.get(i++));
			}
		} else {
			ws = words;
		}
		return ws;
	}

	/**
	 * 设置词本索引
	 * @param pos
	 *            词本索引
	 */
	public final void setPosition(int pos) {
		// Only records the choice; loadWords must run afterwards to load the list.
		position = pos;
		String fileName = categories.get(pos).fileName;
		// These four files separate word and meaning with '='; all others use a space.
		if (fileName.equals("cz.txt") || fileName.equals("morphem.txt")
				|| fileName.equals("zc.txt") || fileName.equals("my.txt")) {
			separator = "=";
			
		} else {
			separator = " ";
		}

	}

	/** 
	 * 分割存有词语的行
	 * @param line 要分割的行
	 * @param sep 分割用的分隔符
	 */
	public final String[] splitLine(String line, String sep) {
		String[] splits = null;
		String fileName = getCurrentFileName();
		if (fileName.equals("antonym.txt")) {
			// A result of 0 or less covers both a missing '=' and one in the first position; both
			// cases split on spaces.
			if (line.indexOf("=") <= 0) {
				// 使用空格分隔
				splits = line.split(" ");
			} else {
				// 使用=分隔
				splits = line.split("=");
			}
		} else if (fileName.equals("synonym.txt")) {
			// 同义词
			String[] spl = line.split(",");
			List<String> list = new ArrayList<String>();
			// Segments containing Chinese are dropped; only the English items are kept, trimmed.
			for (String s : spl) {
				if (containsChinese(s))
					continue;
				list.add(s.trim());
			}
			// The kept items are halved, with the extra one going to the second column: "a,b,c"
			// gives "a" and "b,c".
			splits = new String[2];
			StringBuilder first = new StringBuilder();
			for (int i = 0; i < list.size() / 2; i++) {
				if (i == list.size() / 2 - 1)
					first.append(list.get(i));
				else
					first.append(list.get(i)).append(",");
			}
			splits[0] = first.toString();
			first.setLength(0);
			for (int i = list.size() / 2; i < list.size(); i++) {
				if (i == list.size() - 1)
					first.append(list.get(i));
				else
					first.append(list.get(i)).append(",");
			}
			splits[1] = first.toString();
		} else {
			// 不是"antonym.txt"或"synonym.txt"
			if(sep == "=")
				splits = line.split(sep);
			else {
				// 一般的文本文件
				String[] spl = line.split(sep);
				StringBuilder first = new StringBuilder();
				StringBuilder second = new StringBuilder();
				// Tokens go to the first column until one contains Chinese; that token and all
				// later ones go to the second. For example, "apple n. 苹果" gives "apple n. " and
				// "苹果 ", each with a trailing space.
				boolean start = true;
				for (String s : spl) {
					if (start && !containsChinese(s)) {
						first.append(s).append(" ");
					} else {
						start = false;
						second.append(s).append(" ");
					}
				}
				splits = new String[2];
				splits[0] = first.toString();
				splits[1] = second.toString();
			}
		}
		return splits;
	}

	/**
	 * Column 0 is read by row directly, while column 1 is read through mappedIndexes, so its order
	 * follows that mapping.
	 */
	public final String getItem(int row, int col) {
		return col == 0 ? firstColumn.get(row) : secondColumn
				.get((mappedIndexes.get(row)));
	}

	public final int getIndex(int index, int col) {
		return col == 0 ? index : mappedIndexes.get(index);
	}

	/**
	 * This is set before loading, so a failed load is not retried while the position stays the
	 * same.
	 */
	private int lastPosition = -1;

	public final void loadWords() {
		if (lastPosition == position)
			return;
		lastPosition = position;
		// History is copied only when the position changes, so words added while position stays 0
		// appear only after switching away and back.
		if(position == 0) {
			// 我的生词本，从内存里面读
			words.clear();
			for (String s : history) {
				words.add(s);
			}
			return;
		}
		try {
			String fileName = getCurrentFileName();
			boolean synonym = fileName.equals("synonym.txt");

			String word = "";
			StringBuilder meaning = new StringBuilder();
			if(synonym) {
				meanings.clear();
			}
			words.clear();
			InputStream in = context.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines shorter than two characters after trimming count as blank; in the synonym
				// file a blank line ends one entry, and the end of the file ends the last one.
				if (line.length() < 2) {
					if(synonym && !TextUtils.isEmpty(word) && meaning.length() > 0) {

						words.add(word);
						meanings.add(meaning.toString());

						word = "";
						meaning.setLength(0);
					}
					continue;
				}

				// In the synonym file, the first line of an entry is the word, and each following
				// line is appended to its meaning with a newline.
				if(synonym) {
					if(TextUtils.isEmpty(word)) {
						word = line.trim();
					} else {
						meaning.append(line.trim()).append("\n");
					}
					continue;
				}
				words.add(line.trim());
			}
			// Saves the final entry when the file does not end with a blank line.
			if(synonym && !TextUtils.isEmpty(word) && meaning.length() > 0) {
				words.add(word);
				meanings.add(meaning.toString());
			}
			reader.close();
			in.close();

		} catch (Exception ex) {
			// A read failure is only logged, and words keeps whatever was read before the error.
			ex.printStackTrace();
		}
	}

	public final String getCurrentFileName() {
		return categories.get(position).fileName;
	}

	public final void addToHistory(int index) {
		// The index is a row position, which wordIndexes maps to the entry's index in words.
		int idx = wordIndexes.get(index);
		String currentFileName = getCurrentFileName();
		String word;
		if(currentFileName.equals("synonym.txt")) {
			word = words.get(idx) + "\n" + meanings.get(idx);
		}
		else {
			word = words.get(idx);
		}
		// The newest entry goes first; duplicates are not checked, so a word can appear more than
		// once.
		history.add(0, word);
		dirty = true;
	}

	public final void saveHistory() {
		if (!dirty)
			return;
		// Entries are dropped from the end, which holds the oldest, until at most maxHistory
		// remain.
		while (history.size() > maxHistory) {
			history.remove(history.size() - 1);
		}

		FileOutputStream os = null;
		try {
			// 第二个参数是文件的打开模式
			os = context.openFileOutput(historyFile, Context.MODE_PRIVATE);
			// Writes the whole list as one serialized object, replacing the previous file.
			ObjectOutputStream stream = new ObjectOutputStream(os);
			stream.writeObject(history);
			// 关闭输出流
			stream.close();
			// Cleared only after the stream is written and closed, so a failed write leaves the
			// history marked for another attempt.
			dirty = false;
			os.close();
		} catch (Exception e) {
		} finally {
			// Closing again here covers the case where writing threw before the first close.
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}
}
