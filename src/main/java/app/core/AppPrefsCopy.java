/*
 * Offers the same typed SharedPreferences helpers and package lookups as AppPrefs, but through its
 * own static cache, so the two classes hold separate references. Each preference call checks the
 * Context first: with null, puts do nothing and gets return the caller's default. The first
 * non-null Context fixes the cached instance. Every put blocks on commit() until the write
 * finishes.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import util.StringDecoder;

/**
 * Clase que maneja los Shared Preferences de la aplicacion.
 */
@SuppressLint("ApplySharedPref")
public class AppPrefsCopy {

    /**
     * Set once by getPrefs and reused by every later call.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls build only one instance. The file name is the
     * package name of the first Context plus a StringDecoder suffix.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            String prefsName = context.getPackageName() + StringDecoder.decode(new byte[]{}, "");
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) return;
        // commit() writes on the calling thread, and its success flag is discarded.
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) return;
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) return;
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) return;
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getFloat(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * A null default with a non-null Context is unboxed for getBoolean and throws
     * NullPointerException. With a null Context the default returns untouched.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        if (context == null) return defValue;
        return getPrefs(context).getBoolean(key, defValue);
    }

    /**
     * Obtiene si se esta depurando la aplicacion.
     */
    public static boolean isDebuggable(Context context) {
        // A non-zero masked result means FLAG_DEBUGGABLE is set for the app. The context must be
        // non-null here.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Obtiene el version code de la aplicación.
     */
    public static int getVersionCode(Context context) {
        // Android P and later read getLongVersionCode, older releases the int versionCode. The
        // string round-trip into parseInt throws NumberFormatException once the long code passes
        // Integer.MAX_VALUE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode())) :
                Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
    }

    /**
     * Obtiene el PackageInfo de la aplicación, o null si no se encuentra.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Obtiene valores meta-data del manifest.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data, and the resulting exception
            // falls through to the empty-string return. An absent key returns null instead.
            return ai.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
