/*
 * Wraps a full-screen ad spot as a rewarded ad: the constructor hands setup to the shared
 * full-screen base and registers this object as the spot's rewarded listener, so reward events
 * come back through onAdRewarded.
 */
package ads.inneractive;

import ads.AdResult;
import ads.ErrorCallback;
import ads.ResultCallback;
import ads.RewardListener;
import ads.Rewardable;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;

import java.util.Map;

import org.json.JSONObject;

public class InneractiveRewardedAd extends InneractiveFullscreenAd<RewardListener> implements Rewardable, InneractiveFullScreenAdRewardedListener {
    public InneractiveRewardedAd(String spotId, JSONObject params, Map<String, String> extras, ResultCallback<AdResult<RewardListener>> resultCallback, ErrorCallback errorCallback) {
        super(spotId, params, extras, false, resultCallback, errorCallback);
        this.spot.setRewardedListener(this);
    }

    /**
     * Forwards the reward event to whatever listener the base holds; while no listener is set the
     * reward is dropped.
     */
    @Override
    public void onAdRewarded(InneractiveAdSpot adSpot) {
        if (this.listener != null) {
            this.listener.onReward();
        }
    }
}
