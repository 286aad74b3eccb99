/*
 * Reads typed values from a JSONObject without throwing. Each getter returns the stored value when
 * the key is present and readable as the requested type, and returns the caller's default
 * otherwise. A null object, a missing key or a value that org.json cannot convert all end at the
 * default, because the resulting exception is caught.
 */
package app.util2;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeJson {

    public static int getInt(JSONObject json, String key, int defaultValue) {
        try {
            if (json.has(key)) {
                // org.json coerces compatible values, so a numeric string such as "12" reads as 12
                // and 3.7 reads as 3, rather than falling back to the default.
                return json.getInt(key);
            }
        } catch (Exception e) {
            // ignore.
        }
        return defaultValue;
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        try {
            if (json.has(key)) {
                return json.getLong(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject json, String key, double defaultValue) {
        try {
            if (json.has(key)) {
                return json.getDouble(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        try {
            if (json.has(key)) {
                // The strings "true" and "false" are accepted as well; other values fall back to
                // the default.
                return json.getBoolean(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        try {
            if (json.has(key)) {
                // Non-string values are converted to their text form rather than rejected.
                return json.getString(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        try {
            if (json.has(key)) {
                return json.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        try {
            if (json.has(key)) {
                return json.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
