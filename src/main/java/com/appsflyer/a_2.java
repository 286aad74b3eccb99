package com.appsflyer;

/** An expired item sent to JS. */
public class a_2 {
    public String id;
    public long expireTime;
}
