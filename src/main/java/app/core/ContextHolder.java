package app.core;

import android.content.Context;

/**
 * Clase que almacena el App Context
 */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context appContext) {
        context = appContext;
    }
}
