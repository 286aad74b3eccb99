package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's BillingClient (the library is not served here), under the member names the
 * code calls. It answers unpaid: it connects, and knows no product, purchase or history until a test's own call
 * adds one (addSkuDetails, addPurchase); a billing flow ends without a purchase. Answers come on the main thread.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * These are static, so every client and every test shares one store until reset.
     */
    private static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static final List<BillingClient> connected = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, and no billing service is ever bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * There is no check that a listener was set or that pending purchases were enabled,
         * whereas Play Billing's build throws if either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** A test's own call: puts a product (the JSON of a SkuDetails) in the store's catalogue. */
    public static void addSkuDetails(String json) throws org.json.JSONException {
        SkuDetails details = new SkuDetails(json);
        catalog.put(details.getSku(), details);
    }

    /** A test's own call: the user bought something; each connected client's listener hears of it. */
    public static void addPurchase(String json, String signature) throws org.json.JSONException {
        final Purchase purchase = new Purchase(json, signature);
        owned.add(purchase);
        history.add(new PurchaseHistoryRecord(json, signature));
        for (final BillingClient client : new ArrayList<>(connected)) {
            client.main.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK),
                    new ArrayList<>(Collections.singletonList(purchase))));
        }
    }

    /** A test's own call: the store forgets every product, purchase and connection. */
    public static void reset() {
        catalog.clear();
        owned.clear();
        history.clear();
        connected.clear();
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static boolean ofType(String sku, String type) {
        SkuDetails details = catalog.get(sku);
        return details != null && details.getType().equals(type);
    }

    /**
     * Always connects with OK on the next main-looper turn and never disconnects by itself.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            if (!connected.contains(this)) connected.add(this);
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        connected.remove(this);
    }

    public boolean isReady() {
        return ready;
    }

    /** Every feature is supported. */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /** Opens the flow for a catalogue product; nothing is paid, so it ends without a purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        if (params.skuDetails == null || !catalog.containsKey(params.skuDetails.getSku())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (ofType(sku, params.type)) found.add(catalog.get(sku));
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final boolean had = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        main.post(() -> responseListener.onConsumeResponse(
                result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        final int answer = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(answer)));
    }

    /** The owned purchases of that product type. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            // A purchase whose product is not in the catalogue is left out for every type. Play
            // Billing does not depend on a local catalogue.
            if (ofType(purchase.getSku(), skuType)) list.add(purchase);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (PurchaseHistoryRecord record : history) {
            // As with purchases, a record whose product is not in the catalogue is never returned.
            if (ofType(record.sku, skuType)) list.add(record);
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list));
    }
}
