/*
 * Checks GzipUtils at its edges: null and empty input pass through compress and decompress
 * unchanged, while any real text fails with UnsupportedEncodingException because the charset it
 * names is not one the JVM knows.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class GzipUtilsTest {

    @Test
    public void compressAndDecompress() throws Exception {
        // null and "" come back as they are
        assertNull(GzipUtils.compress(null));
        assertEquals("", GzipUtils.compress(""));
        assertNull(GzipUtils.decompress(null));
        assertEquals("", GzipUtils.decompress(""));
        // text: the charset both use is a hidden string (""), which names no charset
        assertThrows(UnsupportedEncodingException.class, () -> GzipUtils.compress("abc"));
        assertThrows(UnsupportedEncodingException.class, () -> GzipUtils.decompress("abc"));
    }
}
