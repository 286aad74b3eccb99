/*
 * Callback contract for one ad format's lifecycle events, each reporting the placement involved.
 */
package ads;

public interface AdListener {

    void onAdLoaded(String placement);

    void onAdLoadFailed(String placement);

    void onAdDisplayed(String placement);

    void onAdHidden(String placement);

    void onAdClicked(String placement);

    void onAdRewarded(String placement);

}
