/*
 * Loads game-sdk.properties from the classpath once, on first use of the class, and answers each
 * named setting as a string, with JVM system properties taking precedence over the file.
 */
package com.appsflyer;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Feature switches, read from game-sdk.properties; a system property of the same name overrides one.
 */
public class SdkSettings {

    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = SdkSettings.class.getClassLoader().getResourceAsStream("game-sdk.properties")) {
            // A missing file leaves the settings empty, and a read error is ignored.
            if (in != null) SETTINGS.load(in);
        } catch (Exception ignored) {
        }
    }

    static String setting(String name) {
        // A name set nowhere gives "", which parseBoolean reads as false, so each switch is off by
        // default.
        return System.getProperty(name, SETTINGS.getProperty(name, ""));
    }

    /** Icon and interactive ads (mediation misc sdk) on. */
    public static boolean iconAdsEnabled() {
        return Boolean.parseBoolean(setting("game.iconAds"));
    }

    /** Network optimisation on. */
    public static boolean netOptEnabled() {
        return Boolean.parseBoolean(setting("game.netOpt"));
    }

    /** Protocol version put at the end of the server url. */
    public static String protocolVersion() {
        return setting("game.protocolVersion");
    }

    /** The game server's HTTP api url, to which app.api.ApiClient adds the endpoint. */
    public static String apiUrl() {
        return setting("game.apiUrl");
    }

    /** The package name is withheld from reports. */
    public static boolean hidePackageName(Context context) {
        return Boolean.parseBoolean(setting("game.hidePackageName"));
    }
}
