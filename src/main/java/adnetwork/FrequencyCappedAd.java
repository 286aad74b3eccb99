/*
 * Base class for an ad unit whose showing is limited by two caps: one per window and one in total.
 * Subclasses supply showAd and isReady. The protected recordImpression raises both counts and
 * stores the total through AppUtils, under a key built from a static prefix and the unit id. The
 * constructor reads that stored total back, so the total cap holds across instances that share a
 * unit id. The window count lives only in memory, until resetWindow or reset clears it. canShow
 * joins readiness with isLimited. Listener, placement and network are only stored here for other
 * code to read.
 */
package adnetwork;

import android.content.Context;
import android.util.Log;

import app.util2.AppUtils;
import util.StringDecoder;

public abstract class FrequencyCappedAd {

    private final String TAG = StringDecoder.decode(new byte[]{},
            "");

    private Context context;
    private AdListener listener;
    /**
     * A cap of zero or below, including the default -1, disables that limit in isLimited and
     * isNearLimit.
     */
    private int totalCap = -1;
    private int windowCap = -1;
    private int windowCount = 0;
    private int totalCount = 0;
    private String unitId = "";
    private String network = "";
    private String placement = "";

    private static String prefix = StringDecoder.decode(new byte[]{}, "");

    public FrequencyCappedAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
        // only the total count is persisted; the window count starts at zero
        this.totalCount = AppUtils.getInt(context, buildStorageKey(), 0);
    }

    public abstract void showAd(String placement);

    public abstract boolean isReady();

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return this.listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return this.placement;
    }

    public AdListener getCurrentListener() {
        return this.listener;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNetwork() {
        return this.network;
    }

    /**
     * Instances built with the same unitId read and write one shared stored count.
     */
    private String buildStorageKey() {
        return prefix + unitId;
    }

    private void saveCount() {
        AppUtils.putInt(context, buildStorageKey(), totalCount);
    }

    public boolean isLimited() {

        // A limit applies once the count reaches its cap; for example, windowCap 3 with
        // windowCount 3 gives true.
        boolean isLimitedByWindow = windowCap > 0 && windowCount >= windowCap;
        boolean isLimitedByTotal = totalCap > 0 && totalCount >= totalCap;

        boolean isLimited = isLimitedByWindow || isLimitedByTotal;

        Log.v(TAG,
                StringDecoder.decode(new byte[]{}, "") + unitId + StringDecoder.decode(new byte[]{}, "") + isLimited + StringDecoder.decode(new byte[]{}, "") + windowCount +
                StringDecoder.decode(new byte[]{}, "") + windowCap +
                StringDecoder.decode(new byte[]{}, "") + totalCount +
                StringDecoder.decode(new byte[]{}, "") + totalCap);

        return isLimited;
    }

    public boolean isNearLimit() {
        // This is true one impression before the cap; for example, totalCap 5 with totalCount 4
        // gives true, and a cap of 1 is near its limit even at count 0.
        boolean isNearLimitationByWindow = windowCap > 0 && windowCount >= (windowCap -1);
        boolean isNearLimitationByTotal = totalCap > 0 && totalCount >= (totalCap -1);

        boolean isNearLimitation = isNearLimitationByWindow || isNearLimitationByTotal;

        Log.v(TAG,
                unitId + StringDecoder.decode(new byte[]{}, "") + isNearLimitation);

        return isNearLimitation;
    }

    /**
     * Unlike resetWindow, this also persists the cleared total, so later instances load zero.
     */
    public void reset() {
        windowCount = 0;
        totalCount = 0;

        saveCount();
    }

    public void resetWindow() {
        windowCount = 0;
    }

    public void setTotalCap(int totalCap) {
        this.totalCap = totalCap;
    }

    public void setWindowCap(int windowCap) {
        this.windowCap = windowCap;
    }

    /**
     * The cap is not checked here, so each call counts an impression even past the limit; the
     * stored total is rewritten on every call.
     */
    protected void recordImpression() {
        windowCount++;
        totalCount++;
        saveCount();
    }

    public boolean canShow() {
        return isReady() && !isLimited();
    }
}
