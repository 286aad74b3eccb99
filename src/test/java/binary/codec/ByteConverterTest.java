/*
 * Checks ByteConverter's int and long codecs. The main encoders are pinned to a byte layout by 258
 * landing as 1, 2 in the lowest bytes. The main and Alt encoder/decoder pairs must each round-trip
 * zero, -1, a mid value and the type's extremes. The Alt pair is checked only against itself,
 * never for a byte order.
 */
package binary.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteConverterTest {

    @Test
    public void intsAndLongsRoundTripBigEndian() {
        // big-endian, the order the decoder's ByteBuffer reads
        assertArrayEquals(new byte[]{0, 0, 1, 2}, ByteConverter.encodeIntBytes(258));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 1, 2}, ByteConverter.encodeLongBytes(258L));
        for (int v : new int[]{0, -1, 300, Integer.MIN_VALUE, Integer.MAX_VALUE}) {
            assertEquals(v, ByteConverter.decodeInt(ByteConverter.encodeIntBytes(v)));
            assertEquals(v, ByteConverter.decodeIntAlt(ByteConverter.encodeIntBytesAlt(v)));
        }
        for (long v : new long[]{0L, -1L, 1L << 40, Long.MIN_VALUE, Long.MAX_VALUE}) {
            assertEquals(v, ByteConverter.decodeLong(ByteConverter.encodeLongBytes(v)));
            assertEquals(v, ByteConverter.decodeLongAlt(ByteConverter.encodeLongBytesAlt(v)));
        }
    }
}
