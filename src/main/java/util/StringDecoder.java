/*
 * Turns byte arrays into strings with ISO-8859-1, which maps each byte value 0 to 255 to the char
 * of the same value.
 */
package util;

import java.nio.charset.StandardCharsets;

/**
 * Holds the code's hidden strings. It decodes nothing: the bytes come back as text, unchanged,
 * so every hidden string is the empty string its empty array gives.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        // So {0x41, 0x42} gives "AB".
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    public static String d(byte[] data, String key) {
        return decode(data, key);
    }
}
