/*
 * Wraps a BillingManager client as a lazily created singleton that acts as the client's listener
 * and turns its events into calls on BillingRegistry.callbacks. init builds the client, and
 * setSkus records product ids in two sets and asks the store for their details. The query
 * responses set two readiness flags; once both are true, onReady fires and isBillingInitSuccess
 * can pass. Purchases the client reports are routed by whether their sku is in the subscription
 * set or the in-app set, then tracked through TrackerFacade and forwarded. The getters and
 * purchase calls need the client from init, and destroyBilling clears it again.
 */
package app.billing3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import app.device.TrackerFacade;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import util.StringDecoder;

class BillingManager2
        implements BillingManager.BillingListener {

    private static String TAG = StringDecoder.decode(
            new byte[]{},"");

    /**
     * Null until init runs and again after destroyBilling; the methods that check it for null
     * treat a missing client as not ready.
     */
    private BillingManager billingClient;

    /**
     * All IN_APP products are setup properly?
     */
    private boolean inAppQueried = true;

    /**
     * All SUBS products are setup properly?
     */
    private boolean subsQueried = true;

    /**
     * In-app SKUs passed to setSkus
     */
    private Set<String> inAppSkus = new ArraySet<>();

    /**
     * Subscription SKUs passed to setSkus
     */
    private Set<String> subsSkus = new ArraySet<>();

    /**
     * Both flags start true, so if no SKUs are ever set the result depends only on the client
     * being present and connected; each setSkus call with a non-null array clears the matching
     * flag until its query succeeds.
     */
    public boolean isBillingInitSuccess() {
        return billingClient != null &&
                billingClient.isConnected() &&
                inAppQueried &&
                subsQueried;
    }

    /**
     * These getters, purchaseSku and verifySignature delegate straight to the client, so init must
     * have run and destroyBilling must not have run since.
     */
    public String getPrice(String sku) {
        return billingClient.getPrice(sku);
    }

    public String getPriceCurrency(String sku) {
        return billingClient.getCurrencyCode(sku);
    }

    public long getPriceAmount(String sku) {
        return billingClient.getPriceMicros(sku);
    }

    public String getTitle(String sku) {
        return billingClient.getTitle(sku);
    }

    public void onResume(Activity activity) {
    }

    private BillingManager2() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is built once, under the JVM's
     * class-initialization lock.
     */
    public static BillingManager2 getInstance() {
        return BillingManager2.SingletonHolder.INSTANCE;
    }

    public boolean purchaseSku(String sku) {
        return billingClient.purchaseSku(sku);
    }

    public boolean verifySignature(
            String base64PublicKey,
            String signedData,
            String signature
    ) {
        return billingClient.verifySignature(
                base64PublicKey,
                signedData,
                signature
        );
    }

    /**
     * Names build up across calls, because the sets drop duplicates and are never cleared. A null
     * array leaves that type's set and flag untouched. An empty array still clears the flag and
     * sends a query with an empty list.
     */
    public void setSkus(
            String[] inAppSkus,
            String[] subsSkus
    ) {
        Log.v(TAG, StringDecoder.decode(
                new byte[]{},""));

        if (inAppSkus != null) {
            this.inAppSkus.addAll(Arrays.asList(inAppSkus));
            this.inAppQueried = false;
            querySkus(
                    StringDecoder.decode(
                            new byte[]{},""),
                    inAppSkus);
        }

        if (subsSkus != null) {
            this.subsSkus.addAll(Arrays.asList(subsSkus));
            this.subsQueried = false;
            querySkus(
                    StringDecoder.decode(
                            new byte[]{},""),
                    subsSkus);
        }
    }

    /**
     * Sends nothing when the client is missing or its connection result is still UNSET, which
     * leaves the flag false; a later setSkus, such as the one onServiceReady makes, repeats the
     * query.
     */
    private void querySkus(
            final String skuType,
            String[] skus
    ) {
        if (billingClient != null &&
                billingClient.getConnectionResult() > BillingManager.UNSET) {

            ArrayList<String> list = new ArrayList<>(Arrays.asList(skus));

            billingClient.querySkuDetails(skuType, list, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    int responseCode = result.getResponseCode();

                    // A failed response is only logged, and its flag stays false.
                    if (responseCode != BillingResponseCode.OK) {
                        Log.d(StringDecoder.decode(
                                new byte[]{},""),
                                StringDecoder.decode(
                                        new byte[]{},"") + skuType +
                                StringDecoder.decode(
                                        new byte[]{},"") +
                                responseCode + StringDecoder.decode(
                                        new byte[]{},"") + result.getDebugMessage());
                    }
                    else {
                        Log.d(StringDecoder.decode(
                                new byte[]{},""),
                                StringDecoder.decode(
                                        new byte[]{},""));
                        // Only a type equal to the string compared here marks in-app as done; any
                        // other type, such as the one from the second query in setSkus, marks
                        // subscriptions as done.
                        if (TextUtils.equals(skuType, StringDecoder.decode(
                                new byte[]{},""))) {
                            inAppQueried = true;
                        }
                        else {
                            subsQueried = true;
                        }
                    }

                    // Checked after both branches, so onReady can fire on any response, a failed
                    // one included, that finds both flags already true.
                    if (inAppQueried && subsQueried) {
                        BillingRegistry.callbacks.onReady();
                    }
                }
            });
        }
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, StringDecoder.decode(
                new byte[]{},"") + token +
                StringDecoder.decode(
                        new byte[]{},"") + result);
    }

    @Override
    public void onPurchased(Purchase purchase) {
        Log.v(TAG, StringDecoder.decode(
                new byte[]{},"") +
                purchase.getSku());
        BillingLog.logDebug(TAG,
                StringDecoder.decode(
                        new byte[]{},"") +
                purchase.toString());

        // A purchase without a sku is logged and dropped before any routing.
        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, StringDecoder.decode(
                    new byte[]{},""));
            return;
        }

        // Subscription routing needs both the client's subscription test and a match in subsSkus.
        // A subscription whose sku is only in inAppSkus falls through to the in-app branch, and a
        // sku in neither set gets no callback.
        if (billingClient.isSubscription(purchase) &&
                subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[]{},""));

            TrackerFacade.trackEventWithCountAndFlag(
                    StringDecoder.decode(
                            new byte[]{}, ""),
                    1, true);

            // Holds the purchase JSON with the package name added. If parsing, the put or reading
            // the activity throws, the stack trace is printed and the callback receives the empty
            // string.
            String error = "";

            try {
                JSONObject jsonObject = new
                        JSONObject(purchase.getOriginalJson());
                jsonObject.put(
                        StringDecoder.decode(
                                new byte[]{},""),
                        BillingRegistry.activity.getPackageName()
                );
                error = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            BillingRegistry.callbacks.onSubscriptionPurchased(error);
        }
        else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, StringDecoder.decode(
                    new byte[]{},""));

            TrackerFacade.trackEventWithCountAndFlag(
                    StringDecoder.decode(
                            new byte[]{},""),
                    1, true);
            // In-app purchases pass the store's raw JSON and its signature on unchanged.
            BillingRegistry.callbacks.onPurchased(
                    purchase.getOriginalJson(),
                    purchase.getSignature());
        }
    }

    @Override
    public void onResponseCode(int result) {
        // Passes the client's response codes to the registered callbacks unchanged.
        BillingRegistry.callbacks.onStatus(result);
    }

    /**
     * Requires a connection result exactly equal to OK, which is stricter than querySkus, where
     * any result above UNSET is enough. It then asks for purchase history twice, each time with
     * its own type string.
     */
    public void restorePurchases() {
        if (billingClient != null &&
                billingClient.getConnectionResult() == BillingResponseCode.OK) {
            billingClient.queryPurchaseHistory(StringDecoder.decode(
                    new byte[]{},""));
            billingClient.queryPurchaseHistory(StringDecoder.decode(
                    new byte[]{},""));
        }
    }

    /**
     * Builds a new client with this object as its listener; the SKU sets are kept, so
     * onServiceReady can query them again.
     */
    public void init(Activity context) {
        this.billingClient = new BillingManager(
                    context, this);
    }

    /**
     * Destroys the client and then nulls it, so isBillingInitSuccess and isPurchased return false
     * until init runs again.
     */
    public void destroyBilling(Activity context) {
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
    }

    /** A client made anew (the Activity re-created) asks the store for the products already set. */
    @Override
    public void onServiceReady() {
        // An empty set is passed as null so that its type's flag is not reset. Passing the stored
        // names back into setSkus adds no duplicates.
        setSkus(inAppSkus.isEmpty() ? null : inAppSkus.toArray(new String[0]),
                subsSkus.isEmpty() ? null : subsSkus.toArray(new String[0]));
    }

    /**
     * Returns false when no client exists, without asking the store.
     */
    public boolean isPurchased(String productId) {
        return (billingClient != null) &&
                (billingClient.isPurchased(productId));
    }

    /**
     * Holder class for lazy initialization of the singleton.
     */
    private static final class SingletonHolder {
        static final BillingManager2 INSTANCE = new BillingManager2();
    }
}
