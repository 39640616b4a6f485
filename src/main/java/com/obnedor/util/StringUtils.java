package com.obnedor.util;

/**
 * String helpers: natural ordering and skipping a repeated prefix.
 */
public class StringUtils {

    private StringUtils() {}

    /**
     * Compares so that runs of digits count by their number value: "id2" comes before "id10".
     * Other text compares char by char. Strings that only differ in leading zeros fall back to
     * String.compareTo, so the result is 0 only for equal strings.
     */
    public static int compareNatural(String s1, String s2) {
        int len1 = s1.length();
        int len2 = s2.length();
        int i1 = 0;
        int i2 = 0;
        while (i1 < len1 && i2 < len2) {
            char c1 = s1.charAt(i1);
            char c2 = s2.charAt(i2);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = i1;
                while (end1 < len1 && Character.isDigit(s1.charAt(end1))) end1++;
                int end2 = i2;
                while (end2 < len2 && Character.isDigit(s2.charAt(end2))) end2++;
                // Drop leading zeros, then the longer run is the larger number.
                int start1 = i1;
                while (start1 < end1 - 1 && s1.charAt(start1) == '0') start1++;
                int start2 = i2;
                while (start2 < end2 - 1 && s2.charAt(start2) == '0') start2++;
                int diff = (end1 - start1) - (end2 - start2);
                if (diff != 0) return diff;
                for (int k = 0; k < end1 - start1; k++) {
                    diff = s1.charAt(start1 + k) - s2.charAt(start2 + k);
                    if (diff != 0) return diff;
                }
                i1 = end1;
                i2 = end2;
            } else {
                if (c1 != c2) return c1 - c2;
                i1++;
                i2++;
            }
        }
        if (i1 < len1) return 1;
        if (i2 < len2) return -1;
        return s1.compareTo(s2);
    }

    /**
     * Returns the index just past the whole copies of prefix that s starts with, for example
     * indexOfNot("\t\tname", "\t") gives 2. It is 0 when prefix is null or empty, and -1 when
     * s is nothing but copies of prefix.
     */
    public static int indexOfNot(String s, String prefix) {
        if (prefix == null || prefix.length() == 0) return 0;
        int index = 0;
        while (s.startsWith(prefix, index)) index += prefix.length();
        return (index < s.length()) ? index : -1;
    }
}
