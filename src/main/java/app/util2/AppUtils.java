/*
 * Static helpers with these parts: typed preference reads over AppPrefs that fall back to the
 * default, UTF-8 text files named name.cache, JSON and Gzip text parsing, whitespace tidying, the
 * operator name, random sampling and opening a link or store page. The only state they share is
 * the one Random used for sampling. Most of them turn a failure into null, false or the default
 * rather than throwing.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.core.AppPrefs;
import app.util.GzipUtils;

public class AppUtils {

    private static final Random RANDOM = new Random();

    /** A flat JSON object as a map of strings; null when the text is no JSON object. */
    public static Map<String, String> jsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives every value in string form, numbers and nested objects alike, so
                // {"a":1} maps "a" to "1".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        try {
            return AppPrefs.getInt(context, key, defValue);
        } catch (ClassCastException e) { // another type stored under the key
            return defValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        AppPrefs.putInt(context, key, value);
    }

    public static String getSecureString(Context context, String key, String defValue) {
        try {
            return AppPrefs.getString(context, key, defValue);
        } catch (ClassCastException e) { // another type stored under the key
            return defValue;
        }
    }

    public static void putSecureString(Context context, String key, String value) {
        AppPrefs.putString(context, key, value);
    }

    /**
     * Same as getSecureString, so both read the one string stored under the key.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSecureString(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        AppPrefs.putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            return AppPrefs.getBoolean(context, key, defValue);
        } catch (ClassCastException e) { // another type stored under the key
            return defValue;
        }
    }

    /** A cached file: in the app's files folder when internal, else in its cache folder. */
    private static File cacheFile(Context context, String name, boolean internal) {
        // Both readFile and writeFile go through here, so name "cfg" with internal true means
        // filesDir/cfg.cache for both.
        return new File(internal ? context.getFilesDir() : context.getCacheDir(), name + ".cache");
    }

    public static String readFile(Context context, String name, boolean internal) {
        File file = cacheFile(context, name, internal);
        // A missing file gives null, as does any read error below, so callers cannot tell the two
        // apart.
        if (!file.exists()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; a file that shrank is decoded up to what was read.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFile(Context context, String name, String data, boolean internal) {
        // FileOutputStream truncates earlier content, so each write replaces the whole file.
        try (FileOutputStream out = new FileOutputStream(cacheFile(context, name, internal))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Gzip+Base64 text decompressed; null when it can't be. */
    public static String decompress(String value) {
        try {
            return GzipUtils.decompress(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String collapseSpaces(String value) {
        // Runs of whitespace, tabs and newlines included, become one space after trimming, so "  a
        // \t\n b " gives "a b".
        return value == null ? "" : value.trim().replaceAll("\\s+", " ");
    }

    /** The mobile network operator's name, "" when unknown. */
    public static String getNetworkName(Context context) {
        // Without a telephony service, or with a null operator name, the result is "".
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : collapseSpaces(manager.getNetworkOperatorName());
    }

    /** True for the given share (0..1) of calls. */
    public static boolean isInSample(float rate) {
        // nextFloat is uniform in [0, 1), so a rate of 0.25 is true about a quarter of the time, 0
        // never and 1 always.
        return RANDOM.nextFloat() < rate;
    }

    /** Opens a link, or a package's store page, with the channel as its referrer. */
    public static void openDeepLink(Activity activity, String deepLink, String channel) {
        if (activity == null || TextUtils.isEmpty(deepLink)) return;
        Uri uri = Uri.parse(deepLink.contains("://") ? deepLink : "market://details?id=" + deepLink);
        if (!TextUtils.isEmpty(channel)) {
            // The builder encodes the channel, e.g. appending referrer=promo to the query.
            uri = uri.buildUpon().appendQueryParameter("referrer", channel).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
