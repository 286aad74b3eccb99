/*
 * Pairs an item id with the order id of its purchase.
 */
package com.appsflyer;

/** A paid item and its order id, sent to JS. */
public class OrderItem {
    public String id;
    public String orderId;
}
