package ads.inneractive;

import ads.Ad;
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
    public InneractiveRewardedAd(String str, JSONObject json, Map<String, String> map, ResultCallback<AdResult<RewardListener>> resultCallback, ErrorCallback errorCallback) {
        super(str, json, map, false, resultCallback, errorCallback);
        this.spot.setRewardedListener(this);
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot adSpot) {
        Ad ad = this.listener;
        if (ad != null) {
            ((RewardListener) ad).onReward();
        }
    }
}
