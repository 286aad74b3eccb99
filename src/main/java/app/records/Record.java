package app.records;

import app.payload2.AppInfoRequest;

public class Record {

    @aw.a_2("")
    public int status;

    @aw.a_2("")
    public long id;

    @aw.a_2("")
    public Detail detail;

    public class Detail {
        @aw.a_2("")
        public String label;

        @aw.a_2("")
        public AppInfoRequest.AppInfo appInfo;
    }
}
