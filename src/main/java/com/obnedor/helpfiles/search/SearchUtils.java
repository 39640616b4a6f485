package com.obnedor.helpfiles.search;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Word tests shared by SimpleSearchIndexer and SimpleSearcher.
 */
public class SearchUtils {
    /**
     * Common words too frequent to be worth indexing or matching.
     */
    private static final Set<String> SKIP_WORDS = new HashSet<String>(Arrays.asList(
        "a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "from", "has", "have",
        "if", "in", "into", "is", "it", "its", "of", "on", "or", "so", "that", "the", "their",
        "then", "there", "these", "this", "to", "was", "were", "will", "with"));

    private SearchUtils() {}

    /**
     * True for an empty word and for a common word, in any case.
     */
    public static boolean isSkipWord(String word) {
        return word.length() == 0 || SKIP_WORDS.contains(word.toLowerCase());
    }

    /**
     * True when the one-character string is white space, which ends a word.
     */
    public static boolean isSpace(String s) {
        return s.length() == 1 && Character.isWhitespace(s.charAt(0));
    }
}
