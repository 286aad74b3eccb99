package adnetwork;

import strings.StringDecoder;

public class AdConstants {

    public static final String mediationType;
    public static final String miscType;

    static {
        mediationType = StringDecoder.decode(new byte[]{}, "");
        miscType = StringDecoder.decode(new byte[]{}, "");
    }

    public AdConstants(){

    }
}
