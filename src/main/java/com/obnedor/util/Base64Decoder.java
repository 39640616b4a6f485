package com.obnedor.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes what Base64Encoder writes back into the original string, reading the bytes as UTF-8.
 */
public class Base64Decoder {
    private final String input;

    public Base64Decoder(String s) {
        input = s;
    }

    /**
     * @throws Base64FormatException if the input is not Base64
     */
    public String processString() throws Base64FormatException {
        try {
            return new String(Base64.getDecoder().decode(input), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Base64FormatException("Not a Base64 string: " + e.getMessage());
        }
    }
}
