/*
 * Holds an item id and its expiry time as plain public fields.
 */
package com.appsflyer;

/** An owned item and the time it expires, sent to JS. */
public class ExpiringItem {
    public String id;
    public long expireTime;
}
