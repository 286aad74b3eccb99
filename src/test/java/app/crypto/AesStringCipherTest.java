/*
 * Checks that AesStringCipher returns null on bad input and prints its failures to System.err. The
 * test captures that stream and reads it after each call.
 */
package app.crypto;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesStringCipherTest {
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    @After
    public void restore() {
        System.setErr(err);
    }

    /**
     * Returns what was printed and empties the buffer, so each check sees only the latest call's
     * output.
     */
    private String failures() {
        String text = errors.toString();
        errors.reset();
        return text;
    }

    @Test
    public void emptyKeyGivesNullWithoutTryingTheCipher() {
        System.setErr(new PrintStream(errors, true));
        assertNull(AesStringCipher.encrypt("text", ""));
        // Nothing printed shows the empty key is turned away before any cipher work starts.
        assertEquals("", failures());
    }

    @Test
    public void paddedTruncatedOrExactKeyEndsOnTheHiddenCharsetError() {
        // the key's charset name is hidden (""), so getBytes fails after the key is padded or cut
        System.setErr(new PrintStream(errors, true));
        // Keys shorter than, exactly, and longer than 16 characters, so both padding and
        // truncation are covered.
        for (String key : new String[]{"short", "0123456789abcdef", "0123456789abcdef-longer"}) {
            assertNull(AesStringCipher.encrypt("text", key));
            assertTrue(failures().contains("UnsupportedEncodingException"));
            assertNull(AesStringCipher.decrypt("dGV4dA==", key));
            assertTrue(failures().contains("UnsupportedEncodingException"));
        }
        // decrypt has no empty-key check: "" is padded and ends on the same error
        assertNull(AesStringCipher.decrypt("dGV4dA==", ""));
        assertTrue(failures().contains("UnsupportedEncodingException"));
    }
}
