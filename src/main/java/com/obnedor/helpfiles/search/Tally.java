/*
 * Holds the running score for one page and anchor pair in the search results; SimpleSearcher sums
 * scores into it and sorts by it.
 */
package com.obnedor.helpfiles.search;

public class Tally implements Comparable {

    private String page;
    private String ref;
    private int occurances;

    public Tally(String page, String ref, int occ) {
        this.page = page;
        this.ref = ref;
        this.occurances = occ;
    }

    public String getPage() {
        return page;
    }

    public String getRef() {
        return ref;
    }

    public int getOccurances() {
        return occurances;
    }

    public int incrementOccurances(int i) {
        occurances += i;
        return occurances;
    }

    /**
     * A higher score sorts first (returns -1), so Collections.sort yields best first; anything
     * that is not a Tally compares as equal.
     */
    public int compareTo(Object o) {
        if (o.getClass().equals(this.getClass())) {
            Tally t = (Tally) o;
            int tocc = t.getOccurances();
            if (occurances > tocc) {
                return -1;
            } else
            if (occurances < tocc) {
                return 1;
            } else
                return 0;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Prints, for example, "(4) Printing - margins".
        return "(" + occurances + ") " + page + " - " + ref;
    }
}
