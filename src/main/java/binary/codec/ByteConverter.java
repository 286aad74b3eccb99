/*
 * Thin static wrappers that turn ints and longs into byte arrays and back by delegating to
 * ByteUtils. Byte order and array length are whatever ByteUtils uses.
 */
package binary.codec;

import app.util.ByteUtils;

public class ByteConverter {

	public static byte[] encodeIntBytes(int value) {
		return ByteUtils.intToBytes(value);
       }



       public static int decodeInt(byte[] valueBytes) {
              return ByteUtils.bytesToInt(valueBytes);
       }

       /**
        * Calls the same ByteUtils method as encodeIntBytes, so the two produce identical bytes;
        * the same holds for each Alt pair below.
        */
       public static byte[] encodeIntBytesAlt(int value) {
              return ByteUtils.intToBytes(value);
       }

       public static int decodeIntAlt(byte[] valueBytes) {
                     return ByteUtils.bytesToInt(valueBytes);
       }

       public static byte[] encodeLongBytes(long value) {
                     return ByteUtils.longToBytes(value);
       }

       public static long decodeLong(byte[] valueBytes) {
                     return ByteUtils.bytesToLong(valueBytes);
       }

       public static byte[] encodeLongBytesAlt(long value) {
              return ByteUtils.longToBytes(value);
       }

       public static long decodeLongAlt(byte[] valueBytes) {
                     return ByteUtils.bytesToLong(valueBytes);
       }

}
