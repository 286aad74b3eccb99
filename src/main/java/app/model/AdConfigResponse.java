/*
 * JSON model of the ad config answer: a Result whose data is an AdItem carrying ids, language,
 * source, a nested config body, size texts and free-form extras.
 */
package app.model;

import app.results.Result;

import java.util.Map;

public class AdConfigResponse extends Result<AdConfigResponse.AdItem> {

    public static class AdItem {
        public String adId;

        public String userId;

        public String language;

        public String adSource;

        public ConfigResponse.ConfigBody bodyConfig;

        public AdDimensions dimensions;

        public Map<String, Object> extras;
    }

    public static class AdDimensions {
        /**
         * Width and height are kept as text and not parsed here.
         */
        public String widthText;

        public String heightText;
    }

    public static class AdFileInfo {
    }
}
