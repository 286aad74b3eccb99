package ads;

import android.app.Application;
import android.os.Handler;

public class AppRuntime {

    public static Application getApplication() {
        return com.appsflyer.g_2.bD();
    }

    public static boolean isSdkInitialized() {
        return com.appsflyer.g_2.bE();
    }

    public static Handler getHandler() {
        return com.appsflyer.g_2.getHandler();
    }
}
