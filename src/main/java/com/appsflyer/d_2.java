package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON holder over Gson. */
public class d_2 {

    private static final d_2 INSTANCE = new d_2();
    private final Gson gson = new Gson();

    public static d_2 md() {
        return INSTANCE;
    }

    public String i(Object value) {
        return gson.toJson(value);
    }

    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
