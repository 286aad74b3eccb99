package binary.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import exception.CodecException;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Every schema key the codec reads (label, type, tag, field-number map) is a hidden string, so all are "".
 * A field's label and its type are then the one value under "", and a type named by a label is a message.
 */
public class BinaryCodecTest {

    // encoder: a field info with a "" entry can't pass validation, so fields carry none
    private static final String ENC = "{\"M\":{\"a\":{}}}";
    // decoder: "" holds the field-number map, which also holds the sub-message schema named "OPTIONAL"
    private static final String DEC = "{\"M\":{\"\":{\"1\":\"a\",\"2\":\"b\",\"3\":\"c\",\"16\":\"a\",\"OPTIONAL\":{}},"
            + "\"a\":{\"\":\"OPTIONAL\"},\"b\":{\"\":\"REQUIRED\"},\"c\":{\"\":\"REPEATED\"}}}";

    private static BinaryCodec codec() throws Exception {
        BinaryCodec codec = new BinaryCodec();
        codec.setSchemas(new JSONObject(ENC), new JSONObject(DEC));
        return codec;
    }

    @Test
    public void encodeAndDecodeWithHiddenKeys() throws Exception {
        BinaryCodec codec = codec();
        // a message without fields encodes to no bytes, and decodes back to itself
        byte[] empty = codec.encodeToBytes("M", "{}");
        assertEquals(0, empty.length);
        assertEquals("", codec.encodeToString("M", "{}"));
        assertEquals("{}", codec.decodeFromBytes("M", empty));

        // tag 1 (wire type 2) with length 0 is an empty sub-message; tags 2 and 3 name types with no
        // schema under "", so their values are null: b is left out, c gets one null entry
        byte[] data = {0x0A, 0x00, 0x12, 0x00, 0x1A, 0x00};
        assertEquals("{\"a\":{},\"c\":[null]}", codec.decodeFromBytes("M", data));
        assertEquals("{\"a\":{}}", codec.decodeFromString("M", "\n\u0000"));
    }

    @Test
    public void decodeReadsVarintKeysAndLengthsAndSkipsSubMessagesWithoutSchema() throws Exception {
        // b (no schema) with a 128-byte payload (length 0x80 0x01) is skipped whole; then a, as field 16 (key 0x82 0x01), empty
        byte[] data = new byte[3 + 128 + 3];
        data[0] = 0x12;
        data[1] = (byte) 0x80;
        data[2] = 0x01;
        data[131] = (byte) 0x82;
        data[132] = 0x01;
        assertEquals("{\"a\":{}}", codec().decodeFromBytes("M", data));
    }

    @Test
    public void errors() throws Exception {
        BinaryCodec codec = codec();
        // blank names and data: the codec's own CodecException
        assertThrows(CodecException.class, () -> codec.encodeToBytes(" ", "{}"));
        assertThrows(CodecException.class, () -> codec.encodeToBytes("M", ""));
        assertThrows(CodecException.class, () -> codec.decodeFromBytes("", new byte[]{0x0A}));
        assertThrows(CodecException.class, () -> codec.decodeFromBytes("M", null));
        // no schema for the class: CodecException on encode, JSONException on decode
        assertThrows(CodecException.class, () -> codec.encodeToBytes("N", "{}"));
        assertThrows(JSONException.class, () -> codec.decodeFromBytes("N", new byte[]{0x0A}));
        // any field: its label, type and tag are all read from the missing "" key
        assertThrows(JSONException.class, () -> codec.encodeToBytes("M", "{\"a\":1}"));
        // a label under "" is no sub-message schema
        codec.setSchemas(new JSONObject(DEC), new JSONObject(DEC));
        assertThrows(JSONException.class, () -> codec.encodeToBytes("M", "{}"));
        // a field number the schema has no name for
        assertThrows(JSONException.class, () -> codec.decodeFromBytes("M", new byte[]{0x22}));
    }
}
