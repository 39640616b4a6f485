/*
 * Turns one help page's HTML into an index record and appends it to the index file. The record is
 * the title between "%" signs, then each kept word preceded by "|", with each <a name="...">
 * anchor name wrapped in "#" straight after the word before it. Text inside angle brackets is
 * skipped, and words that SearchUtils.isSkipWord rejects are dropped at spaces. SimpleSearcher
 * splits the records on the same separators.
 */
package com.obnedor.helpfiles.search;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class SimpleSearchIndexer implements SearchIndexer {
    /**
     * These separators must stay identical to SimpleSearcher's, which splits the records on them.
     */
    private static final String pageSep = "%";
    private static final String refSep = "#";
    private static final String wordSep = "|";
    private File indexFile;

    public SimpleSearchIndexer(File indexFile) {
        this.indexFile = indexFile;
    }

    public void index(String title, String text) {
        int cursor = 0;
        int len = text.length();
        StringBuilder sb = new StringBuilder();
        StringBuilder wordSb = new StringBuilder();
        sb.append(pageSep);
        sb.append(title);
        sb.append(pageSep);
        boolean skipMode = false;
        // skipMode stays on from each '<' to the next '>', so tag text never enters a word.
        while (cursor < len) {
            String s = text.substring(cursor, cursor+1);
            if (skipMode && !s.equals(">")) {
                cursor++;
                continue;
            }
            if (s.equals("<")) {
                // A word cut short by a tag is kept if it has two or more characters; the
                // skip-word check is not applied here.
                if (wordSb.length() > 1) {
                    sb.append(wordSep);
                    sb.append(wordSb.toString());
                }
                wordSb.delete(0, wordSb.length());
                int anchorEnd = text.indexOf("\"", cursor + 9);
                // For `<a name="intro">`, cursor+9 is the 'i' after the opening quote and
                // anchorEnd is the closing quote, so "#intro#" is appended with no "|" and joins
                // the previous word.
                if (len > cursor + 8 && text.substring(cursor, cursor + 7).equalsIgnoreCase("<a name") && anchorEnd >= 0) {
                    sb.append(refSep);
                    sb.append(text.substring(cursor + 9, anchorEnd));
                    sb.append(refSep);
                }
                skipMode = true;
            } else {
                if (s.equals(">")) {
                    skipMode = false;
                } else {
                    if (SearchUtils.isSpace(s)) {
                        String thisWord = wordSb.toString();
                        if (!SearchUtils.isSkipWord(thisWord)) {
                            sb.append(wordSep);
                            sb.append(thisWord);
                        }
                        wordSb.delete(0, wordSb.length());
                    } else {
                        wordSb.append(s);
                    }
                }
            }
            cursor++;
        }
        if (wordSb.length() > 0 && !SearchUtils.isSkipWord(wordSb.toString())) {
            sb.append(wordSep);
            sb.append(wordSb.toString());
        }
        if (sb.length() > 1) {
            try {
                // Append mode puts each page's record after earlier ones, with no newline between
                // them.
                FileWriter writer = new FileWriter(indexFile.getPath(), true);
                BufferedWriter buf = new BufferedWriter(writer);
                buf.write(sb.toString());
                buf.close();
                writer.close();
            } catch (IOException ioe) {
                doAlert("There was an error indexing the help files. Search may not function.");
                ioe.printStackTrace();
            }
        }
    }

    private void doAlert(String message) {
        JOptionPane.showMessageDialog(null, message, "Alert", JOptionPane.ERROR_MESSAGE);
    }
}
