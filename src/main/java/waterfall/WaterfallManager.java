/*
 * Chooses and runs a host race and keeps a persistent per-url history of weights that orders the
 * next race. start picks a parallel race on the first call or when more than RETRY_INTERVAL_MS has
 * passed since the last parallel restart, otherwise a delayed one, and only the latest waterfall's
 * results reach the callback. Each load appends one zero weight per url through recordHost, the
 * race later sets it, and saveHistory writes all lists to secure storage as a JSON object of url
 * to weight array.
 */
package waterfall;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.appsflyer.SdkGlobals;
import com.appsflyer.Logger;

import okhttp3.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.AppUtils;
import util.StringDecoder;

public class WaterfallManager {
    /**
     * Per-url cap; the oldest weight is dropped once a list passes 10.
     */
    private static final int MAX_HISTORY = 10;
    /**
     * Five minutes, in milliseconds.
     */
    private static final long RETRY_INTERVAL_MS = 300000;
    private static String TAG = StringDecoder.decode(new byte[0], "");
    private static WaterfallManager instance;
    private Callback callback;
    private Waterfall current;
    private boolean first = true;
    String[] hosts;
    /**
     * Maps each url to its recent weights, oldest first; filled once from storage in the
     * constructor.
     */
    private final Map<String, List<HostWeight>> history = new ArrayMap<>();
    private long lastStart = 0;

    public static class HostWeight {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    public interface Callback {
        void onAllFailed();

        void onResult(HostRequest hostRequest, Response response);
    }

    /**
     * Sums the stored weights for a url, e.g. weights 0, 5, 2 give 7; an unknown url scores 0.
     */
    public int getScore(String url) {
        int score = 0;
        if (!this.history.containsKey(url)) {
            return 0;
        }
        List<HostWeight> list = this.history.get(url);
        if (list == null) {
            return 0;
        }
        Iterator<HostWeight> it = list.iterator();
        while (it.hasNext()) {
            HostWeight hostWeight = it.next();
            if (hostWeight != null) {
                score += hostWeight.weight;
            }
        }
        return score;
    }

    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    protected WaterfallManager() {
        // Starting the clock at construction means a second start within five minutes of creation
        // runs a delayed race.
        this.lastStart = System.currentTimeMillis();
        loadHistory();
    }

    private void loadHistory() {
        String saved = AppUtils.getSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[0], ""), "");
        try {
            // Empty storage leaves history empty; malformed JSON throws in the constructor below
            // and is caught and logged, also leaving history empty.
            if (!TextUtils.isEmpty(saved)) {
                JSONObject json = new JSONObject(saved);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String url = keys.next();
                    List<HostWeight> list = new LinkedList<>();
                    this.history.put(url, list);
                    JSONArray weights = json.optJSONArray(url);
                    if (weights != null) {
                        for (int i = 0; i < weights.length(); i++) {
                            HostWeight hostWeight = new HostWeight();
                            // Non-numeric entries load as 0.
                            hostWeight.weight = weights.optInt(i, 0);
                            list.add(hostWeight);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveHistory() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, List<HostWeight>> entry : this.history.entrySet()) {
                String url = entry.getKey();
                JSONArray weights = new JSONArray();
                for (HostWeight hostWeight : entry.getValue()) {
                    weights.put(hostWeight.weight);
                }
                json.put(url, weights);
            }
            AppUtils.putSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[0], ""), json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    HostWeight recordHost(String url) {
        HostWeight hostWeight = new HostWeight();
        List<HostWeight> list;
        if (!this.history.containsKey(url)) {
            list = new LinkedList<>();
            this.history.put(url, list);
        } else {
            list = this.history.get(url);
        }
        // The new weight starts at 0 and is shared with the Host, so a later setWeight changes
        // what gets saved.
        list.add(hostWeight);
        // Keep only the most recent entries per host
        if (list.size() > MAX_HISTORY) {
            // Only one entry is added per call, so removing one keeps the size at 10.
            list.remove(0);
        }
        return hostWeight;
    }

    public void start(String[] urls, Callback callback) {
        this.callback = callback;
        this.hosts = urls;
        // The first start after creation is always parallel but does not reset lastStart.
        if (this.first) {
            this.first = false;
            this.current = new ParallelWaterfall(this);
        } else if (System.currentTimeMillis() - this.lastStart > RETRY_INTERVAL_MS) {
            this.current = new ParallelWaterfall(this);
            this.lastStart = System.currentTimeMillis();
        } else {
            // Within the interval the staggered race is used.
            this.current = new DelayedWaterfall(this);
        }
        // Replacing current means onSuccess and onFailure ignore callbacks from any earlier
        // waterfall.
        this.current.load();
    }

    public void onSuccess(Waterfall waterfall, HostRequest hostRequest, Response response) {
        if (this.current == waterfall) {
            Logger.d(TAG, waterfall.getName() + StringDecoder.decode(new byte[0], "") + waterfall.winner.url);
            if (this.callback != null) {
                this.callback.onResult(hostRequest, response);
            }
        }
    }

    public void onFailure(Waterfall waterfall) {
        if (this.current == waterfall && this.callback != null) {
            this.callback.onAllFailed();
        }
    }

    public void init() {
    }
}
