/*
 * Keeps one process-wide AdItem config and an AdFileInfo object handed in by other code, and
 * derives ids and JSON from the config. Setting a config also stores its adId under a preference
 * key, but only when nothing is stored there yet. getCustomerId can therefore fall back to that
 * stored id while no config is held, for example before setConfig runs in a later launch.
 */
package app.settings;

import android.text.TextUtils;

import util.StringDecoder;
import app.model.AdConfigResponse.AdFileInfo;
import app.model.AdConfigResponse.AdItem;
import app.util2.AppUtils;

import com.appsflyer.JsonHelper;
import com.appsflyer.SdkGlobals;

public class ConfigManager {
    private static ConfigManager instance = new ConfigManager(); // 单例
    private AdFileInfo listener = null;
    private AdItem config;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setConfig(AdItem config) {
        this.config = config;
        String storedId = AppUtils.getString(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), "");

        // The write happens only while the stored value is empty, so the first adId seen wins and
        // later configs with another adId leave the preference unchanged.
        if (TextUtils.isEmpty(storedId)) {
            AppUtils.putSecureString(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), config.adId);
        }
    }

    public AdItem getConfig() {
        return config;
    }

    public String getAppId() {
        String ret = "";
        // Returns the config's language field, or an empty string while no config has been set.
        if (config != null) ret = getConfig().language;
        return ret;
    }

    public String getCustomerId() {
        if (config != null) return config.adId;

        return AppUtils.getString(SdkGlobals.getApplication(), StringDecoder.d(new byte[]{}, ""), "");
    }

    public void setListener(AdFileInfo listener) {
        this.listener = listener;
    }

    public AdFileInfo getListener() {
        return listener;
    }

    public String getConfigJson() {
        String value = StringDecoder.d(new byte[]{}, "");
        // The decoded default string is returned when there is no config or extras is null.
        if ((config != null) && (config.extras != null))
            value = JsonHelper.getInstance().toJson(this.config.extras);
        return value;
    }
}
