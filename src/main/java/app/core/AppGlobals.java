package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Clase que expone variables globales de la aplicación
 */
public class AppGlobals {

    private static Context appContext;
    private static Activity activity;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Guarda una referencia a la actividad de la app.
     */
    public static void init(Activity act) {
        activity = act;
    }

    /**
     * Obtiene la referencia a la actividad de la app.
     */
    public static Activity getActivity() {
        return activity;
    }


}
