/*
 * Holds the remote configuration and a channel configuration (AdDimensions) in memory, filled
 * either from a parsed AdConfigResponse or lazily from files that cacheJson writes. onResponse
 * replaces whichever parts are present and decompresses the channel's heightText into rawConfig.
 * It then forwards the first map of sdkParams to AttributionService and adsParams and userKey to
 * AdManager. getRemoteConfig and getChannelConfig read their files only while the in-memory value
 * is null, so data from a response takes precedence over the cache. The typed getters read
 * body.values and return the caller's default when a key is missing or its value cannot be parsed.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Log;

import ads.AdManager;
import util.StringDecoder;
import app.model.AdConfigResponse;
import app.model.AdConfigResponse.AdDimensions;
import app.model.ConfigResponse.ConfigWrapper;
import app.util2.AppInfo;
import app.util2.AppUtils;

import com.appsflyer.JsonHelper;
import com.appsflyer.AttributionService;
import com.appsflyer.SdkGlobals;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();
    private static String TAG = "";

    static {
        TAG = StringDecoder.d(new byte[]{}, "");
    }

    private ConfigWrapper remoteConfig = null;  // 远程配置
    private AdDimensions channelConfig = null;  // 渠道配置
    /**
     * Holds the last non-empty decompression result; a failed or empty decompression leaves the
     * previous value in place.
     */
    private String rawConfig = "";              // 解压后的原始配置数据

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public void onResponse(AdConfigResponse response) {
        // A response without data changes nothing. Each section below replaces stored state only
        // when its part is present, so a partial response keeps earlier values.
        if (response.data == null) return;
        //========== 添加原始远程配置数据
        if (response.data.bodyConfig != null) {
            ConfigWrapper config = new ConfigWrapper();
            config.body = response.data.bodyConfig;
            // errorText is filled from adSource, not from an error field of the response.
            config.errorText = response.data.adSource;
            remoteConfig = config;
        }
        //========== 添加原始渠道配置数据
        if ((response.data.dimensions != null)
                && !TextUtils.isEmpty(response.data.dimensions.widthText)
                && !TextUtils.isEmpty(response.data.dimensions.heightText)) {
            // Both texts must be non-empty; otherwise the previously held channel config stays in
            // place.
            channelConfig = response.data.dimensions;
        }
        //===== 尝试解压远程配置数据
        if ((channelConfig != null) && !TextUtils.isEmpty(channelConfig.heightText)) {
            String decompressed = AppUtils.decompress(channelConfig.heightText);
            if (!TextUtils.isEmpty(decompressed)) {
                rawConfig = decompressed;
                if (AppInfo.isDebuggable(SdkGlobals.getApplication())) Log.v(TAG, rawConfig);
            }
        }
        //============================================ 确保远程配置已加载
        getRemoteConfig();
        //============================================ 渠道自定义参数获取
        if (remoteConfig != null && remoteConfig.body != null
                && remoteConfig.body.sdkParams != null && !remoteConfig.body.sdkParams.isEmpty()) {
            try {
                Iterator<Map.Entry<String, Map<String, String>>> iterator =
                        remoteConfig.body.sdkParams.entrySet().iterator();

                // Each sdkParams entry maps an outer key to an inner map. Only the value under
                // this one decoded inner key is kept, so {a: {k: v}} becomes {a: v}, with null
                // when the inner key is absent.
                String val = StringDecoder.d(new byte[]{}, "");
                Map<String, Object> map = new HashMap<>();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next = iterator.next();
                    String key = next.getKey();
                    map.put(key, next.getValue().get(val));
                }
                // Any exception in the loop, such as a null inner map, is swallowed, and then no
                // params are sent.
                if (!map.isEmpty()) AttributionService.setSdkParams(map);
            } catch (Exception e) {
            }
        }
        //===================================================================== 广告配置
        if (remoteConfig != null
                && remoteConfig.body != null
                && remoteConfig.body.adsParams != null
                && !remoteConfig.body.adsParams.isEmpty()) {
            // AdManager receives ads params only when the map is non-empty; otherwise it is not
            // called and a log line is written.
            AdManager.getInstance().onRemoteConfigReceived(
                    remoteConfig.body.adsParams
            );
        } else {
            Log.v(TAG, StringDecoder.d(new byte[]{}, ""));
        }
        //=============================================== 分发密钥信息
        if (remoteConfig != null
                && remoteConfig.body != null
                && remoteConfig.body.userKey != null
                && !remoteConfig.body.userKey.isEmpty()
                ) {
            // The userKey map is handed over as a JSON string, not as a map.
            AdManager.getInstance().applyIconConfig(
                    JsonHelper.getInstance().toJson(remoteConfig.body.userKey)
            );
        } else {
            Log.v(TAG, StringDecoder.d(new byte[]{}, ""));
        }
    }

    //============================================================================================ 缓存JSON配置数据
    public void cacheJson(String response) {

        //========================================================= 解析远程配置
        try {
            JSONObject json = new JSONObject(response);

            JSONObject dataJson = json.getJSONObject(StringDecoder.d(new byte[]{}, ""));
            //=================================================================== 缓存广告和渠道的配置数据
            try {
                // Both keys must exist. The body object and the string value are wrapped into a
                // new object before being written.
                if (dataJson.has(StringDecoder.d(new byte[]{}, ""))
                        && dataJson.has(StringDecoder.d(new byte[]{}, ""))) {   // ========= 远程配置
                    JSONObject bodyConfig = dataJson.getJSONObject(StringDecoder.d(new byte[]{}, ""));
                    String dimensions = dataJson.getString(StringDecoder.d(new byte[]{}, ""));

                    // An empty string skips the write, keeping whatever file was cached before.
                    if (!TextUtils.isEmpty(dimensions)) {
                        JSONObject config = new JSONObject();
                        config.put(StringDecoder.d(new byte[]{}, ""), bodyConfig);
                        config.put(StringDecoder.d(new byte[]{}, ""), dimensions);

                        String jstr = config.toString();
                        if (!TextUtils.isEmpty(jstr)) {
                            AppUtils.writeFile(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), jstr, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //============================================================= 缓存渠道配置
            try {
                // The same data object is checked for its own entry, which is read as a JSON
                // object and written only when the string read into heightText is non-empty.
                if (dataJson.has(StringDecoder.d(new byte[]{}, ""))) {
                    JSONObject dimensions = dataJson
                            .getJSONObject(StringDecoder.d(new byte[]{}, ""));
                    if (dimensions.has(StringDecoder.d(new byte[]{}, ""))
                            && dimensions.has(StringDecoder.d(new byte[]{}, ""))) {

                        String heightText = dimensions.getString(StringDecoder.d(new byte[]{}, ""));
                        if (!TextUtils.isEmpty(heightText)) {
                            String jstr = dimensions.toString();
                            if (!TextUtils.isEmpty(jstr)) {
                                AppUtils.writeFile(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), jstr, true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //============================================================================================ 加载渠道和广告的远程配置
    public ConfigWrapper getRemoteConfig() {
        // A null load result is not remembered, so each call retries the file read until a valid
        // config is found or onResponse sets one.
        if (remoteConfig == null) remoteConfig = loadRemoteConfig();

        return remoteConfig;
    }

    public AdDimensions getChannelConfig() {
        // Same lazy pattern as getRemoteConfig; a missing or invalid file is read again on the
        // next call.
        if (channelConfig == null) channelConfig = loadChannelConfig();

        return channelConfig;
    }

    public float getSamplingRate() {
        // Reads only the in-memory config without loading the cache, so it returns 0 until a
        // config is held.
        if (remoteConfig != null
                && remoteConfig.body != null
                && remoteConfig.body.sampling != null) {
            return remoteConfig.body.sampling.rate;
        }
        return 0.0f;
    }

    private ConfigWrapper loadRemoteConfig() {
        String confText = AppUtils.readFile(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), true);
        // 配置有效性校验
        if (!TextUtils.isEmpty(confText)) {
            ConfigWrapper wrapper = JsonHelper.getInstance().fromJson(confText, ConfigWrapper.class);
            // Returns null for an empty file, an unparsable document or one without a body, which
            // callers treat as no config.
            if (wrapper != null && wrapper.body != null) return wrapper;
        }
        return null;
    }

    private AdDimensions loadChannelConfig() {
        String confText = AppUtils.readFile(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), true);
        // 配置有效性校验
        if (!TextUtils.isEmpty(confText)) {
            AdDimensions dims = JsonHelper.getInstance().fromJson(confText, AdDimensions.class);
            // Applies the same two non-empty checks that onResponse uses before accepting a
            // channel config.
            if (dims != null
                    && !TextUtils.isEmpty(dims.widthText)
                    && !TextUtils.isEmpty(dims.heightText)) return dims;
        }
        return null;
    }

    //============================================================================================ 根据键值获取配置参数值
    public boolean getEnableFunc(String key) {
        // Missing keys and unparsable values both give false.
        return getBooleanValue(key, false);  // 默认为不开启
    }

    /**
     * Only the literals true and false, in any case, are parsed as booleans. Other text is tried
     * as a number, and exactly 1 gives true. For example "TRUE" gives true, "1.0" gives true, and
     * "0", "2" or "yes" give defaultV rather than false.
     */
    public boolean getBooleanValue(String key, boolean defaultV) {
        ConfigWrapper configWrapper = getRemoteConfig();
        Map<String, Object> values = null;
        if ((configWrapper != null)
                && (configWrapper.body != null)
                && (configWrapper.body.values != null)) {
            values = configWrapper.body.values;
        }
        if ((values != null) && values.containsKey(key)) {
            String value = values.get(key).toString();
            try {
                // The throw forces non-literal text into the numeric fallback, because
                // Boolean.parseBoolean alone would turn any other text into false.
                if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) throw new IllegalArgumentException(value);
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                try {     // 1=true
                    if (Double.parseDouble(value) == 1) return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return defaultV;
            }
        } else {
            Log.v(TAG, StringDecoder.d(new byte[]{}, "") + key);
        }

        return defaultV;
    }

    public float getNumberValue(String key, float defaultV) {
        ConfigWrapper configWrapper = getRemoteConfig();
        Map<String, Object> values = null;
        if ((configWrapper != null)
                && (configWrapper.body != null)
                && (configWrapper.body.values != null)) {
            values = configWrapper.body.values;
        }
        if ((values != null) && values.containsKey(key)) {
            String value = values.get(key).toString();
            try {
                // The value's toString is parsed, so " 2.5" or "1e3" give 2.5 and 1000, and "abc"
                // gives defaultV.
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
                return defaultV;
            }
        } else {
            Log.v(TAG, StringDecoder.d(new byte[]{}, "") + key);
        }

        return defaultV;
    }

    public String getStringValue(String key, String defaultV) {
        ConfigWrapper configWrapper = getRemoteConfig();
        Map<String, Object> values = null;
        if ((configWrapper != null)
                && (configWrapper.body != null)
                && (configWrapper.body.values != null)) {
            values = configWrapper.body.values;
        }
        if ((values != null) && values.containsKey(key)) {
            try {
                // Any stored object, including a number or a nested map, is returned as its
                // toString text.
                return values.get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return defaultV;
            }
        } else {
            Log.v(TAG, StringDecoder.d(new byte[]{}, "") + key);
        }

        return defaultV;
    }

    public Map<String, Object> getCustomParams() {
        // customParams takes precedence over defaultParams, and the result is null when neither
        // exists or no config can be loaded. NetOptManager serializes this result for NetOptCtrl.
        if (getRemoteConfig() != null && getRemoteConfig().body != null) {
            if (getRemoteConfig().body.customParams != null) {
                return getRemoteConfig().body.customParams;
            } else if (getRemoteConfig().body.defaultParams != null) {
                return getRemoteConfig().body.defaultParams;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
