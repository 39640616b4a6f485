package com.obnedor.helpfiles.search;

/**
 * Adds one help page, by its title and HTML text, to the search index.
 */
public interface SearchIndexer {
    void index(String title, String text);
}
