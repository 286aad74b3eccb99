package com.appsflyer;

/** A consumed item sent to JS. */
public class f_2 {
    public String id;
    public String orderId;
}
