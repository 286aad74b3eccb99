/*
 * JSON model of the ad list part of the config, nested as AdsWrapper.adsSpec, with a merge step
 * that updates an existing bundle in place from a raw JSON object.
 */
package app.model;

import app.util2.SafeJson;

import java.util.List;

import org.json.JSONObject;

public class AdsListResponse {

    public static class AdsWrapper {
        public NetOptBundle adsSpec;
    }

    public static class NetOptBundle {
        public List<AdsItem> items;

        public boolean enabled;

        public float maxRatio;

        /**
         * Takes from the json what it carries (keys are the field names, as Gson reads them), the items from other;
         * keeps the rest.
         */
        public void mergeFrom(NetOptBundle other, JSONObject json) {
            // A null json leaves every field unchanged.
            if (json != null) {
                try {
                    enabled = SafeJson.getBoolean(json, "enabled", enabled);
                    maxRatio = (float) SafeJson.getDouble(json, "maxRatio", maxRatio);
                    // items is replaced by reference, not copied, and only when json names it; a
                    // null other keeps the current list.
                    if (other != null && json.has("items")) items = other.items;
                } catch (Exception e) {
                    // A bad value ends the merge at that point, so fields read before it keep
                    // their new values.
                    e.printStackTrace();
                }
            }
        }
    }

    public static class AdsItem {
        public String id;

        public long ttlSeconds;

        public String adGroup;
    }
}
