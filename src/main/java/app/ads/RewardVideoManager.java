/*
 * Keeps one shared list of frequency-capped rewarded-video adapters and decides which of them
 * plays when a video is requested. The list is filled either by init, with a single default
 * adapter, or rebuilt from config entries (a JSON array or a list of maps), where each entry's
 * type picks the adapter class and two numeric fields set its total and window caps. Every adapter
 * reports to one internal listener, which forwards events to the current external listener and, on
 * close, resets window counters if the last show asked for it. With an empty list, both the
 * availability check and showing go straight to RewardedAds.
 */
package app.ads;

import adnetwork.AdListener;
import adnetwork.FrequencyCappedAd;

import ads.AppRuntime;
import ads.RewardedAds;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rewarded.FallbackVideoAdapter;
import rewarded.RewardedVideoAd;

import util.StringDecoder;

public class RewardVideoManager {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Lazily created by getInstance; there is no locking, so the first call is expected from a
     * single thread.
     */
    private static RewardVideoManager instance;
    /**
     * Ordered by config position; showRewardedVideo tries adapters in this order, so earlier
     * entries take priority.
     */
    private List<FrequencyCappedAd> adapters = null;
    private AdListener listener;
    /**
     * Set by showRewardedVideo when windows should be reset, and read on each close. Only the next
     * showRewardedVideo call clears it, so every close until then resets windows again.
     */
    private boolean windowResetPending = false;
    /**
     * Shared by all adapters so events can be passed on without each adapter knowing the external
     * listener.
     */
    private AdListener adapterListener;

    private RewardVideoManager() {
        adapters = new ArrayList<>();
        // Each callback reads getListener() at event time, so a listener set after the adapters
        // were built still receives their events.
        adapterListener = new AdListener() {
            @Override
            public void onAdDisplayed(FrequencyCappedAd adapter) {
                if (getListener() != null) {
                    getListener().onAdDisplayed(adapter);
                }
            }

            @Override
            public void onAdRewarded(FrequencyCappedAd adapter) {
                if (getListener() != null) {
                    getListener().onAdRewarded(adapter);
                }
            }

            @Override
            public void onAdClicked(FrequencyCappedAd adapter) {
                if (getListener() != null) {
                    getListener().onAdClicked(adapter);
                }
            }

            @Override
            public void onAdClosed(FrequencyCappedAd adapter) {
                if (getListener() != null) {
                    getListener().onAdClosed(adapter);
                }
                // Runs after the external onAdClosed, so window counters are reset once the video
                // has finished, not only when it started.
                resetWindowsIfPending();
            }
        };
    }

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    /**
     * Unlike the config loaders, this sets no caps and never calls reset(), so the adapter keeps
     * whatever defaults RewardedVideoAd has.
     */
    public void init() {
        adapters.clear();
        RewardedVideoAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
        adapter.setListener(adapterListener);
        adapters.add(adapter);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }

    private boolean isSdkEnabled() {
        return AppRuntime.isSdkInitialized();
    }

    // Rebuilds the adapter list from the config; any failure falls back to a single default adapter.
    public void loadFromJson(JSONArray arr) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // A null or empty array is treated like a failure and goes to the default adapter
            // below; the old list is only cleared once a usable config is present.
            if (arr != null && arr.length() > 0) {
                adapters.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    // -1 is kept whenever a cap field is missing or cannot be parsed, so it is
                    // what adapters receive for "no value".
                    int totalCap = -1, winCap = -1;
                    try {
                        // If item is null or the field is not a String, this throws before either
                        // cap is read, so the entry keeps the default type and both caps stay at
                        // -1.
                        type = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object totalCapValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (totalCapValue != null) {
                            String value = totalCapValue.toString();
                            try {
                                // Parsing through double accepts "5", "5.0" and numeric JSON
                                // values alike; the cast truncates, so "3.7" becomes 3.
                                totalCap = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                        }
                        Object windowCapValue = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (windowCapValue != null) {
                            String value = windowCapValue.toString();
                            try {
                                winCap = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + totalCap + StringDecoder.decode(new byte[]{}, "") + winCap);
                    } catch (Exception e) {
                        // Errors inside one entry are logged and do not reach the outer catch, so
                        // that entry is still added with whatever values were read.
                        e.printStackTrace();
                    }

                    // The type is compared with decoded constants; only the second match builds a
                    // FallbackVideoAdapter.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd adapter = new FallbackVideoAdapter(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    } else {
                        // An unknown type still becomes a RewardedVideoAd with that type string,
                        // so every entry adds exactly one adapter.
                        FrequencyCappedAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    }
                }
            } else {
                adapters.clear();
                RewardedVideoAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adapter.setListener(adapterListener);
                adapters.add(adapter);
            }
        } catch (Exception e) {
            // Reached only by errors outside the per-entry try, for example if the array itself
            // fails while being read; the list is rebuilt with the single default adapter.
            adapters.clear();
            RewardedVideoAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            adapter.setListener(adapterListener);
            adapters.add(adapter);
        }
        // reset() is applied only when the SDK is already initialized; adapters built before that
        // are left without this call.
        if (isSdkEnabled()) {
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    adapters.get(i).reset();
                }
            }
        }
    }

    /**
     * Same flow as loadFromJson, but it reads each entry with Map.get, so a null map entry also
     * ends in the inner catch.
     */
    public void loadFromMaps(List<Map<String, Object>> maps) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            if (maps != null && maps.size() > 0) {
                adapters.clear();
                for (int i = 0; i < maps.size(); i++) {
                    Map<String, Object> map = maps.get(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int totalCap = -1, winCap = -1;
                    try {
                        type = (String) map.get(StringDecoder.decode(new byte[]{}, ""));
                        Object totalCapValue = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (totalCapValue != null) {
                            String value = totalCapValue.toString();
                            try {
                                totalCap = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                        }
                        Object windowCapValue = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (windowCapValue != null) {
                            String value = windowCapValue.toString();
                            try {
                                winCap = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                            }
                        }
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + totalCap + StringDecoder.decode(new byte[]{}, "") + winCap);
                    } catch (Exception e) {
                        // As in the JSON path, a bad entry is still added with the default type or
                        // -1 caps.
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd adapter = new FallbackVideoAdapter(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    } else {
                        FrequencyCappedAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), type);
                        adapter.setTotalCap(totalCap);
                        adapter.setWindowCap(winCap);
                        adapter.setListener(adapterListener);
                        adapters.add(adapter);
                    }
                }
            } else {
                // Mirrors the empty-config case of loadFromJson: one default adapter with no caps
                // set.
                adapters.clear();
                RewardedVideoAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                adapter.setListener(adapterListener);
                adapters.add(adapter);
            }
        } catch (Exception e) {
            adapters.clear();
            RewardedVideoAd adapter = new RewardedVideoAd(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            adapter.setListener(adapterListener);
            adapters.add(adapter);
        }
        if (isSdkEnabled()) {
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    adapters.get(i).reset();
                }
            }
        }
    }

    /**
     * The scene is only used when the list is empty. Otherwise, once one adapter is ready the
     * result stays true. For example, with adapters ready as (false, true, false) it returns true.
     */
    public boolean hasRewardedVideo(String scene) {
        boolean hasAd = false;
        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                if (adapters.get(i).isReady() || hasAd) {
                    hasAd = true;
                } else {
                    hasAd = false;
                }
            }
        } else {
            // An empty list, for example before init or any load, delegates to RewardedAds.
            hasAd = RewardedAds.getInstance().hasRewardedVideo(scene);
        }
        return hasAd;
    }

    /**
     * Second pass, used when the cap-aware pass showed nothing: it ignores caps and shows the
     * first adapter that reports ready, or hands the request to RewardedAds.
     */
    private void tryShowAdapter(String scene) {
        boolean hasAd = false;
        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                FrequencyCappedAd adapter = adapters.get(i);
                if (adapter.isReady()) {
                    adapter.showAd(scene);
                    hasAd = true;
                    break;
                }
            }
        }

        if (!hasAd) {
            RewardedAds.getInstance().showRewardedVideo(scene);
        }
    }

    /**
     * Resets the window on every adapter but leaves the flag set. It is called from onAdClosed.
     */
    private void resetWindowsIfPending() {
        if (windowResetPending) {
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    FrequencyCappedAd adapter = adapters.get(i);
                    adapter.resetWindow();
                }
            }
        }
    }


    /**
     * Picks an adapter and decides whether all window counters should be reset after this request.
     */
    public void showRewardedVideo(String scene) {
        if (adapters != null && adapters.size() > 0) {
            boolean hasAd = false;
            boolean resetWindows = false;

            int count = adapters.size();
            // With several adapters, the first one whose canShow() is true is shown. A reset is
            // requested when the shown adapter is both near its limit and last, when any skipped
            // adapter is not limited, or when the last adapter is limited. Example with three
            // adapters: first limited and second showable, so the second plays and no reset
            // happens. If all three are limited, nothing plays and the last one triggers the
            // reset.
            if (count != 1) {
                for (int i = 0; i < count; i++) {
                    FrequencyCappedAd adapter = adapters.get(i);
                    if (adapter.canShow()) {
                        if (adapter.isNearLimit()) {
                            if (i == count - 1) {
                                resetWindows = true;
                            }
                        }
                        adapter.showAd(scene);
                        hasAd = true;
                        break;
                    } else {
                        // This assignment is never cleared later in the loop, so an earlier
                        // unlimited but unshowable adapter forces a reset even if a later one
                        // plays.
                        if (!adapter.isLimited()) {
                            resetWindows = true;
                        } else {
                            if (i == count - 1) {
                                resetWindows = true;
                            }
                        }
                    }
                }
            } else {
                // A single adapter is checked only with isReady(), not canShow(), and its window
                // is always reset afterwards.
                FrequencyCappedAd adapter = adapters.get(0);
                if (adapter.isReady()) {
                    adapter.showAd(scene);
                    hasAd = true;
                }
                resetWindows = true;
            }

            // Covers the case where no adapter could show, for example when all are capped;
            // tryShowAdapter may still play a ready adapter despite its caps.
            if (!hasAd) {
                tryShowAdapter(scene);
            }
            // The flag reflects only the most recent request. When set, windows are reset now and
            // again on the next close.
            windowResetPending = false;
            if (resetWindows) {
                windowResetPending = true;
                for (int i = 0; i < adapters.size(); i++) {
                    FrequencyCappedAd adapter = adapters.get(i);
                    adapter.resetWindow();
                }
            }
        } else {
            // With no adapters configured, showing goes straight to RewardedAds without any cap
            // checks.
            RewardedAds.getInstance().showRewardedVideo(scene);
        }
    }
}
