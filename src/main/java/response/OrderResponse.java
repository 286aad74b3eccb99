/*
 * A server message whose data holds an order's id, package, product and receipt.
 */
package response;

import app.message.Message;

public class OrderResponse extends Message {
    public Data data = new Data();

    public static class Data {
        public String orderId;

        public String packageName;

        public String productId;

        public String receipt;
    }
}
