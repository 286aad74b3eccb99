/*
 * Wraps a FileChannel to move an exact byte count to or from a SizedByteChannel at a given file
 * position. copyFrom writes into the file and copyTo reads out of it. Both loop because a single
 * transfer call may move fewer bytes than asked.
 */
package filechannel;

import java.io.IOException;
import java.nio.channels.FileChannel;

import channel.SizedByteChannel;

final class ChannelTransfer {

    private final FileChannel channel;

    ChannelTransfer(FileChannel channel) {
        this.channel = channel;
    }

    public void copyFrom(long from, SizedByteChannel src, long count) throws IOException {
        // The count must not exceed what src reports as its size.
        if (count < 0 || count > src.size())
            throw new IndexOutOfBoundsException();

        long countRemaining = count;
        long position = from;
        while (countRemaining > 0) {
            // For example, count 10 with a first transfer of 6 moves the position to from plus 6
            // and leaves 4 for the next pass.
            long written = channel.transferFrom(src, position, countRemaining);
            position += written;
            countRemaining -= written;
        }
    }

    public void copyTo(long from, SizedByteChannel dest, long count) throws IOException {
        // Only a negative count is rejected here; no size check is made against dest.
        if (count < 0)
            throw new IndexOutOfBoundsException();

        long countRemaining = count;
        long position = from;
        while (countRemaining > 0) {
            long read = channel.transferTo(position, countRemaining, dest);
            position += read;
            countRemaining -= read;
        }
    }

}
