package ads.inneractive;

import ads.Ad;
import ads.AdResult;
import ads.ErrorCallback;
import ads.ResultCallback;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * A full-screen Inneractive ad on its own spot; its listener (a T) is told what the ad does. Nothing in the tree
 * loads one, so the spot id, parameters and load callbacks are taken and not used.
 */
public abstract class InneractiveFullscreenAd<T extends Ad> {
    protected final InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
    protected T listener;

    protected InneractiveFullscreenAd(String spotId, JSONObject params, Map<String, String> extras, boolean interstitial,
                                      ResultCallback<AdResult<T>> resultCallback, ErrorCallback errorCallback) {
    }
}
