/*
 * JSON model of a record with an int status, a long id and a nested detail holding a label and app
 * info.
 */
package app.records;

import app.payload2.AppInfoRequest;

public class Record {

    @serialization.JsonKey("")
    public int status;

    @serialization.JsonKey("")
    public long id;

    @serialization.JsonKey("")
    public Detail detail;

    /**
     * Non-static inner class, so a Detail needs an enclosing Record instance.
     */
    public class Detail {
        @serialization.JsonKey("")
        public String label;

        @serialization.JsonKey("")
        public AppInfoRequest.AppInfo appInfo;
    }
}
