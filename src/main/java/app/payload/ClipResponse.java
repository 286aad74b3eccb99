/*
 * A Result typed to ClipItem, whose one long duration field is JSON-mapped.
 */
package app.payload;

import app.results.Result;

public class ClipResponse extends Result<ClipResponse.ClipItem> {
    public class ClipItem {
        @serialization.JsonKey("")
        public long duration;
    }
}
