/*
 * Holds the banner, interstitial and rewarded ad unit ids for two sets as public static strings.
 * The literal initializers do not last: when the class initializes, the static block overwrites
 * all six fields with values from StringDecoder, so any read after class loading sees those
 * values. The fields are not final, so other code can reassign them.
 */
package ads;

import util.StringDecoder;

public class AdUnitIds {

    public static String bannerUnitId = "MAX_UNIT_ID_BANNER";
    public static String interstitialUnitId = "MAX_UNIT_ID_INTERSTITIAL";
    public static String rewardUnitId = "MAX_UNIT_ID_REWARD";

    public static String netOptBannerUnitId = "NET_OPT_MAX_UNIT_ID_BANNER";
    public static String netOptInterstitialUnitId = "NET_OPT_MAX_UNIT_ID_INTERSTITIAL";
    public static String netOptRewardUnitId = "NET_OPT_MAX_UNIT_ID_REWARD";

    static {
        bannerUnitId = StringDecoder.decode(new byte[]{}, "");
        interstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        rewardUnitId = StringDecoder.decode(new byte[]{}, "");

        netOptBannerUnitId = StringDecoder.decode(new byte[]{}, "");
        netOptInterstitialUnitId = StringDecoder.decode(new byte[]{}, "");
        netOptRewardUnitId = StringDecoder.decode(new byte[]{}, "");
    }
}
