/*
 * Converts number strings that use a comma as the decimal separator into a form Float can parse.
 * americanizeLocalizedDecimalString turns every comma into a dot and, when several dots result,
 * keeps only the last one, which parseLocalizedFloat then parses. createLocalizedFloat instead
 * hands the text to a locale's NumberFormat.
 */
package com.obnedor.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Utility class to help with parsing of non-US-style decimal-separator numbers (e.g. 3,14159 => 3.14159).
 *
 */

public class LocalizationTools {

    /**
     * For example "1.234,56" becomes "1.234.56", which has two dots, and deDot removes one to give
     * "1234.56".
     */
    public static String americanizeLocalizedDecimalString(String decimalStr) {
        String s = decimalStr.replace(',','.');
        int numDots = countDots(s);
        if (numDots > 1) {
            s = deDot(s, numDots - 1);
        }
        return s;
    }

    private static int countDots(String s) {
        int len = s.length();
        int dotCount = 0;
        char c;
        for (int i=0; i<len; i++) {
            c = s.charAt(i);
            if (c == '.') {
                dotCount++;
            }
        }
        return dotCount;
    }

    private static String deDot(String s, int numExtra) {
        char c;
        char[] oldCc = s.toCharArray();
        int oldLen = oldCc.length;
        int newLen = oldLen - numExtra;
        char[] newCc = new char[newLen];
        int newCounter = 1;
        boolean foundDot = false;
        // Copies from the end backwards so the first dot met is the rightmost one. newLen is the
        // source length minus the skipped dots, so the array fills exactly.
        for (int i= oldLen - 1; i>=0; i--) {
            c = oldCc[i];
            if (c == '.') {
                if (foundDot) {
                    continue;
                } else {
                    foundDot = true;
                }
            }
            newCc[newLen - (newCounter++)] = c;
        }
        return new String(newCc);
    }

    public static float parseLocalizedFloat(String s) {
        s = americanizeLocalizedDecimalString(s);
        return Float.parseFloat(s);
    }

    public static Float createLocalizedFloat(String value, Locale locale) throws ParseException {
		Float result = null;
		NumberFormat formatter = null;
        
        if (locale != null) {
            formatter = NumberFormat.getInstance(locale);
        } else {
            formatter = NumberFormat.getInstance(Locale.getDefault());
        }
        // With grouping on, a grouping separator is skipped instead of ending the parsed number.
        formatter.setGroupingUsed(true);

		// parse reads from the start of value and throws ParseException when no number begins
		// there.
		result = new Float(formatter.parse(value).floatValue());
		
		return result;
		
	}  
}
