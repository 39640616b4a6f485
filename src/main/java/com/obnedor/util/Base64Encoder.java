package com.obnedor.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes a string as Base64 on one line, without line breaks. The text is taken as UTF-8 bytes;
 * Base64Decoder reverses it.
 */
public class Base64Encoder {
    private final String input;

    public Base64Encoder(String s) {
        input = s;
    }

    public String processString() {
        return Base64.getEncoder().encodeToString(input.getBytes(StandardCharsets.UTF_8));
    }
}
