/*
 * Static pass-through that gives callers the application, the SDK ready flag and a Handler, all
 * read from SdkGlobals.
 */
package ads;

import android.app.Application;
import android.os.Handler;

public class AppRuntime {

    public static Application getApplication() {
        return com.appsflyer.SdkGlobals.getApplication();
    }

    public static boolean isSdkInitialized() {
        return com.appsflyer.SdkGlobals.isSdkReady();
    }

    public static Handler getHandler() {
        return com.appsflyer.SdkGlobals.getHandler();
    }
}
