/*
 * Scores help pages against a search term using the flat index that SimpleSearchIndexer writes. In
 * that index, "%" tokens alternate between page titles and page bodies, body words are split by
 * "|", and "#name#" marks an anchor. Quoted phrases are matched first, scoring 2 per hit; the rest
 * of the term is split into keywords scoring 1 per word that contains them. Both passes add into
 * one list of Tally objects keyed by page and anchor, which is sorted best first and handed to the
 * SearchTarget, with setFinding bracketing the work.
 */
package com.obnedor.helpfiles.search;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SimpleSearcher implements Searcher {
    private static final String pageSep = "%";
    private static final String refSep = "#";
    private static final String wordSep = "|";
    private SearchTarget target;
    /**
     * Whole index text, read on the first search and reused by every later one; the file's lines
     * are joined with nothing between them.
     */
    private String indexString;
    private File indexFile;


    public SimpleSearcher(SearchTarget target,
                          File indexFile) {
        this.target = target;
        this.indexFile = indexFile;
    }

    public boolean doSearch(String term) throws IOException {
        target.setFinding(true);
        String origTerm = term;
        List<Tally> tallyList = new ArrayList<Tally>();
        if (indexString == null) {
            // A missing index ends the search with false and no results shown.
            if (!indexFile.exists()) {
                target.setFinding(false);
                return false;
            }
            Reader reader = new FileReader(indexFile);
            BufferedReader buf = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String inStr = "";
            while (inStr != null) {
                inStr = buf.readLine();
                if (inStr != null) {
                    sb.append(inStr);
                }
            }
            indexString = sb.toString();
            buf.close();
            reader.close();
        }
        // Lowercased so it matches index words, which are also lowercased before comparing;
        // origTerm keeps the user's text for display.
        term = term.toLowerCase();

        if (term.indexOf("\"") != -1) {
            // Returning the quote delimiters lets quoteOn flip at each quote: text outside quotes
            // goes to nonQuoteSb for the keyword pass, and text inside becomes a phrase split on
            // spaces. Example: `save "page setup"` leaves "save" in nonQuoteSb and yields the
            // phrase [page, setup].
            StringTokenizer quoteTok = new StringTokenizer(term, "\"", true);
            StringBuilder nonQuoteSb = new StringBuilder();
            List<List<String>> quoteList = new ArrayList<List<String>>();
            boolean quoteOn = false;
            while (quoteTok.hasMoreTokens()) {
                String thisTok = quoteTok.nextToken();
                if (thisTok.equals("\"")) {
                    quoteOn = !quoteOn;
                } else {
                    if (!quoteOn) {
                        nonQuoteSb.append(thisTok);
                        nonQuoteSb.append(" ");
                    } else {
                        StringTokenizer spaceTok = new StringTokenizer(thisTok, " ");
                        List<String> quoteds = new ArrayList<String>();
                        while (spaceTok.hasMoreTokens()) {
                            String thisSpaceTok = spaceTok.nextToken();
                            quoteds.add(thisSpaceTok);
                        }
                        quoteList.add(quoteds);
                    }
                }
            }
            Iterator<List<String>> allQuoteIter = quoteList.iterator();
            while (allQuoteIter.hasNext()) {
                List<String> quoteds = allQuoteIter.next();
                int numQuoteds = quoteds.size();
                if (numQuoteds == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < numQuoteds; i++) {
                    String thisQuoted = quoteds.get(i);
                    sb.append(thisQuoted.toLowerCase());
                    if (i < numQuoteds - 1) sb.append(" ");
                }
                String quotedString = sb.toString();

                // Odd token counts are page titles and even counts are page bodies, because every
                // record starts with "%title%".
                StringTokenizer tok = new StringTokenizer(indexString, pageSep);
                int pageCount = 1;
                int occurances = 0;
                String currPage = null;
                String currRef = null;
                while (tok.hasMoreTokens()) {
                    String pageToken = tok.nextToken();
                    if (pageCount % 2 == 0) {
                        StringTokenizer wordTok = new StringTokenizer(pageToken, wordSep);
                        while (wordTok.hasMoreTokens()) {
                            String thisWord = wordTok.nextToken();
                            // A token holding "#" is a word with an anchor name attached; the text
                            // before the first "#" is the word that preceded the anchor, and it
                            // scores only for one-word phrases it contains.
                            if (thisWord.indexOf(refSep) != -1) {
                                String word1 = thisWord.substring(0, thisWord.indexOf(refSep)).toLowerCase();
                                // is there a match on the word preceding the ref?
                                if (numQuoteds == 1 && word1.indexOf(quoteds.get(0).toLowerCase()) != -1) {
                                    occurances += 2;
                                }
                                String newRef = thisWord.substring(thisWord.indexOf(refSep) + 1, thisWord.lastIndexOf(refSep));
                                // enterAnchor flushes the score so far to the previous anchor and
                                // starts the new anchor's score.
                                occurances = enterAnchor(tallyList, currPage, currRef, occurances, newRef, quotedString);
                                currRef = newRef;
                            } else {
                                thisWord = thisWord.toLowerCase();
                                boolean isMatch = true;
                                boolean wordCompared = false;
                                // Skip words in the phrase are not compared, since the indexer
                                // does not store them. After the first compared word, each further
                                // one pulls the next body token, so a phrase must occur as
                                // consecutive stored words. Words are compared whole here, while
                                // titles and anchors only need to contain the phrase.
                                for (int i = 0; i < numQuoteds; i++) {
                                    String thisQuoted = quoteds.get(i);
                                    if (!SearchUtils.isSkipWord(thisQuoted)) {
                                        // is this word important?
                                        if (wordCompared) {
                                            // if an earlier word of the quoted phrase was compared, we need to fetch a new token
                                            if (wordTok.hasMoreTokens()) {
                                                thisWord = wordTok.nextToken();
                                                if (thisWord.indexOf(refSep) != -1) {
                                                    String newRef = thisWord.substring(thisWord.indexOf(refSep) + 1, thisWord.lastIndexOf(refSep));
                                                    occurances = enterAnchor(tallyList, currPage, currRef, occurances, newRef, quotedString);
                                                    currRef = newRef;
                                                }
                                                thisWord = thisWord.toLowerCase();
                                            } else {
                                                isMatch = false; // no words left to perform the search
                                            }
                                        }
                                        if (!thisWord.equals(thisQuoted)) {
                                            isMatch = false;
                                            break;
                                        }
                                        wordCompared = true;
                                    }
                                }
                                // Each full phrase hit adds 2.
                                if (isMatch) occurances += 2;
                            }
                        }
                    } else {
                        // A new title closes the previous page: its pending score is flushed
                        // before currPage changes, and currRef resets, so the page's text before
                        // its first anchor has no anchor to score against.
                        if (occurances > 0) {
                            addToTallyList(tallyList, currPage, currRef, occurances);
                            occurances = 0;
                        }
                        currPage = pageToken;
                        // is there a match on pagename?
                        if (currPage.toLowerCase().indexOf(quotedString) != -1) {
                            occurances += 2;
                        }
                        currRef = null;
                    }
                    pageCount++;

                }
                // Flushes the score of the last anchor in the index.
                if (occurances > 0) {
                    addToTallyList(tallyList, currPage, currRef, occurances);
                }
            } // it's ok if the quote string starts or ends with the quote; just a string leftover (nonQuoteSb)
            // Only the unquoted text goes on to the keyword pass; when there are no quotes, the
            // whole term does.
            term = nonQuoteSb.toString();
        }

        // Keywords split on spaces, tabs, double quotes and apostrophes, so a stray unmatched
        // quote or an apostrophe never becomes part of a keyword.
        StringTokenizer termTok = new StringTokenizer(term, " \"'\t");
        List<String> terms = new ArrayList<String>();
        while (termTok.hasMoreTokens()) {
            terms.add(termTok.nextToken());
        }
        
        StringTokenizer tok = new StringTokenizer(indexString, pageSep);
        int pageCount = 1;
        int occurances = 0;
        String currPage = null;
        String currRef = null;



        while (tok.hasMoreTokens()) {
            String pageToken = tok.nextToken();
            if (pageCount % 2 == 0) {
                StringTokenizer wordTok = new StringTokenizer(pageToken, wordSep);
                while (wordTok.hasMoreTokens()) {
                    String thisWord = wordTok.nextToken();
                    // Token layout is word1#ref#word2: word1 still belongs to the previous anchor
                    // and is flushed with it, while the ref name and word2 start the new anchor's
                    // score.
                    if (thisWord.indexOf(refSep) != -1) {
                        // check for matches on the words around the ref and on the ref itself
                        String word1 = thisWord.substring(0, thisWord.indexOf(refSep)).toLowerCase();
                        occurances = updateOccurances(terms, word1, occurances);
                        if (occurances > 0) {
                            addToTallyList(tallyList, currPage, currRef, occurances);
                            occurances = 0;
                        }

                        currRef = thisWord.substring(thisWord.indexOf(refSep) + 1, thisWord.lastIndexOf(refSep));
                        // Anchor and page names are lowercased before comparing against the
                        // lowercased terms.
                        occurances = updateOccurances(terms, currRef.toLowerCase(), occurances);

                        String word2 = thisWord.substring(thisWord.lastIndexOf(refSep) + 1, thisWord.length()).toLowerCase();
                        occurances = updateOccurances(terms, word2, occurances);
                    } else {
                        thisWord = thisWord.toLowerCase();
                        occurances = updateOccurances(terms, thisWord, occurances);
                    }
                }
            } else {
                // Same page-boundary flush as in the phrase pass; the title's keyword hits are
                // added to the fresh count.
                if (occurances > 0) {
                    addToTallyList(tallyList, currPage, currRef, occurances);
                    occurances = 0;
                }
                // New page
                // check for matches for just pagename
                currPage = pageToken;
                occurances = updateOccurances(terms, currPage.toLowerCase(), occurances);
                currRef = null;
            }
            pageCount++;
        }
        if (occurances > 0) {
            addToTallyList(tallyList, currPage, currRef, occurances);
        }
        // Tally.compareTo orders by descending score, so the best match comes first.
        Collections.sort(tallyList);
        target.showSearchResults(tallyList, origTerm);
        target.setFinding(false);
        return true;
    }

    /**
     * Reaching a new anchor flushes the score gathered so far to the previous page/anchor pair; the
     * new anchor's score starts with its name matched against the phrase.
     */
    private int enterAnchor(List<Tally> tallyList, String currPage, String currRef, int occurances, String newRef, String quotedString) {
        if (occurances > 0) {
            addToTallyList(tallyList, currPage, currRef, occurances);
        }
        // Example: newRef "PageSetup" with the phrase "setup" starts the new anchor at 2.
        return newRef.toLowerCase().indexOf(quotedString) != -1 ? 2 : 0;
    }

    private void addToTallyList(List<Tally> tallyList, String currPage, String currRef, int occ) {
        // Scores with no page or no anchor yet are dropped, so only page/anchor pairs ever become
        // results.
        if (currPage == null || currRef == null) {
            return;
        }
        boolean hasTally = false;
        Iterator<Tally> iter = tallyList.iterator();
        while (iter.hasNext()) {
            Tally tally = iter.next();
            String thisPage = tally.getPage();
            String thisRef = tally.getRef();
            // A pair already listed, for example from the phrase pass, has the new score summed
            // into it rather than getting a second entry.
            if (currPage.equals(thisPage) && currRef.equals(thisRef)) {
                tally.incrementOccurances(occ);
                hasTally = true;
                break;
            }
        }
        if (!hasTally) {
            tallyList.add(new Tally(currPage, currRef, occ));
        }
    }

    private int updateOccurances(List<String> list, String word, int count) {
        // A null word or list leaves the count unchanged.
        if (word == null || list == null) return count;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            String s = list.get(i).toString();
            // Each term found anywhere in the word adds 1, so "printing" scores 1 for the term
            // "print", and a word holding two terms scores 2.
            if (word.indexOf(s) != -1) {
                count++;
            }
        }
        return count;
    }
}
