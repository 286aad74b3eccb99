/*
 * Declares a ByteChannel that also reports its total size, which may throw IOException.
 */
package channel;

import java.io.IOException;
import java.nio.channels.ByteChannel;

/** A byte channel that can be read and written and knows its size in bytes. */
public interface SizedByteChannel extends ByteChannel {
    long size() throws IOException;
}
