/*
 * Holds the single charset, UTF-8, that the codec uses for strings.
 */
package binary.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CodecCharset {

    /** Charset of the codec's string values. */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
