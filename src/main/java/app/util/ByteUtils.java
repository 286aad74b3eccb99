/*
 * Converts ints and longs to and from big-endian byte arrays with ByteBuffer; intToBytes(1) gives
 * {0, 0, 0, 1}.
 */
package app.util;

import java.nio.ByteBuffer;

/** Big-endian byte forms of ints and longs, as ByteBuffer reads them. */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads only the first four bytes; a shorter array throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }
}
