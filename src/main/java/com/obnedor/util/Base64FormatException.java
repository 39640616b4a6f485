/*
 * Checked exception carrying only a message; DataToTextUtils catches it from Base64Decoder.
 */
package com.obnedor.util;

public class Base64FormatException extends Exception {
    public Base64FormatException(String s) {
        super(s);
    }
}
