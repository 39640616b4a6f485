package com.obnedor.helpfiles.search;

import java.io.IOException;

/**
 * Searches the help index for a term and hands the results to its SearchTarget.
 */
public interface Searcher {
    boolean doSearch(String term) throws IOException;
}
