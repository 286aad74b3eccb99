/*
 * Callbacks for an ad's display, reward, click and close, each receiving the ad.
 */
package adnetwork;

public interface AdListener {

    void onAdDisplayed(FrequencyCappedAd ad);
    void onAdRewarded(FrequencyCappedAd ad);
    void onAdClicked(FrequencyCappedAd ad);
    void onAdClosed(FrequencyCappedAd ad);
}
