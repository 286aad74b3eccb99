package com.appsflyer;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Feature switches, read from game-sdk.properties; a system property of the same name overrides one.
 */
public class m_2 {

    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = m_2.class.getClassLoader().getResourceAsStream("game-sdk.properties")) {
            if (in != null) SETTINGS.load(in);
        } catch (Exception ignored) {
        }
    }

    static String setting(String name) {
        return System.getProperty(name, SETTINGS.getProperty(name, ""));
    }

    /** Icon and interactive ads (mediation misc sdk) on. */
    public static boolean mp() {
        return Boolean.parseBoolean(setting("game.iconAds"));
    }

    /** Network optimisation on. */
    public static boolean mq() {
        return Boolean.parseBoolean(setting("game.netOpt"));
    }

    /** Protocol version put at the end of the server url. */
    public static String ms() {
        return setting("game.protocolVersion");
    }

    /** The game server's HTTP api url, to which app.api.ApiClient adds the endpoint. */
    public static String apiUrl() {
        return setting("game.apiUrl");
    }

    /** The package name is withheld from reports. */
    public static boolean Y(Context context) {
        return Boolean.parseBoolean(setting("game.hidePackageName"));
    }
}
