/*
 * Static entry points for billing that either write shared BillingRegistry fields or delegate to
 * the BillingManager2 singleton. init must run first: it fills the registry's activity and
 * listener fields before calling BillingManager2.init with the same activity. The remaining
 * methods assume that manager is already initialised.
 */
package app.billing3;

import android.app.Activity;

/** The static face of BillingManager2 and BillingRegistry that the billing managers call. */
public class BillingFacade {

    public static void init(Activity activity, BillingListener listener) {
        BillingRegistry.activity = activity;
        BillingRegistry.callbacks = listener;
        BillingManager2.getInstance().init(activity);
    }

    /** The Activity ends: its store client is let go. */
    public static void destroyBilling(Activity activity) {
        BillingManager2.getInstance().destroyBilling(activity);
    }

    public static boolean isBillingInitSuccess() {
        return BillingManager2.getInstance().isBillingInitSuccess();
    }

    public static void setUserId(String userId) {
        // Only stored in the registry; no call is made here.
        BillingRegistry.userId = userId;
    }

    public static void queryProducts(String[] inAppSkus, String[] subsSkus) {
        // The SKU lists go to BillingManager2.setSkus; getProductPrice and getProductTitle later
        // read from that same manager.
        BillingManager2.getInstance().setSkus(inAppSkus, subsSkus);
    }

    /** Looks the purchases up again, so that each reaches the listener anew. */
    public static void restorePurchases() {
        BillingManager2.getInstance().restorePurchases();
    }

    public static String getProductPrice(String sku) {
        return BillingManager2.getInstance().getPrice(sku);
    }

    public static String getProductTitle(String sku) {
        return BillingManager2.getInstance().getTitle(sku);
    }

    public static boolean isProductOwned(String sku) {
        return BillingManager2.getInstance().isPurchased(sku);
    }

    /** BillingManager2.purchaseSku opens the purchase flow. */
    public static void launchBillingFlow(String sku) {
        BillingManager2.getInstance().purchaseSku(sku);
    }
}
