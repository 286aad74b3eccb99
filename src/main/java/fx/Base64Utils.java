/*
 * Wraps Android's Base64: encoding without line breaks, and decoding with default flags, which
 * accept wrapped input, unless other flags are given.
 */
package fx;

import android.util.Base64;

/** Base64 helper. */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return decode(text, Base64.DEFAULT);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
