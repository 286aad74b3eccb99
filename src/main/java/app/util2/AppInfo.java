/*
 * Reads facts about the installed app and the device build: the ZIP comment of the app's own
 * package file, the system version and language, the version name and code, the package name and
 * the debuggable flag. Version lookups go through getPackageInfo, which asks the package manager
 * for this app's record with no extra flags.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.appsflyer.SdkSettings;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import util.StringDecoder;

public class AppInfo {

    /**
     * get comment in APK file
     *
     * @param context context
     * @return APK comment
     */
    public static String getApkComment(Context context) {
        // getPackageCodePath gives the path of the installed package file, which is a ZIP archive
        // whose comment block can carry text.
        File sourceFile = new File(context.getPackageCodePath());
        try {
            ZipFile zipFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                zipFile = new ZipFile(sourceFile);
                // ZipFile.getComment returns null when the archive has no comment.
                String comment = zipFile.getComment();
                zipFile.close();
                return comment;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached below KitKat, or when the archive cannot be opened or read.
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // From Android P on, the long version code is read. Its decimal string is parsed back to
        // an int, so a value outside int range throws NumberFormatException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        } else {
            return Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
        }
    }

    public static String getPackageName(Context context) {
        // When the SDK settings ask to hide it, the decoded replacement string is returned instead
        // of the real package name.
        if (SdkSettings.hidePackageName(context)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 request only the basic record. If the package is not found, info stays null
            // and null is returned.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * whether APP install in debuggable state
     */
    public static boolean isDebuggable(Context context)
    {
        // True only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        return ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) );
    }
}
