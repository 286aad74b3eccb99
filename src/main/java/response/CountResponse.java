/*
 * A server message whose data holds one label string.
 */
package response;

import app.message.Message;

public class CountResponse extends Message {
    public Data data = new Data();

    public static class Data {
        public String label;
    }
}
