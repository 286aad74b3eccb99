/*
 * Wraps one Inneractive ad spot so a loaded full-screen ad can be handed out as an AdResult. The
 * constructor wires the spot's request listener and then requests the ad, so the SDK's answer
 * decides whether this object reaches the result callback or the error text reaches the error
 * callback. show records the listener and then displays the spot.
 */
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
 * A full-screen Inneractive ad on its own spot, requested when made: once loaded it goes to the result callback,
 * a failure to the error callback; shown, its listener (a T) is told what the ad does. The parameters, extras and
 * interstitial flag are taken and not used.
 */
public abstract class InneractiveFullscreenAd<T extends Ad> implements AdResult<T> {
    /**
     * One spot per instance, created as the object is built, before the constructor body runs.
     */
    protected final InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
    protected T listener;

    protected InneractiveFullscreenAd(String spotId, JSONObject params, Map<String, String> extras, boolean interstitial,
                                      final ResultCallback<AdResult<T>> resultCallback, final ErrorCallback errorCallback) {
        // Set before requestAd, so the answer to that request reaches this listener.
        spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                resultCallback.onResult(InneractiveFullscreenAd.this);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, String error) {
                errorCallback.onError(error);
            }
        });
        spot.requestAd(spotId);
    }

    @Override
    public void show(T listener) {
        // Stored in the protected field before showing, so subclasses can reach it while the ad is
        // on screen.
        this.listener = listener;
        spot.show();
    }
}
