/*
 * Ten public string constants, each assigned once in the static block from StringDecoder. Because
 * they are set at class initialisation rather than from literals, they are not compile-time
 * constants. Callers therefore read them from this class at run time instead of inlining them.
 */
package app.ads.applovin;

import util.StringDecoder;

public class AdEvents {

    public static final String BANNER;
    public static final String NATIVE;
    public static final String INTERSTITIAL;
    public static final String VIDEO;
    public static final String REQUEST;
    public static final String IMPRESSION;
    public static final String CLICK;
    public static final String REVENUE;
    public static final String REWARDED;
    public static final String CLOSE;

    static {
        BANNER = StringDecoder.decode(new byte[]{}, "");
        NATIVE = StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
        VIDEO = StringDecoder.decode(new byte[]{}, "");
        REQUEST = StringDecoder.decode(new byte[]{}, "");
        IMPRESSION = StringDecoder.decode(new byte[]{}, "");
        CLICK = StringDecoder.decode(new byte[]{}, "");
        REVENUE = StringDecoder.decode(new byte[]{}, "");
        REWARDED = StringDecoder.decode(new byte[]{}, "");
        CLOSE = StringDecoder.decode(new byte[]{}, "");
    }

}
