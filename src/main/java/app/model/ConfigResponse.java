/*
 * JSON model of the config answer: a wrapper holding either a body or error text, and a body that
 * groups named lists, per-key string maps, ad priority rules by key, a sampling timer and several
 * free-form maps.
 */
package app.model;

import java.util.List;
import java.util.Map;

public class ConfigResponse {

    public static class ConfigWrapper {
        public ConfigBody body;

        public String errorText;
    }

    public static class ConfigBody {
        public ConfigLists configLists;

        /**
         * Outer key to its own map of string parameters.
         */
        public Map<String, Map<String, String>> sdkParams;

        /**
         * Maps each key to its ordered list of ConfigExtRule entries.
         */
        public Map<String, List<ConfigExtRule>> adsParams;

        public Map<String, Object> userKey;

        public ConfigTimer sampling;

        public Map<String, Object> values;

        public Map<String, Object> customParams;

        public Map<String, Object> defaultParams;
    }

    public static class ConfigLists {
        public List<ConfigNamedItem> listA;

        public List<ConfigNamedItem> listB;
    }

    public static class ConfigNamedItem {
        public String valueText;
    }

    /**
     * One entry of an ad priority list: what RewardVideoManager reads from each entry (network type, total cap,
     * window cap); caps stay as sent, and an absent one stays absent.
     */
    public static class ConfigExtRule {
        public String type;

        /**
         * Declared as Object rather than a number type, so whatever JSON value arrives is kept as
         * parsed.
         */
        public Object totalCap;

        public Object windowCap;
    }

    public static class ConfigTimer {
        public float rate;
    }
}
