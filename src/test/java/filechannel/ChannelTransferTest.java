/*
 * Checks ChannelTransfer, which moves byte ranges between the FileChannel it wraps and another
 * channel: copyFrom writes into the wrapped file at a position, copyTo reads from it, and a count
 * larger than the source holds is refused.
 */
package filechannel;

import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import channel.SizedByteChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChannelTransferTest {
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesARangeFromAndToAFileChannel() throws IOException {
        Path file = tmp.newFile().toPath();
        Path other = tmp.newFile().toPath();
        Files.write(file, "0123456789".getBytes());
        Files.write(other, "abcdef".getBytes());
        try (FileChannel channel = FileChannel.open(file, READ, WRITE);
             FileChannel otherChannel = FileChannel.open(other, READ, WRITE)) {
            SizedByteChannel sized = sized(otherChannel);
            ChannelTransfer transfer = new ChannelTransfer(channel);

            // The six bytes of abcdef go into the file from position 2, replacing 234567 and
            // leaving 01 before them and 89 after.
            transfer.copyFrom(2, sized, 6);
            assertEquals("01abcdef89", new String(Files.readAllBytes(file)));

            // Truncating to 0 also moves the channel's position back from 6 to 0, so the next
            // write lands at the start.
            otherChannel.truncate(0);
            // Positions 3 to 6 of 01abcdef89 hold bcde.
            transfer.copyTo(3, sized, 4);
            assertEquals("bcde", new String(Files.readAllBytes(other)));

            try {
                // After the last copy the source's size is 4.
                transfer.copyFrom(0, sized, 5); // more than the source holds
                fail();
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }

    /**
     * Each call goes straight to the FileChannel, so reads and writes move that channel's own
     * position.
     */
    private static SizedByteChannel sized(FileChannel channel) {
        return new SizedByteChannel() {
            @Override public long size() throws IOException {
                return channel.size();
            }

            @Override public int read(ByteBuffer dst) throws IOException {
                return channel.read(dst);
            }

            @Override public int write(ByteBuffer src) throws IOException {
                return channel.write(src);
            }

            @Override public boolean isOpen() {
                return channel.isOpen();
            }

            @Override public void close() throws IOException {
                channel.close();
            }
        };
    }
}
