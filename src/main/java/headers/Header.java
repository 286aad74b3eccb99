package headers;

import ba.a_2;
import lf.q_2;
import util.StringDecoder;

/** HTTP header: a name and a value. */
public final class Header {
    public static final q_2 pseudoName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));
    public static final q_2 statusName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));
    public static final q_2 methodName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));
    public static final q_2 pathName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));
    public static final q_2 schemeName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));
    public static final q_2 authorityName = q_2.rw(StringDecoder.decode(new byte[]{}, ""));

    public final q_2 name;
    public final q_2 value;
    final int hpackSize;

    public Header(String name, String value) {
        this(q_2.rw(name), q_2.rw(value));
    }

    public Header(q_2 name, String value) {
        this(name, q_2.rw(value));
    }

    public Header(q_2 name, q_2 value) {
        this.name = name;
        this.value = value;
        this.hpackSize = 32 + name.size() + value.size();
    }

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
        return a_2.format(StringDecoder.decode(new byte[]{}, ""), name.utf8(), value.utf8());
    }
}
