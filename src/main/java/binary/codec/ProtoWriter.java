package binary.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.StringDecoder;

public final class ProtoWriter {

    public static final int FIXED32_SIZE = 4;

    public static final int FIXED64_SIZE = 8;

    /**
     * bytes out.
     */
    private ByteArrayOutputStream out;


    public ProtoWriter()
    {
    	out = new ByteArrayOutputStream();
    }

    /**
     * Return a byte array version of the data in this output stream.
     * 
     * @return the byte array.
     */
    public byte[] toByteArray() {
        return this.out.toByteArray();
    }

    /**
     * Writes a double. Fixed64 in proto spec, but named for Java ease of use.
     * 
     * @param value
     *            the value to write
     */
    public void writeDouble(double value) {
        this.writeFixed64(Double.doubleToRawLongBits(value));

    }

    /**
     * Writes a float. Fixed32 in proto spec, but named for Java ease of use.
     * 
     * @param value
     *            the value to write
     */
    public void writeFloat(float value) {
        this.writeFixed32(Float.floatToRawIntBits(value));
    }

    /**
     * Writes a 64-bit int with protobuf "int64" format.
     *
     * @param value
     *            the value to write
     */
    public void writeInt64(long value) throws IOException {
        this.writeVarint64(value);
    }

    public void writeInt64Alt(long value) {
        this.writeVarint64(value);
    }

    /**
     * Writes a 32-bit int with protobuf "int32" format.
     *
     * @param value
     *            the value to write
     */
    public void writeInt32(int value) {
        /*
         * Mask such that the upper 25 bits are all 0 when the value is
         * representable by 7 bits.
         */
        if ((value & (0xffffffff << 7)) == 0) {
            // Only once byte.
            this.writeByte(value);
        } else if (value < 0) {
            // Negative values are assumed to be sign-extended 64-bit values,
            // and are
            // therefore always expanded to the full 10 bytes.
            this.writeVarint64(value);
        } else {
            this.writeVarint32(value);
        }

    }

    /**
     * Writes a fixed 64-bit integer, little-endian.
     */
    public void writeFixed64Value(long value) throws IOException {
        this.writeFixed64(value);
    }

    /**
     * Writes a fixed 32-bit integer, little-endian.
     */
    public void writeFixed32Value(int value) throws IOException {
        this.writeFixed32(value);
    }

    public void writeBool(boolean value) throws IOException {
        this.writeByte(value ? 1 : 0);
    }

    public void writeString(String value) throws IOException {
        byte[] bytes = value.getBytes(StringDecoder.decode(new byte[]{}, ""));
        this.writeVarint32(bytes.length);
        this.writeBytes(bytes);
    }

    public void writeRawVarint32(int value) throws IOException {
        this.writeVarint32(value);
    }

    public void writeInt32Alt(int value) throws IOException {
        this.writeInt32(value);
    }

    /**
     * Writes a signed fixed 32-bit integer, little-endian.
     */
    public void writeSFixed32(int value) throws IOException {
        this.writeFixed32(value);
    }

    /**
     * Writes a signed fixed 64-bit integer, little-endian.
     */
    public void writeSFixed64(long value) throws IOException {
        this.writeFixed64(value);
    }

    /**
     * Write a 32-bit integer in ZigZag encoding.
     */
    public void writeSInt32(int value) {
        this.writeVarint32(encodeZigZag32(value));
    }

    /**
     * Write a 64-bit integer in ZigZag encoding.
     */
    public void writeSInt64(long value) throws IOException {
        this.writeVarint64(encodeZigZag64(value));
    }

    public void writeRawByte(final byte value) {

        this.out.write(value);

    }
    /**
     * Writes the low 8 bits of the value.
     *
     * @param value
     *            byte value.
     */
    public void writeByte(int value) {
        this.writeRawByte((byte) value);
    }

    /**
     * Writes the whole byte array into the output.
     */
    public void writeBytes(byte[] value) {
        this.writeBytesRange(value, 0, value.length);
    }

    /**
     * Writes a part of the byte array into our output stream.
     * 
     * @param value
     *            byte array to write
     * @param offset
     *            where to start writing from
     * @param length
     *            length to write
     */
    public void writeBytesRange(byte[] value, int offset, int length) {
        this.out.write(value, offset, length);
    }

    /**
     * Protobuf VARINT32.
     *
     */
    public void writeVarint32(int value) {
        while ((value & 0xffffff80) != 0) {
            this.writeByte((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
    }

    /**
     * Protobuf VARINT64.
     *
     */
    public void writeVarint64(long value) {
        while ((value & 0xffffffffffffff80L) != 0) {
            this.writeByte(((int) value & 0x7f) | 0x80);
            value >>>= 7;
        }
        this.writeByte((int) value);
    }

    /**
     * Writes a fixed 32-bit integer, little-endian.
     */
    public void writeFixed32(int value) {
    	this.writeByte((value >> 0) & 0xFF);
        this.writeByte((value >> 8) & 0xFF);
        this.writeByte((value >> 16) & 0xFF);
        this.writeByte((value >> 24) & 0xFF);

    }

    /**
     * Writes a fixed 64-bit integer, little-endian.
     * 
     * @param value
     *            To write.
     */
    public void writeFixed64(long value) {
        this.writeByte((int) (value >> 0) & 0xFF);
        this.writeByte((int) (value >> 8) & 0xFF);
        this.writeByte((int) (value >> 16) & 0xFF);
        this.writeByte((int) (value >> 24) & 0xFF);
        this.writeByte((int) (value >> 32) & 0xFF);
        this.writeByte((int) (value >> 40) & 0xFF);
        this.writeByte((int) (value >> 48) & 0xFF);
        this.writeByte((int) (value >> 56) & 0xFF);
    }

    /**
     * Compositional.
     *
     * @param value
     *            to encode.
     * @return number of bytes encoding the value takes.
     */
    public static int computeVarint32Size(int value) {
        // Mask such that the upper 25 bits are all 0 when the value is
        // representable by 7 bits.
        if ((value & (0xffffffff << 7)) == 0) {
            return 1;
        }

        // ... the upper 18 bits are all 0 when the value is
        // representable by 14 bits.
        if ((value & (0xffffffff << 14)) == 0) {
            return 2;
        }

        if ((value & (0xffffffff << 21)) == 0) {
            return 3;
        }

        if ((value & (0xffffffff << 28)) == 0) {
            return 4;
        }

        return 5;
    }

    /**
     * Encodes a int32 value in ZigZag encoding.
     * 
     * @param value
     *            to encode
     * @return zigzag encoded value
     */
    public static int encodeZigZag32(int value) {
        return (value << 1) ^ (value >> 31);
    }

    /**
     * Number of bytes the varint encoding of a 64-bit value takes.
     *
     * @param value
     *            to encode.
     * @return number of bytes.
     */
    public static int computeVarint64Size(long value) {

        if ((value & (0xffffffffffffffffL << 7)) == 0) {
            return 1;
        }

        if ((value & (0xffffffffffffffffL << 14)) == 0) {
            return 2;
        }

        if ((value & (0xffffffffffffffffL << 21)) == 0) {
            return 3;
        }

        if ((value & (0xffffffffffffffffL << 28)) == 0) {
            return 4;
        }
        if ((value & (0xffffffffffffffffL << 35)) == 0) {
            return 5;
        }

        if ((value & (0xffffffffffffffffL << 42)) == 0) {
            return 6;
        }

        if ((value & (0xffffffffffffffffL << 49)) == 0) {
            return 7;
        }

        if ((value & (0xffffffffffffffffL << 56)) == 0) {
            return 8;
        }

        if ((value & (0xffffffffffffffffL << 63)) == 0) {
            return 9;
        }

        // Anything bigger needs 10 bytes
        return 10;
    }

    /**
     * Encodes a 64-bit int value in ZigZag encoding.
     * 
     * @param value
     *            to encode
     * @return zigzag encoded value
     */
    public static long encodeZigZag64(long value) {
        return (value << 1) ^ (value >> 63);
    }
}
