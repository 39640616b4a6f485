/*
 * Escapes text for embedding in markup. Both methods walk the string char by char and replace each
 * of the five special characters with the entity at the same index in the parallel replacements
 * array. encodeForHtml also turns line breaks into br tags, while encodeEntities filters control
 * codes and writes non-ASCII chars as numeric references. Null input yields an empty string.
 */
package com.obnedor.util;

public class XmlEntityEncoder {

    /**
     * The order must match replacements index for index.
     */
    private final static char[] badChars = { '&', '<', '>', '\'', '"' };
    private final static String[] replacements = {"&amp;", "&lt;", "&gt;", "&apos;", "&quot;" };


    public static String encodeForHtml(String s) {
        if (s == null) {
            return "";
        }
        else
        {
            StringBuilder sb = new StringBuilder(s.length());
            char[] cc = s.toCharArray();
            int ccLen = cc.length;
            int badLen = badChars.length;
            char c;
            char badChar;
            for (int i=0; i<ccLen; i++) {
                c = cc[i];
                // CR and LF each become a tag, so a CRLF pair yields two <br>.
                if ((c == '\r') || (c == '\n')) {
                    sb.append("<br>");
                    continue;
                }
                for (int j=0; j<badLen; j++) {
                    badChar = badChars[j];
                    if (c == badChar) {
                        sb.append(replacements[j]);
                        break;
                    }
                    // Reaching the last entry without a match means the char is ordinary, so it is
                    // copied unchanged, including non-ASCII chars.
                    if (j == badLen - 1) {
                        sb.append(c);
                        break;
                    }
                }
            }
            return (sb.toString());
        }
    }

    public static String encodeEntities(String s) {
        if (s == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder(s.length());
            char[] cc = s.toCharArray();
            int ccLen = cc.length;
            int badLen = badChars.length;
            char c;
            char badChar;
            for (int i=0; i<ccLen; i++) {
                boolean found_bad = false;
                c = cc[i];
                for (int j=0; j<badLen; j++) {
                    badChar = badChars[j];
                    if (c == badChar) {
                        found_bad = true;
                        sb.append(replacements[j]);
                        break;
                    }
                }
                if (found_bad) {
                    continue;
                }
                // Codes 0-31 other than LF and CR become "?"; anything above 126 becomes a
                // numeric reference, e.g. 233 gives "&#233;".
                if ((c >= 32 && c <= 126) || c == 10 || c == 13 || c <= 31) {   // ASCII.
                    if (c <= 31 && c != 10 && c != 13) {
                        sb.append("?");
                    }
                    else {
                        sb.append(c);
                    }
                    continue;
                } else {
                    // The reference is the decimal value of the UTF-16 char.
                    sb.append("&#" + (int) c + ";");
                    continue;
                }
            }
            return (sb.toString());
        }
    }
}
