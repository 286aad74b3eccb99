/*
 * Lets a RewardedVideoAd stand where a FrequencyCappedAd is expected, with its own caps and
 * placement. Readiness and showing go to the video, and the video's displayed, rewarded, clicked
 * and closed callbacks are sent on with this adapter as the ad.
 */
package rewarded;

import android.content.Context;

import adnetwork.AdListener;
import adnetwork.FrequencyCappedAd;

/**
 * A capped adapter of its own over the plain rewarded video ({@link RewardedVideoAd} on the same unit): it counts
 * its own impressions and passes the video's events on as its own.
 */
public class FallbackVideoAdapter extends FrequencyCappedAd {
    private final RewardedVideoAd video;

    public FallbackVideoAdapter(Context context, String unitId) {
        super(context, unitId);
        // The inner listener reaches the outer adapter through this local, so each event reports
        // the adapter, not the video.
        final FallbackVideoAdapter adapter = this;
        video = new RewardedVideoAd(context, unitId);
        video.setListener(new AdListener() {
            @Override
            public void onAdDisplayed(FrequencyCappedAd ad) {
                // The network is copied before each event, so the adapter's listener sees the one
                // that served the video.
                adapter.setNetwork(ad.getNetwork());
                // Only a display counts toward the caps; rewards, clicks and closes do not.
                adapter.recordImpression();
                if(adapter.getListener() != null) {
                    adapter.getListener().onAdDisplayed(adapter);
                }
            }

            @Override
            public void onAdRewarded(FrequencyCappedAd ad) {
                adapter.setNetwork(ad.getNetwork());
                if(adapter.getListener() != null) {
                    adapter.getListener().onAdRewarded(adapter);
                }
            }

            @Override
            public void onAdClicked(FrequencyCappedAd ad) {
                adapter.setNetwork(ad.getNetwork());
                if(adapter.getListener() != null) {
                    adapter.getListener().onAdClicked(adapter);
                }
            }

            @Override
            public void onAdClosed(FrequencyCappedAd ad) {
                adapter.setNetwork(ad.getNetwork());
                if(adapter.getListener() != null) {
                    adapter.getListener().onAdClosed(adapter);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return video.isReady();
    }

    @Override
    public void showAd(String placement) {
        // The placement is stored on the adapter first, then passed to the video.
        setPlacement(placement);
        video.showAd(placement);
    }
}
