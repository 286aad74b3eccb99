/*
 * Models one HTTP header as a UTF-8 byte-string name and value, with a precomputed size used for
 * header table accounting. The static names are fixed byte strings for callers to reuse. Equality,
 * hashing and string form depend only on the name and value.
 */
package headers;

import okhttp3.internal.Util;
import okio.ByteString;
import util.StringDecoder;

/** HTTP header: a name and a value. */
public final class Header {
    public static final ByteString pseudoName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString statusName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString methodName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString pathName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString schemeName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));
    public static final ByteString authorityName = ByteString.encodeUtf8(StringDecoder.decode(new byte[]{}, ""));

    public final ByteString name;
    public final ByteString value;
    /**
     * Entry size: the byte lengths of name and value plus 32, so a 4-byte name with a 3-byte value
     * gives 39.
     */
    final int hpackSize;

    /**
     * The String overloads UTF-8 encode their arguments and chain to the byte-string constructor,
     * which alone computes the size.
     */
    public Header(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, String value) {
        this(name, ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.hpackSize = 32 + name.size() + value.size();
    }

    /**
     * The size is left out, since it follows from name and value.
     */
    @Override public boolean equals(Object other) {
        if (other instanceof Header) {
            Header that = (Header) other;
            return this.name.equals(that.name)
                    && this.value.equals(that.value);
        }
        return false;
    }

    @Override public int hashCode() {
        int result = 17;
        result = 31 * result + name.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    @Override public String toString() {
        return Util.format(StringDecoder.decode(new byte[]{}, ""), name.utf8(), value.utf8());
    }
}
