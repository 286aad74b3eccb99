/*
 * A server message whose data holds an app id, signature and package name.
 */
package response;

import app.message.Message;

public class PackageResponse extends Message {
    public Data data = new Data();

    public static class Data {
        public String appId;

        public String signature;

        public String packageName;
    }
}
