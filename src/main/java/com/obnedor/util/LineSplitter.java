/*
 * Breaks a string into lines whose pixel width, measured by the given FontMetrics, fits a limit,
 * and appends them in order to the caller's list. splitText cuts at the last fitting space, then
 * at the first newline, adds the piece and recurses on the rest, one call per output line.
 */
package com.obnedor.util;

import java.awt.FontMetrics;
import java.util.List;

/**
 * Utility to split a long String into multiple smaller String objects, based on a fixed number of pixels
 * (font height is ignored).
 */
public class LineSplitter {

    public LineSplitter() {
        super();
    }

    public void splitText( String msg, int maxWidth, List<String> stringList, FontMetrics fontMetrics ) {

        if ( msg != null && !msg.trim().equals( "" )) {

            String text1 = msg;
            String text2 = "";

            if ( getLength( msg, fontMetrics ) > maxWidth - 1 ) {

                int spaceIndex = lastFittingIndexOf( " ", msg, maxWidth, fontMetrics );

                if ( spaceIndex != -1 ) {
                    text1 = msg.substring( 0, spaceIndex );

                    text2 = msg.substring( spaceIndex + 1, msg.length() );
                } else {
                    text1 = msg;
                    text2 = "";
                }
            }

            // Text after a newline moves to the front of the remainder, joined with a space, so
            // "ab\ncd" with remainder "ef" gives "ab" and then continues on "cd ef".
            int retIndex = text1.indexOf("\n");

            if (retIndex != -1) {
                text2 = text1.substring(retIndex + 1) + " " + text2;
                text1 = text1.substring(0, retIndex);

                stringList.add(text1);
            } else {
                stringList.add(text1);
            }

            // Recursion ends once the remainder is empty or only whitespace.
            splitText( text2, maxWidth, stringList, fontMetrics );
        }
    }

    private int getLength( String msg, FontMetrics fontMetrics ) {
        return fontMetrics.stringWidth( msg );
    }

    private int lastFittingIndexOf( String needle,
                                    String haystack,
                                    int maxWidth,
                                    FontMetrics fontMetrics ) {

        int lastIdxOf = haystack.lastIndexOf( needle );

        if ( lastIdxOf == -1 ) {
            return -1;
        }

        String substr = haystack.substring( 0, lastIdxOf );

        int len = getLength( substr, fontMetrics );

        // Steps back space by space until the prefix fits; if the earlier space is at index 0 or
        // there is none, the current space is kept even when its prefix is still too wide.
        while ( len > maxWidth && lastIdxOf > 0 ) {
            int lastIdxOfTmp = haystack.lastIndexOf( needle, lastIdxOf - 1 );

            if ( lastIdxOfTmp <= 0 ) {
                break;
            }

            lastIdxOf = lastIdxOfTmp;

            substr = haystack.substring( 0, lastIdxOf );

            len = getLength( substr, fontMetrics );

        }

        return lastIdxOf;

    }

}
