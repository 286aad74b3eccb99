/*
 * Checks the exact bytes ProtoWriter emits for each protobuf wire encoding: base-128 varints,
 * zigzag signed varints, little-endian fixed-width ints and IEEE floats, booleans, single bytes
 * and byte ranges. All writes append to one buffer in call order, and toByteArray returns them.
 */
package binary.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.junit.Test;

public class ProtoWriterTest {

    /**
     * Narrows int literals to bytes so expected arrays can be written in hex without casts; values
     * above 127 wrap to negative bytes.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void varintsAndZigZag() throws Exception {
        ProtoWriter w = new ProtoWriter();
        w.writeInt32(1);          // one byte
        w.writeInt32(300);        // 0b10_0101100 -> AC 02
        // 2^35 has zero in its low 35 bits, so it gives five 0x80 groups of seven bits, then 0x01.
        w.writeInt64(1L << 35);   // 80 80 80 80 80 01
        w.writeSInt32(-1);        // zigzag 1
        w.writeSInt32(2);         // zigzag 4
        w.writeSInt64(-2);        // zigzag 3
        assertArrayEquals(bytes(0x01, 0xAC, 0x02, 0x80, 0x80, 0x80, 0x80, 0x80, 0x01, 0x01, 0x04, 0x03),
                w.toByteArray());

        // a negative int32 is sign-extended to ten bytes
        ProtoWriter neg = new ProtoWriter();
        neg.writeInt32(-1);
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01), neg.toByteArray());
    }

    @Test
    public void fixedWidthAndBytes() throws Exception {
        ProtoWriter w = new ProtoWriter();
        w.writeFixed32(0x01020304);
        w.writeSFixed64(0x0102030405060708L);
        w.writeFloat(1.0f);       // 0x3F800000, little-endian
        w.writeDouble(-2.0);      // 0xC000000000000000
        w.writeBool(true);
        w.writeByte(0x1FF);       // low 8 bits only
        // Writes two bytes starting at offset 1, giving 8 and 7 but not 9, so the last argument is
        // a count, not an end index.
        w.writeBytesRange(bytes(9, 8, 7), 1, 2);
        assertArrayEquals(bytes(0x04, 0x03, 0x02, 0x01,
                0x08, 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01,
                0x00, 0x00, 0x80, 0x3F,
                0, 0, 0, 0, 0, 0, 0, 0xC0,
                0x01, 0xFF, 8, 7), w.toByteArray());

        // the string charset is a hidden string (""): no charset has that name
        assertThrows(UnsupportedEncodingException.class, () -> new ProtoWriter().writeString("a"));
    }
}
