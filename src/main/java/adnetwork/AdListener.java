package adnetwork;

public interface AdListener {

    void onAdLoaded(FrequencyCappedAd ad);
    void onAdFailed(FrequencyCappedAd ad);
    void onAdClicked(FrequencyCappedAd ad);
    void onAdClosed(FrequencyCappedAd ad);
}
