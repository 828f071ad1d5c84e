package com.landalia.worldelimination.vocab;

/** Drops the WordBook singleton, as a new start of the app's process would. */
public final class WordBookReset {
	public static void reset() {
		WordBook.instance = null;
	}
}
