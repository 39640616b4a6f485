/*
 * Immutable view of the range [start, end) of a char array it shares; slices and merges build new
 * views over the same array without copying characters.
 */
package com.obnedor.util;

public class CharraySub {
    public final int start;
    public final int end;
    public final int length;
    public final char[] cc;
    public static final CharraySub EMPTY_CHARRAY_SUB = new CharraySub(0, 0, new char[] {});

    public CharraySub(int st, int nd, char[] c) {
        start = st;
        end = nd;
        cc = c;
        
        length = end - start;
    }

    public CharraySub copy(CharraySub c) {
        return new CharraySub(c.start, c.end, c.cc);
    }

    /**
     * @param startingIndex zero-based
     */
    public CharraySub subArray(int startingIndex, int capIndex) {
        // Indexes are relative to start: on a view starting at 10, subArray(2, 5) covers array
        // positions 12 to 14.
        CharraySub retVal = new CharraySub(start + startingIndex, start + capIndex, cc);
        return retVal;
    }

    public CharraySub subArray(int startingIndex) {
        return subArray(startingIndex, length);
    }

    public CharraySub combine(CharraySub cs) {
        // Spans from the lower start to the higher end but reads from this view's array.
        CharraySub retVal = new CharraySub(Math.min(cs.start, start), Math.max(cs.end, end), cc);
        return retVal;
    }

    public int lastIndexOf(char needle) {
        return lastIndexOf(needle, length - 1);
    }

    /**
     * Returns a position in cc counted from the array's beginning, not from start; startingIndex
     * is relative, and the scan runs down to start.
     */
    public int lastIndexOf(char needle, int startingIndex) {
        int lastIndexOf = -1;
        for (int i = startingIndex + start; i >= start; i--) {
            char thisChar = cc[i];
            if (thisChar == needle) {
                lastIndexOf = i;
                break;
            }
        }
        return lastIndexOf;
    }

    public int indexOf(char needle) {
        int indexOf = -1;
        // Also counted from the array's beginning: with start 4 over "abcdefghij", indexOf('f')
        // returns 5, and -1 when absent.
        for (int i = start; i < end; i++) {
            char thisChar = cc[i];
            if (thisChar == needle) {
                indexOf = i;
                break;
            }
        }
        return indexOf;
    }

    @Override
    public String toString() {
        return new StringBuilder("CharraySub: ").append(cc, start, length).toString();
    }
}
