/*
 * Receiver for search progress: a busy flag, then the ranked results.
 */
package com.obnedor.helpfiles.search;

import java.util.List;

public interface SearchTarget {
    void setFinding(boolean b);
    void showSearchResults(List<Tally> tallyList, String origTerm);
}
