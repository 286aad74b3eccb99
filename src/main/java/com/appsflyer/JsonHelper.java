/*
 * Holds one shared Gson behind a singleton, for objects to JSON and back by class or by generic
 * Type, such as a list type.
 */
package com.appsflyer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON holder over Gson. */
public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
