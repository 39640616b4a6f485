/*
 * Picks a parser for file text, and getParser returns a CSV parser whatever the contents are. The
 * private helpers work out the first line: numInstancesOf counts line breaks,
 * determineLineBreakChar chooses "\r\n" or "\n" from those counts, and getFirstLine cuts the text
 * at the first break it finds.
 */
package com.obnedor.clink.gui.textvar;

public class TextVariableFileParserFactory {

	private static final String RN = "\r\n";
	private static final String N = "\n";

	public TextVariableFileParser getParser(final String fileContents) {
		return new CsvTextVariableFileParser(fileContents);
	}
	
	private boolean isCsv(final String fileContents) {
		getFirstLine(fileContents);
		return false;
	}
	
	/**
	 * Returns null for null input, the whole text when there is no break, and otherwise the text
	 * before the first break.
	 */
	private String getFirstLine(final String fileContents) {
		if (fileContents == null) {
			return null;
		}
		final String lb = determineLineBreakChar(fileContents);
		if (lb != null) {
			int loc;
			loc = fileContents.indexOf(lb);
			if (loc >= 0) {
				return fileContents.substring(0, loc);
			}
		} 
		return fileContents;
	}
	
	/**
	 * Returns null when the text has no "\n". For "a\r\nb\nc", numN is 2 and numRn is 1, so "\n"
	 * is chosen.
	 */
	private String determineLineBreakChar(final String fileContents) {
		final int numN = numInstancesOf(N, fileContents);
		if (numN == 0) {
			return null;
		}
		final int numRn = numInstancesOf(RN, fileContents);
		if (numRn > numN) {
			return RN;
		} else {
			return N;
		}
	}
	
	/**
	 * Counts matches that do not overlap, starting each search after the previous match. It stops
	 * when indexOf returns -1 or the index reaches length-1; for "\n" in "a\nb\n" it finds 1 and
	 * then 3, and stops at 4 with a count of 2.
	 */
	private int numInstancesOf(final String needle, final String haystack) {
		int newIdx;
		int idx = 0;
		int count = 0;
		int max = haystack.length() - 1;
		while (idx >= 0 && idx < max) {
			newIdx = haystack.indexOf(needle, idx);
			if (newIdx >= 0) {
				count++;
				// continue searching after this match
				newIdx += needle.length();
			}
			idx = newIdx;
		}
		return count;
	}
	
	
}
