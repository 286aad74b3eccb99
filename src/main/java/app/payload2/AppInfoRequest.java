/*
 * Request body wrapping one AppInfo entry: key, value and package.
 */
package app.payload2;

public class AppInfoRequest {
    public AppInfo appInfo;

    public static class AppInfo {
        public String key;

        public String value;

        public String packageName;
    }
}
