package rewarded;

import adnetwork.AdListener;
import adnetwork.FrequencyCappedAd;

class FallbackVideoAdapter$1 implements AdListener {
    final FallbackVideoAdapter adapter;

    FallbackVideoAdapter$1(FallbackVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(FrequencyCappedAd ad) {
        adapter.setNetwork(ad.getNetwork());
        adapter.recordImpression();
        if(adapter.getListener() != null) {
            adapter.getListener().onAdLoaded(adapter);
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
}
