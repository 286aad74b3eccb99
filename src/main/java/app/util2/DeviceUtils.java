/*
 * Collects device and network facts for reporting: the secure-settings Android ID, identifiers
 * from two bundled SDKs, a stored value, build and screen details, network state, a root check and
 * a Base64 hash of the app's signing certificate. A hashing chain (hashString, then hashToHex,
 * digest and toHexString) turns text into a lowercase hex digest. getOrCreateSuffix uses that
 * chain to derive one hex character from the Android ID and persist it through AppUtils secure
 * storage, and isHexSuffix validates such suffixes. Methods without a Context parameter take the
 * application from SdkGlobals. Several methods catch their own exceptions and fall back to an
 * empty, null or sentinel result.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.SdkGlobals;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

/**
 * Device and networks info retrieval goes here.
 */
public class DeviceUtils {

    /**
     * Lowercase digits indexed by nibble value. toHexString builds its output from them, and
     * isHexSuffix accepts only these characters, so uppercase hex is rejected.
     */
    protected static final char[] HEX_DIGITS =
            { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            // A null or empty setting is treated as missing and replaced by the decoded fallback,
            // as is any exception from the content resolver.
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.collapseSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.collapseSpaces(Build.MODEL);
    }

    public static String getOperatorName(Context context) {
        return AppUtils.getNetworkName(context);
    }

    public static int getActiveNetworkType(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        // -1 means there is no connectivity service or no active network. Otherwise the result is
        // one of ConnectivityManager's TYPE_ constants, such as TYPE_WIFI.
        if (manager == null) {
            return -1;
        }
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni == null) {
            return -1;
        }

        return ni.getType();
    }

    // Check whether this device is rooted.
    public static boolean isRooted() {
        // check build tags
        String buildTags = android.os.Build.TAGS;
        // The checks run in order, and the first hit returns true: a marker in the build tags,
        // then the existence of any listed path, then non-empty output from a command.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        // check known file paths
        String[] fileArray = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") };
        try {
            for (String path : fileArray) {
                // An exception while probing paths is printed, and the method moves on to the
                // command check.
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check commands output
        ArrayList<String> output = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        // Any output line counts as rooted. Both null (the command could not start) and empty
        // output count as not rooted.
        return output != null && output.size() > 0? true : false;
    }

    /**
     * Runs the command and collects its standard output line by line until end of stream. It
     * returns null only when the process cannot be started; a read error keeps the lines gathered
     * so far. Standard error is not read.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> results = new ArrayList<String>();
        Process p;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (Exception ex) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        try {
            String line = null;
            while ((line = in.readLine()) != null) {
                results.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return results;
    }

    /**
     * Determine if the network is connected
     * @param  context
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        // An active network must exist and be available before the per-network scan runs.
        if (!networkInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network mNetwork : networks) {
                NetworkInfo info = connectivityManager.getNetworkInfo(mNetwork);
                // VPN networks are skipped, so the device counts as connected only when some
                // non-VPN network reports CONNECTED.
                if (info != null && info.getType() != ConnectivityManager.TYPE_VPN && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            // Before Lollipop, any network info in the connected state is enough.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }
            for (NetworkInfo info : networkInfos) {
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getScreenResolution(Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager systemService = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        // getRealMetrics reports the full display size, including the areas covered by system
        // bars.
        systemService.getDefaultDisplay().getRealMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        // Joins the width and height, for example 1080 and 2340, with the decoded separator
        // between them.
        return screenWidth + StringDecoder.decode(new byte[]{}, "") + screenHeight;
    }

    public static String getAndroidIdFromApp() {
        try {
            // Same as getAndroidId, but reads through the application held in SdkGlobals, so no
            // Context is needed.
            String androidId = Settings.Secure.getString(SdkGlobals.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getStoredValue() {
        // Returns an empty string when nothing is stored.
        return AppUtils.getSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }


    public static Map<String, String> getDeviceIdentifiers() {
        try {
            String adjustId = Adjust.getAdid();
            String androidId = getAndroidIdFromApp();

            Map<String, String> identifiers = new HashMap<String, String>();
            // Values are stored exactly as the two calls above return them. Any exception makes
            // the whole method return null instead of a partial map.
            identifiers.put(StringDecoder.decode(new byte[]{}, ""), adjustId);
            identifiers.put(StringDecoder.decode(new byte[]{}, ""), androidId);

            return identifiers;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(SdkGlobals.getApplication());
    }

    public static String getSignatureHash() {
        // Debuggable builds skip hashing and get an empty string.
        if (AppInfo.isDebuggable(SdkGlobals.getApplication())) {
            return "";
        }
        try {
            final Context context = SdkGlobals.getApplication();
            if (context == null) {
                return "";
            }
            String sign = null;
            final PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only the first signature is hashed. A failure in any earlier lookup leaves a null
            // that makes this or a later step throw, and the outer catch then returns an empty
            // string.
            final byte[] cert = packageInfo.signatures[0].toByteArray();
            final ByteArrayInputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            try {
                // The certificate's encoded bytes are digested and Base64-encoded without line
                // breaks. If the digest algorithm is missing or encoding fails, sign stays null
                // and null is returned.
                sign = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(
                        c.getEncoded()), Base64.NO_WRAP);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return sign;
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String hashString(String str) {
        // getBytes uses the platform default charset, so for non-ASCII text the digest depends on
        // that charset.
        return hashToHex(str.getBytes());
    }

    public static String hashToHex(byte[] data) {
        return toHexString(digest(data));
    }

    private static byte[] hashStringToBytes(String str) {
        return digest(str.getBytes());
    }

    private static byte[] digest(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Fall back to the input as-is.
            e.printStackTrace();
            // When the algorithm is unavailable, the raw input comes back, so hashToHex then
            // yields the hex of the input itself.
            return data;
        }
    }

    private static String toHexString(byte[] data) {
        final char[] hexDigits = HEX_DIGITS;
        // Two hex characters per byte, high nibble first.
        final char[] buffer = new char[data.length * 2];
        int i = 0;
        for (byte b : data) {
            // Masking after the shift gives the right nibble even for negative bytes. Byte 0xAB is
            // -85, which widens to 0xFFFFFFAB; shifting by 4 and masking with 0x0f gives 0xA, and
            // b & 0x0f gives 0xB, producing "ab".
            buffer[i++] = hexDigits[(b >>> 4) & 0x0f];
            buffer[i++] = hexDigits[b & 0x0f];
        }
        return new String(buffer);
    }

    public static String getOrCreateSuffix() {
        String key = AppUtils.getSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
        // A stored suffix is returned as is. Only when none is stored is one derived and saved, so
        // later calls return the same value.
        if(TextUtils.isEmpty(key)) {
            String value = DeviceUtils.hashString(DeviceUtils.getAndroidIdFromApp());
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            // Keeps only the last character of the hex digest, lowercased, so the suffix is a
            // single character such as "7". An empty hash returns "" without storing anything.
            key = value.substring(value.length() - 1).toLowerCase();
            AppUtils.putSecureString(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), key);
        }

        return key;
    }

    public static boolean isHexSuffix(String suffix) {
        // Null or empty counts as valid, and anything longer than two characters is rejected. Each
        // character must be one of HEX_DIGITS: "0f" passes, while "A" and "abc" fail.
        if(TextUtils.isEmpty(suffix)) return true;
        if(suffix.length() > 2) return false;
        String hex = String.valueOf(HEX_DIGITS);
        for(int i = 0 ; i < suffix.length() ; i++) {
            if(!hex.contains(String.valueOf(suffix.charAt(i)))) {
                return false;
            }
        }
        return true;
    }
}
