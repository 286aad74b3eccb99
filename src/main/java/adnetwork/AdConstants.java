/*
 * Holds two shared string constants, each produced once by StringDecoder when the class is first
 * loaded.
 */
package adnetwork;

import util.StringDecoder;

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
