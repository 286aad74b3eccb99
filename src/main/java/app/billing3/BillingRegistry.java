/*
 * Static globals shared by the billing code: activity, user id, listener.
 */
package app.billing3;

import android.app.Activity;

public class BillingRegistry {
    public static Activity activity;
    public static String userId = "";
    public static BillingListener callbacks;
}
