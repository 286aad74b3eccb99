/*
 * Coordinates in-app purchases between a billing facade, a backend API client and an event bus. A
 * CONSENT event of kind REFRESH fetches a catalog of featured and recent entries whose owner
 * labels are queried on the facade; when the facade calls onReady, priced products go to the
 * callback router as in-app and subscription lists. Purchase callbacks from the facade are sent to
 * the server, with one-time receipts held in pendingReceipts until acknowledged and persisted
 * across pause and resume. RESPONSE events carry order status and owned items with expiry times,
 * which are tracked and pruned when a TICK event arrives. bindActivity has to run first, since it
 * registers this object with the facade and subscribes it to the bus.
 */
package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiClient;

import app.bridge.CallbackRouter;

import app.callback.ResultCallback;

import app.config.TokenStore;

import app.device.TrackerFacade;

import com.google.gson.reflect.TypeToken;

import app.payload.ConsumeResponse;
import app.payload.FeedResponse;
import app.payload.LaunchResponse;
import app.payload.ReceiptResponse;
import app.payload.VerifyResponse;

import app.payload2.AppInfoRequest;
import app.payload2.ConfigRequest;
import app.payload2.ExpiryRequest;
import app.payload2.ItemRef;
import app.payload2.TopicRequest;

import app.billing3.BillingFacade;
import app.billing3.BillingListener;

import app.connection.ConnectionManager;

import app.records.Batch;
import app.records.Record;

import app.results.Pair;

import util.StringDecoder;

import app.util2.AppUtils;
import app.util2.DebugLog;

import eventbus.AltHubEvents;
import eventbus.EventBus;
import eventbus.EventSubscriber;

import com.appsflyer.Logger;
import com.appsflyer.AnalyticsService;
import com.appsflyer.ProductItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BillingManager implements EventSubscriber, BillingListener {

    private static String TAG = "";

    private final boolean enabled;

    /**
     * Latest catalog section from the server; it stays null until applyInventoryResponse gets a
     * success with data, and while it is null findItemId returns -1 and onReady does nothing.
     */
    private FeedResponse.FeedSection catalog;

    /**
     * One-time receipts keyed by product id that await server acknowledgement: added in
     * submitReceipt, removed on a success response or a status 3 order push, resubmitted by
     * retryPendingPurchases, and written out and cleared on pause.
     */
    private final Map<String, AppInfoRequest.AppInfo> pendingReceipts;

    /**
     * Owned items whose expiry had not passed when tracked; it is a list, so an item tracked twice
     * appears twice.
     */
    private final List<Batch.Item> activeItems;

    /**
     * Last item seen per label in handleItemList, where a later item with the same label replaces
     * the earlier one; requestPurchaseVerification uses it to skip the server round trip.
     */
    private final Map<String, Batch.Item> itemsByLabel;

    private static BillingManager instance;

    static {
        // Decoded once at class load; every log call below that uses TAG reads this value.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public BillingManager() {
        enabled = false;
        pendingReceipts = new HashMap<>();
        activeItems = new LinkedList<>();
        itemsByLabel = new HashMap<>();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }

        return instance;
    }

    /**
     * The facade gets this object as its listener, so onReady and the purchase callbacks below
     * only arrive after this call.
     */
    public void bindActivity(Activity activity) {
        BillingFacade.init(activity, this);
        EventBus.getInstance().subscribe(this, AltHubEvents.START);
        EventBus.getInstance().subscribe(this, AltHubEvents.RESPONSE);
        EventBus.getInstance().subscribe(this, AltHubEvents.CONSENT);
    }

    public void init() {
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    /**
     * Merges receipts saved at the last pause back into memory; they are resubmitted only the next
     * time an inventory response is applied.
     */
    public void onResume(Activity activity) {
        loadPendingPurchases();
    }

    /**
     * Persists and then clears pendingReceipts, so receipts survive the process ending and return
     * in onResume.
     */
    public void onPause(Activity activity) {
        savePendingPurchases();
    }

    /**
     * The server is asked first and the facade's purchase flow opens only after a success response
     * with data. Owned products use the recent list and their own endpoint; for example an owned
     * product found in catalog.recent under author id 42 sends expiresAt = 42. An unknown product
     * or a missing catalog logs and returns without any request.
     */
    public void launchBillingFlow(final String productId) {
        String endpoint;
        boolean isProductOwned = BillingFacade.isProductOwned(productId);

        if (isProductOwned) {
            endpoint = StringDecoder.decode(new byte[]{}, "");
        } else {
            endpoint = StringDecoder.decode(new byte[]{}, "");
        }

        long itemId = findItemId(productId, isProductOwned);

        if (itemId < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));

            return;
        }

        ExpiryRequest request = new ExpiryRequest();
        request.expiresAt = itemId;


        // An empty body, a non-zero code or null data each end the flow without opening the
        // purchase UI.
        ApiClient.getInstance().request(endpoint, request, new ResultCallback() {

            @Override
            public void onResult(Pair pair) {
                if (TextUtils.isEmpty(pair.text))
                    return;

                String text = pair.text;
                LaunchResponse responseObj = com.appsflyer.JsonHelper.getInstance().fromJson(text, LaunchResponse.class);

                if (responseObj.code != 0) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), responseObj.message);

                    return;
                }

                if (responseObj.data == null)
                    return;

                BillingFacade.launchBillingFlow(productId);
            }
        });
    }

    /**
     * Passes true, so an order id already in the consumed file is not consumed again.
     */
    public void consumeBillingIapPurchase(String orderId) {
        consumeItem(orderId, true);
    }

    /**
     * RESPONSE carries a Pair whose name selects the handler; CONSENT carries a
     * ConnectionManager.Kind.
     */
    @Override
    public void onEvent(AltHubEvents event, Object param) {
        switch (event) {

            case RESPONSE: {
                Pair pair = (Pair) param;
                try {
                    String name = pair.name;
                    // A name matching neither decoded constant is ignored; any exception while
                    // parsing is reported to analytics instead of reaching the bus.
                    if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleOrderStatus(pair.text);
                    } else if (name.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleItemList(pair.text);
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                    AnalyticsService.reportError(StringDecoder.decode(new byte[]{}, "") + ex.getMessage());
                }
                break;
            }

            case CONSENT:
                handleEvent((ConnectionManager.Kind) param);
                break;

            case TICK:
                pruneExpired();
                break;

            default:
                break;
        }
    }

    /**
     * Builds one list per catalog section. Entries with no owner, or with no price from the
     * facade, are skipped; for example three featured entries where one lacks an owner and one is
     * unpriced give onInAppProducts a single product. Each router call happens whenever its
     * section is non-null, even if every entry was skipped.
     */
    @Override
    public void onReady() {
        if (catalog == null)
            return;

        if (catalog.featured != null) {
            List<ProductItem> products = new LinkedList<>();

            for (FeedResponse.Author author : catalog.featured) {
                String productPrice = null;

                if (author.owner != null) {
                    productPrice = BillingFacade.getProductPrice(author.owner.label);
                }

                // Also covers a missing owner, since productPrice then stays null.
                if (TextUtils.isEmpty(productPrice))
                    continue;

                ProductItem product = new ProductItem();
                product.id = author.owner.label;
                product.Mo = productPrice;
                product.Mp = BillingFacade.getProductTitle(author.owner.label);
                product.type = StringDecoder.decode(new byte[]{}, "");
                products.add(product);
            }

            CallbackRouter.getInstance().onInAppProducts(products);
        }

        // Same rules as the featured loop, but the result goes to the subscription callback.
        if (catalog.recent != null) {
            List<ProductItem> products = new LinkedList<>();

            for (FeedResponse.Author author : catalog.recent) {
                String productPrice = null;

                if (author.owner != null) {
                    productPrice = BillingFacade.getProductPrice(author.owner.label);
                }

                if (TextUtils.isEmpty(productPrice))
                    continue;

                ProductItem product = new ProductItem();
                product.id = author.owner.label;
                product.Mo = productPrice;
                product.Mp = BillingFacade.getProductTitle(author.owner.label);
                product.type = StringDecoder.decode(new byte[]{}, "");
                products.add(product);
            }

            CallbackRouter.getInstance().onSubscriptionProducts(products);
        }

    }

    @Override
    public void onStatus(int status) {
    }

    /**
     * Exceptions from verification are printed and swallowed, so they never propagate back into
     * the facade.
     */
    @Override
    public void onSubscriptionPurchased(String receiptJson) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            requestPurchaseVerification(receiptJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One-time purchases keep their signature and go through submitReceipt, which caches them
     * until the server acknowledges.
     */
    @Override
    public void onPurchased(String receiptJson, String signature) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        submitReceipt(receiptJson, signature);
    }


    /**
     * Linear scan where the first entry with a matching owner label wins; returns -1 when the
     * catalog is absent, the chosen list is null or empty, or nothing matches. Callers treat any
     * negative value as not found.
     */
    private long findItemId(String productId, boolean useRecently) {

        if (catalog == null)
            return -1;

        List<FeedResponse.Author> seriesList = catalog.featured;

        if (useRecently)
            seriesList = catalog.recent;

        if (seriesList != null && seriesList.size() > 0) {

            int i;
            for (i = 0; i < seriesList.size(); i++) {
                FeedResponse.Author author = seriesList.get(i);
                if (author.owner != null
                        && TextUtils.equals(author.owner.label, productId)) {
                    return author.id;
                }
            }
        }

        return -1;
    }

    /**
     * The order id must parse as a non-negative long; "abc" leaves id at -1 and returns. The id is
     * saved as consumed before the request is sent, so it counts as consumed locally whatever the
     * server answers, and later status 1 pushes for it are dropped.
     */
    private void consumeItem(String orderId, boolean skipIfConsumed) {

        // When skipIfConsumed is false a repeated order id is consumed again; the only caller
        // passes true.
        HashSet<String> consumed = loadConsumedOrders();
        if (skipIfConsumed && consumed.contains(orderId))
            return;

        long id = -1;
        try {
            id = Long.parseLong(orderId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (id < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        consumed.add(orderId);
        saveConsumedOrders(consumed);

        ItemRef consumeRequest = new ItemRef();
        consumeRequest.id = id;

        // The response is only logged on a non-zero code; success changes no state here.
        ApiClient.getInstance().request(StringDecoder.decode(new byte[]{}, ""), consumeRequest, new ResultCallback() {

            @Override
            public void onResult(Pair pair) {


                if (TextUtils.isEmpty(pair.text))
                    return;

                String text = pair.text;
                ConsumeResponse responseObj = com.appsflyer.JsonHelper.getInstance().fromJson(text, ConsumeResponse.class);

                if (responseObj.code != 0) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), responseObj.message);
                    return;
                }
            }
        });
    }

    /**
     * A missing file, a read failure or a parse failure each yield a new empty set, so callers
     * never receive null.
     */
    private HashSet<String> loadConsumedOrders() {

        HashSet<String> result = null;
        try {
            String json = AppUtils.readFile(com.appsflyer.SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);

            result = com.appsflyer.JsonHelper.getInstance().fromJson(json, new TypeToken<Set<String>>() {
            }.getType());
        } catch (Exception ex) {
        }

        return result != null ? result : new HashSet<String>();
    }

    /**
     * Replaces the whole stored set; write failures are silently ignored, so the set may not
     * persist.
     */
    private void saveConsumedOrders(HashSet<String> orders) {

        try {
            String json = com.appsflyer.JsonHelper.getInstance().toJson(orders);
            AppUtils.writeFile(com.appsflyer.SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Only REFRESH starts an inventory query; every other kind is ignored.
     */
    private void handleEvent(ConnectionManager.Kind event) {

        if (event == ConnectionManager.Kind.REFRESH) {
            queryInventory();
        }
    }

    /**
     * Requests the two decoded catalog topics; a non-empty response is handed to
     * applyInventoryResponse.
     */
    private void queryInventory() {

        TopicRequest productsRequest = new TopicRequest();
        List<String> fieldNames = new LinkedList<>();
        fieldNames.add(StringDecoder.decode(new byte[]{}, ""));
        fieldNames.add(StringDecoder.decode(new byte[]{}, ""));
        productsRequest.topics = fieldNames;

        ApiClient.getInstance().request(StringDecoder.decode(new byte[]{}, ""), productsRequest, new ResultCallback() {

            @Override
            public void onResult(Pair pair) {

                if (TextUtils.isEmpty(pair.text))
                    return;

                applyInventoryResponse(pair.text);
            }
        });

    }

    /**
     * The catalog is replaced only on code 0 with data. Owner labels are copied into arrays by
     * list position, so an entry without an owner leaves a null slot: featured [A with label "p1",
     * B without owner] gives ["p1", null]. Products are queried only if at least one array exists;
     * restore and retry run after any valid data.
     */
    private void applyInventoryResponse(String jsonStr) {

        FeedResponse productsResponse = com.appsflyer.JsonHelper.getInstance().fromJson(jsonStr, FeedResponse.class);
        if (productsResponse.code != 0) {
            Log.e(TAG, productsResponse.message);
            return;
        }

        if (productsResponse.data == null)
            return;

        catalog = productsResponse.data;

        List<FeedResponse.Author> featured = productsResponse.data.featured;
        List<FeedResponse.Author> recent = productsResponse.data.recent;
        String[] featuredIds = null;
        String[] recentIds = null;

        if (featured != null && featured.size() > 0) {
            featuredIds = new String[featured.size()];

            for (int i = 0; i < featured.size(); i++) {

                if (featured.get(i).owner != null)
                    featuredIds[i] = featured.get(i).owner.label;
            }
        }

        if (recent != null && recent.size() > 0) {
            recentIds = new String[recent.size()];

            for (int i = 0; i < recent.size(); i++) {
                if (recent.get(i).owner != null)
                    recentIds[i] = recent.get(i).owner.label;
            }
        }

        if (featuredIds != null || recentIds != null) {

            // The user id is set from the token expiry, as text, before the product query.
            BillingFacade.setUserId("" + TokenStore.getInstance().getTokenExpiry());
            BillingFacade.queryProducts(featuredIds, recentIds);
        }

        // Restoring runs before pending receipts are resubmitted.
        BillingFacade.restorePurchases();

        retryPendingPurchases();
    }

    /**
     * For subscription receipts, an unexpired item stored under the receipt's product id is
     * tracked locally and the server is skipped. Otherwise, including when the receipt is not JSON
     * or lacks the field, the whole receipt is sent as the config key. Up to three tracker events
     * fire: one before sending, one when the client reports the request started, one on a success
     * code.
     */
    private void requestPurchaseVerification(String receiptJson) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + receiptJson);

        try {
            // check local storage
            JSONObject obj = new JSONObject(receiptJson);
            String productId = obj.getString(StringDecoder.decode(new byte[]{}, ""));

            if (itemsByLabel != null && !itemsByLabel.isEmpty()) {

                Batch.Item item = itemsByLabel.get(productId);
                // The check is inclusive: a timestamp equal to the current elapsed time still
                // counts as valid, the same rule trackItem uses.
                if (item != null
                        && item.timestamp >= ServerClock.getInstance().getElapsedTime()) {

                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

                    // use local storage
                    trackItem(item);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

        ConfigRequest request = new ConfigRequest();
        request.config = new ConfigRequest.Config();
        request.config.key = receiptJson;

        boolean isStarted = ApiClient.getInstance().request(StringDecoder.decode(new byte[]{}, ""), request, new ResultCallback() {

            @Override
            public void onResult(Pair pair) {
                if (TextUtils.isEmpty(pair.text))
                    return;

                String text = pair.text;
                VerifyResponse scheduleResponse = com.appsflyer.JsonHelper.getInstance().fromJson(text, VerifyResponse.class);

                if (scheduleResponse.code != 0) {
                    Log.e(StringDecoder.decode(new byte[]{}, ""), scheduleResponse.message);
                } else {
                    TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                }
            }
        });

        if (isStarted) {
            TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The receipt is cached under its product id before sending, so a failed or unanswered request
     * leaves it for retryPendingPurchases; only a code 0 response removes it. A receipt that is
     * not JSON or has an empty product id is still sent but never cached. A second receipt for the
     * same product replaces the first.
     */
    private void submitReceipt(String receiptJson, String signature) {

        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

        try {
            AppInfoRequest.AppInfo receipt = new AppInfoRequest.AppInfo();
            receipt.key = receiptJson;
            receipt.value = signature;
            receipt.packageName = com.appsflyer.SdkGlobals.getApplication().getPackageName();

            String productId = null;

            try {
                JSONObject json = new JSONObject(receiptJson);
                productId = json.optString(StringDecoder.decode(new byte[]{}, ""), "");
                json.optString(StringDecoder.decode(new byte[]{}, ""), "");

                if (!TextUtils.isEmpty(productId)) {
                    pendingReceipts.put(productId, receipt);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AppInfoRequest request = new AppInfoRequest();
            request.appInfo = receipt;
            // A final copy is needed because the anonymous callback captures it.
            final String finalProductId = productId;

            boolean isStarted = ApiClient.getInstance().request(StringDecoder.decode(new byte[]{}, ""), request, new ResultCallback() {

                @Override
                public void onResult(Pair pair) {
                    if (TextUtils.isEmpty(pair.text))
                        return;

                    String text = pair.text;
                    ReceiptResponse receiptResponse = com.appsflyer.JsonHelper.getInstance().fromJson(text, ReceiptResponse.class);

                    if (receiptResponse.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), receiptResponse.message);
                    } else {
                        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

                        // clear cache
                        if (!TextUtils.isEmpty(finalProductId)) {
                            pendingReceipts.remove(finalProductId);
                        }
                    }
                }
            });

            if (isStarted) {
                TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Status 1 forwards one order item to onPaidOrders unless its id is already consumed, in which
     * case it is reported to analytics and dropped. Status 3 removes the pending receipt whose
     * product id is read from the receipt stored in the record. Any other status is only logged.
     */
    private void handleOrderStatus(String responseJson) {

        Record record = com.appsflyer.JsonHelper.getInstance().fromJson(responseJson, Record.class);


        if (record.status == 1) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            List<com.appsflyer.OrderItem> attributes = new LinkedList<>();

            HashSet<String> consumed = loadConsumedOrders();
            // The numeric id is compared as decimal text against the strings consumeItem stored.
            if (consumed.contains("" + record.id)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + record.id);

                AnalyticsService.reportError(StringDecoder.decode(new byte[]{}, "") + record.id);
                return;
            }

            com.appsflyer.OrderItem attribute = new com.appsflyer.OrderItem();
            attribute.id = record.detail.label;
            attribute.orderId = "" + record.id;
            attributes.add(attribute);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

            CallbackRouter.getInstance().onPaidOrders(attributes);
        } else if (record.status == 3) {

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            String productId = "";

            try {
                JSONObject json = new JSONObject(record.detail.appInfo.key);
                productId = json.optString(StringDecoder.decode(new byte[]{}, ""));

                // clear cache
                if (pendingReceipts != null) {
                    // If the field is absent optString gives an empty string, and no receipt is
                    // cached under that key because submitReceipt never stores empty ids.
                    pendingReceipts.remove(productId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + record.status);
        }
    }

    /**
     * Every item goes to the router with its label and expiry, including expired ones, while
     * trackItem keeps only the unexpired. A null batch or item list returns without calling the
     * router; an empty list still calls it with nothing.
     */
    private void handleItemList(String responseJson) {

        Batch feedback = com.appsflyer.JsonHelper.getInstance().fromJson(responseJson, Batch.class);
        if (feedback == null || feedback.items == null)
            return;

        List<com.appsflyer.ExpiringItem> attributes = new LinkedList<>();

        for (Batch.Item item : feedback.items) {

            com.appsflyer.ExpiringItem attribute = new com.appsflyer.ExpiringItem();
            attribute.id = item.label;
            attribute.expireTime = item.timestamp;
            attributes.add(attribute);

            // use for local check
            itemsByLabel.put(item.label, item);

            trackItem(item);
        }


        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        CallbackRouter.getInstance().onOwnedItems(attributes);

    }

    /**
     * Items whose timestamp is already before the server elapsed time are only logged, not stored.
     */
    private void trackItem(Batch.Item item) {

        if (item != null) {

            synchronized (activeItems) {
                if (item.timestamp >= ServerClock.getInstance().getElapsedTime()) {
                    activeItems.add(item);

                    Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.label);
                } else {
                    Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.label);
                }
            }

        }
    }

    /**
     * Removes every item whose timestamp is before the server elapsed time; if any were removed
     * the facade restores purchases so ownership is refreshed. Exceptions are printed and
     * swallowed.
     */
    private void pruneExpired() {

        try {
            if (activeItems.size() <= 0)
                return;

            boolean isChanged = false;

            Iterator<Batch.Item> iter = activeItems.iterator();

            while (iter.hasNext()) {
                Batch.Item item = iter.next();

                if (item.timestamp < ServerClock.getInstance().getElapsedTime()) {
                    isChanged = true;
                    iter.remove();
                }
            }

            if (isChanged) {
                BillingFacade.restorePurchases();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each entry is removed and then resubmitted; submitReceipt caches it again under its product
     * id, so receipts that keep failing stay pending.
     */
    private void retryPendingPurchases() {

        if (pendingReceipts != null && !pendingReceipts.isEmpty()) {

            // iterate over a copy, since submitReceipt may add entries again
            HashMap<String, AppInfoRequest.AppInfo> pending = new HashMap<>(pendingReceipts);
            Iterator<Map.Entry<String, AppInfoRequest.AppInfo>> iter = pending.entrySet().iterator();

            while (iter.hasNext()) {

                Map.Entry<String, AppInfoRequest.AppInfo> entry = iter.next();
                pendingReceipts.remove(entry.getKey());

                AppInfoRequest.AppInfo receipt = entry.getValue();
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

                submitReceipt(receipt.key, receipt.value);

                iter.remove();
            }
        }
    }

    /**
     * Saved entries overwrite in-memory entries with the same product id; read and parse failures
     * are ignored and leave memory unchanged.
     */
    private void loadPendingPurchases() {

        try {
            String json = AppUtils.readFile(com.appsflyer.SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);

            if (!TextUtils.isEmpty(json)) {
                HashMap<String, AppInfoRequest.AppInfo> localPurchases
                        = com.appsflyer.JsonHelper.getInstance().fromJson(json, new TypeToken<HashMap<String, AppInfoRequest.AppInfo>>() {
                }.getType());

                if (localPurchases != null && !localPurchases.isEmpty()) {
                    pendingReceipts.putAll(localPurchases);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Even an empty map serialises to a non-empty JSON object, so the file is rewritten on every
     * pause; memory is cleared only after writeFile returns without throwing.
     */
    private void savePendingPurchases() {

        try {
            if (pendingReceipts != null) {
                String json = com.appsflyer.JsonHelper.getInstance().toJson(pendingReceipts);
                if (!TextUtils.isEmpty(json)) {
                    AppUtils.writeFile(com.appsflyer.SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), json, true);

                    pendingReceipts.clear();
                }
            }
        } catch (Exception ex) {
        }
    }
}
