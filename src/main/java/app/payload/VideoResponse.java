/*
 * A Result whose payload is a VideoDetail holding a label, a timestamp, a Cover, Options,
 * ConfigBody stats, a PlaybackSource and a free-form extras map, each bound through
 * serialization.JsonKey. VideoDetail is a static nested class, while the other classes are inner
 * classes tied to an enclosing VideoResponse. Options can also fill itself from an org.json
 * JSONObject through SafeJson.
 */
package app.payload;

import app.model.ConfigResponse;
import app.results.Result;
import app.util2.SafeJson;

import java.util.Map;

import org.json.JSONObject;

import util.StringDecoder;

public class VideoResponse extends Result<VideoResponse.VideoDetail> {
    public static class VideoDetail {
        @serialization.JsonKey("")
        public String label;

        @serialization.JsonKey("")
        public Cover cover;
        @serialization.JsonKey("")
        public long timestamp;

        @serialization.JsonKey("")
        public Options options;

        @serialization.JsonKey("")
        public ConfigResponse.ConfigBody stats = null;

        /**
         * 播放源
         */
        @serialization.JsonKey("")
        public PlaybackSource source;


        /**
         * 附加信息
         */
        @serialization.JsonKey("")
        public Map<String, Object> extras;
    }


    /**
     * 视频播放源
     */
    public class PlaybackSource {
        @serialization.JsonKey("")
        public String sourceId;

        @serialization.JsonKey("")
        public String url;

        /**
         * The mode field starts at 1 and bitrate at 2 on every new instance, and they keep these
         * values unless something assigns new ones.
         */
        @serialization.JsonKey("")
        public int mode = 1;

        @serialization.JsonKey("")
        public int bitrate = 2;
    }


    /**
     * 视频封面图
     */
    public class Cover {
        @serialization.JsonKey("")
        public String imageUrl;
    }

    /**
     * 视频选项
     */
    public class Options {
        /**
         * This starting value matters for fromJson, which passes each field's current value to
         * SafeJson as the fallback argument.
         */
        @serialization.JsonKey("")
        public boolean enabled = false;

        @serialization.JsonKey("")
        public String displayName;

        /**
         * 地区
         */
        @serialization.JsonKey("")
        public String region;


        /**
         * Json 解析, 结果写入当前对象
         *
         * @param options jsonObject
         */
        public void fromJson(Options cfg, JSONObject options) {
            // A null JSONObject leaves all three fields unchanged.
            if (options != null) {
                try {
                    // The fields are updated in order: enabled, then displayName, then region.
                    enabled = SafeJson.getBoolean(options, StringDecoder.decode(new byte[]{}, ""), enabled);
                    displayName = SafeJson.getString(options, StringDecoder.decode(new byte[]{}, ""), displayName);
                    region = SafeJson.getString(options, StringDecoder.decode(new byte[]{}, ""), region);
                } catch (Exception e) {
                    // The exception is printed, not rethrown, and earlier assignments stay in
                    // place. Example: if the displayName lookup throws, enabled is already updated
                    // while displayName and region keep their old values.
                    e.printStackTrace();
                }
            }
        }
    }


}
