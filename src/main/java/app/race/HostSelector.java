/*
 * Keeps a per-host list of up to ten integer weights, stored as JSON in app preferences, and uses
 * their sum to order hosts for each connection race. start picks a ParallelRace on the first call,
 * or once more than five minutes have passed since the last parallel race; otherwise it picks a
 * StaggeredRace. While setting up, the race calls addRecord and getScore, and when it ends it
 * calls onAttemptSuccess or onAllAttemptsFailed. Only the most recently started race reaches the
 * listener.
 */
package app.race;

import androidx.collection.ArrayMap;

import com.appsflyer.SdkGlobals;
import com.appsflyer.Logger;

import okhttp3.Response;

import app.util2.AppUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存主机连接历史，以期为未来的网络选择更好的路线“赛车”。
 */
public class HostSelector {
    /**
     * The window is measured from lastRunTime, which is reset only by the constructor and by
     * choosing a new parallel race.
     */
    private static final long WINDOW_MS = 5 * 60 * 1000;  // 5 mins
    private static final int MAX_HISTORY = 10;
    private ConnectionRace strategy;

    private long lastRunTime = 0;
    private boolean firstRun = true;

    /**
     * 主机的连接成功与连接结果成功率。
     */
    private final Map<String, List<HostSelector.WeightEntry>> history = new ArrayMap<String, List<HostSelector.WeightEntry>>();
    String[] hosts;
    private Listener listener;

    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{},"");

    }
    public static class WeightEntry {
         

        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * 连接到服务器，回调接口
     */
    public interface Listener {
        /**
         * 请求成功时调用。
         *
         * @param call  连接成功
         * @param response 返回成功的结果
         */
        void onSuccess(Call call, Response response);

        /**
         * 所有连接都已结束且没有成功时调用。
         */
        void onExhausted();
    }

    /**
     * The score is the plain sum of the stored weights, e.g. a history of 0, 2, 5 scores 7. An
     * unknown host scores 0, the same as one whose entries are all still 0.
     */
    public int getScore(String url) {
        if (!history.containsKey(url)) {
            return 0;
        }

        int scoreSum = 0;
        List<WeightEntry> entries = history.get(url);
        if (entries == null) return 0;
        for (WeightEntry record : entries) {
            if (record == null) continue;
            scoreSum += record.weight;
        }
        return scoreSum;
    }

    private static HostSelector instance;

    protected HostSelector() {
        lastRunTime = System.currentTimeMillis();
        loadHistory();
    }
     
   
    /**
     * Lazily creates the one shared selector. Because the constructor loads history, the first
     * call does the preference read and JSON parse.
     */
    public static HostSelector getInstance() {
        if (instance == null) {
            instance = new HostSelector();
        }
        return instance;
    }

    /** 加载连接历史记录。 */
    private void loadHistory() {
        // Each key becomes a host with a new list even when its value is not an array, and items
        // that are not integers load as weight 0. A parse failure is caught and keeps whatever
        // entries were already added.
        String val = AppUtils.getString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{},""),"");
        try {
            JSONObject jsonObject = new JSONObject(val);

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<HostSelector.WeightEntry> entries = new LinkedList<HostSelector.WeightEntry>();
                history.put(key, entries);

                JSONArray array = jsonObject.optJSONArray(key);
                if (array == null) {
                    continue;
                }

                for (int i = 0; i < array.length(); i++) {
                    HostSelector.WeightEntry record = new HostSelector.WeightEntry();
                    int weight = array.optInt(i, 0);
                    record.weight = weight;
                    entries.add(record);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** Saves the connection history. */
    public void saveHistory() {
        try {
            JSONObject jsonObject = new JSONObject();

            for (Map.Entry<String, List<HostSelector.WeightEntry>> stringListEntry : history.entrySet()) {
                String key = stringListEntry.getKey();

                JSONArray array = new JSONArray();
                List<HostSelector.WeightEntry> entries = stringListEntry.getValue();
                for (HostSelector.WeightEntry entry : entries) {
                    array.put(entry.weight);
                }

                jsonObject.put(key, array);
            }
            // Writes every host's list, including entries still at weight 0 from races that never
            // scored them.
            AppUtils.putSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{},""), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void init() {

    }

    /** 开始连接*/
    public void start(String[] urls, HostSelector.Listener listener) {
        this.listener = listener;
        hosts = urls;
        if (firstRun) {
           /*首次运行*/
            this.firstRun = false;
            strategy =  new ParallelRace(this);
        } else {
            // 超过时间窗口则重新并行竞争
            if(System.currentTimeMillis() - lastRunTime > WINDOW_MS) {
                strategy =  new ParallelRace(this);
                lastRunTime = System.currentTimeMillis();
            }else{
                strategy =  new StaggeredRace(this);
            }
        }
       //竞争策略
        strategy.start();
    }

    public void onAttemptSuccess(ConnectionRace connectionRace,  Call call, Response response) {
        // This identity check drops callbacks from an earlier race that is still running after
        // start has replaced strategy.
        if (strategy != connectionRace) {
            return;
        }

        // Both races assign winner before calling here, so its url is available for the log.
        Logger.d(TAG, connectionRace.getName() + StringDecoder.decode(new byte[]{},"")+ connectionRace.winner.url);

        if (listener != null) {
            listener.onSuccess(call, response);
        }
    }

    public void onAllAttemptsFailed(ConnectionRace connectionRace) {
        if (strategy != connectionRace) {
            return;
        }

        if (listener != null) {
            listener.onExhausted();
        }
    }

    /**
     * Each race start appends one weight-0 entry per host and returns it so the race can set it
     * later. Once a list exceeds ten entries the oldest is dropped, e.g. the eleventh record
     * evicts the first, so the score covers only the last ten races.
     */
    WeightEntry addRecord(String url) {
        HostSelector.WeightEntry record = new HostSelector.WeightEntry();
         
        List<WeightEntry> logs;
        if (!history.containsKey(url)) {
            logs = new LinkedList<HostSelector.WeightEntry>();
            history.put(url, logs);
        } else {
            logs = history.get(url);
        }

        logs.add(record);

        if (logs.size() > MAX_HISTORY) {
            logs.remove(0);
        }
        return record;
    } 


}
