/*
 * Connects a billing library to the app's server socket and to CallbackRouter. register makes this
 * object the billing listener and an event-bus subscriber. A READY connection state then queries
 * products from the remote config lists, restores purchases and resends unconfirmed orders, after
 * which onReady reports priced products in two groups. Completed purchases are sent over
 * SocketClient and kept in pendingOrders until a server result removes them, and that map is
 * written to a file on pause and read back on resume. Subscription purchases are either reported
 * or tracked in expiringItems, depending on a matching item's lifetime measured against
 * ServerClock.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.CallbackRouter;

import app.billing3.BillingFacade;
import app.billing3.BillingListener;
import app.billing2.ServerClock;

import app.device.TrackerFacade;

import app.model.AdsListResponse;
import app.model.ConfigResponse;

import app.connection.ConnectionManager;
import app.connection.SocketClient;

import app.settings.ConfigManager;
import app.settings.NetOptManager;
import app.settings.RemoteConfigManager;

import app.util2.AppUtils;
import app.util2.DebugLog;

import com.appsflyer.SdkGlobals;
import com.appsflyer.Logger;
import com.appsflyer.ProductItem;

import util.StringDecoder;

import events.EventBus;
import events.HubEvents;
import events.Subscriber;

import message.ResponseMessage;

import com.google.gson.reflect.TypeToken;

import response.CountResponse;
import response.OrderResponse;
import response.PackageResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives bus events through Subscriber and billing callbacks through BillingListener, so both
 * paths share the same instance state.
 */
public class BillingManager implements Subscriber, BillingListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private static BillingManager instance;

    /**
     * Purchases that were sent but not yet confirmed, keyed by the order id read from the purchase
     * JSON. handleResult removes entries on code 200 or -1, retryPending resends them, and the
     * pause and resume hooks persist them.
     */
    private Map<String, PackageResponse> pendingOrders = new HashMap<>();
    /**
     * Items whose lifetime, ttlSeconds times 1000 ms, is still ahead of ServerClock's elapsed
     * time. trackItem adds to it and cleanupExpired prunes it.
     */
    private final List<AdsListResponse.AdsItem> expiringItems = new LinkedList<>();
    /**
     * Set by refreshProductIds and read by onReady. While it is null, for example before any READY
     * event with a complete config, onReady reports nothing.
     */
    public ConfigResponse.ConfigLists cachedConfig;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void init() {}

    /**
     * Must run before any events are expected, because it both initialises the billing facade with
     * this listener and subscribes to the three events handled in onEvent.
     */
    public void register(Activity activity) {
        BillingFacade.init(activity, this);
        EventBus.getInstance().register(this, HubEvents.RESPONSE_RECEIVED);
        EventBus.getInstance().register(this, HubEvents.CONSENT_CHANGED);
        EventBus.getInstance().register(this, HubEvents.ITEMS_UPDATED);
    }

    @Override
    public void onEvent(HubEvents event, Object data) {
        // Each case casts data to the type its event carries. A payload of another type throws
        // ClassCastException here.
        switch (event) {
            case RESPONSE_RECEIVED:
                dispatchResponse((ResponseMessage) data);
                break;
            case CONSENT_CHANGED:
                handleConsent((ConnectionManager.State) data);
                break;
            case ITEMS_UPDATED:
                syncItems();
                break;
            default:
                break;
        }
    }

    /**
     * Merges the saved pending orders back into memory. onPause wrote them out and cleared the
     * map.
     */
    public void onResume(Activity activity) {
        loadPendingOrders();
    }

    public void onPause(Activity activity) {
        savePendingOrders();
    }


    /**
     * Only READY starts a product refresh; every other state is ignored.
     */
    private void handleConsent(ConnectionManager.State consent) {
        switch (consent) {
            case READY:
                refreshProductIds();
                break;
            default:
                break;
        }
    }

    /**
     * Builds two id arrays from the valueText of listB and listA, passing null for a missing list.
     * The user id is set on the facade before products are queried.
     */
    private void refreshProductIds() {
        ConfigResponse.ConfigWrapper config = RemoteConfigManager.getInstance().getRemoteConfig();
        ConfigResponse.ConfigLists lists = null;
        if (config != null && config.body != null && config.body.configLists != null) {
            lists = config.body.configLists;
            cachedConfig = lists;
        }
        if (lists != null) {
            String[] setB = null;
            if (lists.listB != null) {
                setB = new String[lists.listB.size()];
                for (int i = 0; i < lists.listB.size(); i++) {
                    setB[i] = lists.listB.get(i).valueText;
                }
            }

            String[] setA = null;
            if (lists.listA != null) {
                setA = new String[lists.listA.size()];
                for (int i = 0; i < lists.listA.size(); i++) {
                    setA[i] = lists.listA.get(i).valueText;
                }
            }
            BillingFacade.setUserId(ConfigManager.getInstance().getConfig().userId);
            BillingFacade.queryProducts(setA, setB);
        }
        // Restoring purchases and resending pending orders run even when no config lists were
        // found.
        BillingFacade.restorePurchases();
        retryPending();
    }

    public boolean isBillingInitSuccess() {
        return BillingFacade.isBillingInitSuccess();
    }

    /**
     * For each cached list, skips ids whose price from the facade is empty, then sends what
     * remains. listA goes to onInAppProducts and listB to onSubscriptionProducts, matching the
     * argument order used in queryProducts. For example, a listA of three ids where one has no
     * price yet yields a list of two. A present list whose ids are all skipped is still sent, as
     * an empty list.
     */
    @Override
    public void onReady() {
        if (cachedConfig != null) {
            if (cachedConfig.listA != null) {
                final List<ProductItem> billingItemList = new LinkedList<>();
                for (ConfigResponse.ConfigNamedItem propertyItem : cachedConfig.listA) {
                    String currentPrice = BillingFacade.getProductPrice(propertyItem.valueText);
                    if (TextUtils.isEmpty(currentPrice)) {
                        continue;
                    }
                    ProductItem billingItem = new ProductItem();
                    billingItem.id = propertyItem.valueText;
                    billingItem.Mo = currentPrice;
                    billingItem.Mp = BillingFacade.getProductTitle(propertyItem.valueText);
                    billingItem.type = StringDecoder.decode(new byte[]{}, "");
                    billingItemList.add(billingItem);
                }
                CallbackRouter.getInstance().onInAppProducts(billingItemList);
            }
            if (cachedConfig.listB != null) {
                final List<ProductItem> billingItemList = new LinkedList<>();
                for (ConfigResponse.ConfigNamedItem propertyItem : cachedConfig.listB) {
                    String currentPrice = BillingFacade.getProductPrice(propertyItem.valueText);
                    if (TextUtils.isEmpty(currentPrice)) {
                        continue;
                    }
                    ProductItem billingItem = new ProductItem();
                    billingItem.id = propertyItem.valueText;
                    billingItem.Mo = currentPrice;
                    billingItem.Mp = BillingFacade.getProductTitle(propertyItem.valueText);
                    billingItem.type = StringDecoder.decode(new byte[]{}, "");
                    billingItemList.add(billingItem);
                }
                CallbackRouter.getInstance().onSubscriptionProducts(billingItemList);
            }
        }
    }

    @Override
    public void onPurchased(String appId, String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        submitPurchase(appId, signature);
    }

    @Override
    public void onStatus(int status) {
    }

    /**
     * Parses the argument as purchase JSON and reads a product id from it. If there are no
     * network-option items, no item with that id, or the item's lifetime has already passed, the
     * order is reported to the server; otherwise the item is tracked instead. A parse error or a
     * missing id key throws into the catch, and nothing is reported.
     */
    @Override
    public void onSubscriptionPurchased(final String errorMessage) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject data = new JSONObject(errorMessage);
            String productId = data.getString(StringDecoder.decode(new byte[]{72, 67, 14, 81, 17, 85, 76, 120, 5}, ""));
            List<AdsListResponse.AdsItem> list = null;
            if (NetOptManager.getInstance().netOptConfig != null && NetOptManager.getInstance().netOptConfig.items != null) {
                list = NetOptManager.getInstance().netOptConfig.items;
            }
            if (list == null || list.size() == 0) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                reportOrder(data);
            } else {
                AdsListResponse.AdsItem item = findItemById(productId);
                if (item == null) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    reportOrder(data);
                } else if (item.ttlSeconds * 1000L < ServerClock.getInstance().getElapsedTime()) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    reportOrder(data);
                } else {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    trackItem(item);
                }
            }
            // The logged flag is true when the item list was null or empty, which is the case
            // where the order was reported without any lookup.
            Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + (list == null || list.size() == 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the network-option items by ownership. Owned products become expiring items with
     * expireTime ttlSeconds times 1000 and are tracked. Unowned items add their adGroup to
     * checkSet and, unless that token is already consumed, become order items whose orderId is the
     * adGroup. Both lists are sent even when empty. A missing item list does nothing.
     */
    private void syncItems() {
        List<AdsListResponse.AdsItem> list = null;
        if (NetOptManager.getInstance().netOptConfig != null && NetOptManager.getInstance().netOptConfig.items != null) {
            list = NetOptManager.getInstance().netOptConfig.items;
        }
        if (list != null) {
            if (DebugLog.isEnabled()) Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + com.appsflyer.JsonHelper.getInstance().toJson(list));
            final List<com.appsflyer.ExpiringItem> validItems = new LinkedList<>();
            final List<com.appsflyer.OrderItem> invalidItems = new LinkedList<>();

            // Tokens already sent by consumeBillingIapPurchase; an unowned item whose adGroup is
            // in this set is not reported again.
            HashSet<String> consumedSet = loadConsumedTokens();
            Set<String> checkSet = new HashSet<>();
            for (AdsListResponse.AdsItem item : list) {
                if (BillingFacade.isProductOwned(item.id)) {
                    com.appsflyer.ExpiringItem expiredItem = new com.appsflyer.ExpiringItem();
                    expiredItem.id = item.id;
                    expiredItem.expireTime = item.ttlSeconds * 1000L;

                    validItems.add(expiredItem);
                    trackItem(item);
                } else {
                    checkSet.add(item.adGroup);
                    if (!consumedSet.contains(item.adGroup)) {
                        com.appsflyer.OrderItem consumedItem = new com.appsflyer.OrderItem();
                        consumedItem.id = item.id;
                        consumedItem.orderId = item.adGroup;
                        invalidItems.add(consumedItem);
                    }
                }
            }
            // Forget consumed tokens that no longer belong to any listed item
            Iterator<String> it = consumedSet.iterator();
            while (it.hasNext()) {
                String token = it.next();
                if (!checkSet.contains(token)) {
                    it.remove();
                }
            }
            // After pruning, the file keeps only tokens that still match the adGroup of an unowned
            // listed item.
            saveConsumedTokens(consumedSet);

            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            CallbackRouter.getInstance().onPaidOrders(invalidItems);
            CallbackRouter.getInstance().onOwnedItems(validItems);
        }
    }

    // Routes a server response to its handler by the response type
    private void dispatchResponse(final ResponseMessage info) {
        // The type is compared with four decoded constants, and an unmatched type is ignored. A
        // null type throws NullPointerException on equals.
        String type = info.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleAck(info);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleStatus(info);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            cleanupExpired(info.payload);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleResult(info);
        }
    }

    private void handleAck(ResponseMessage info) {
        try {
            JSONObject data = new JSONObject(info.payload);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads a nested object and its integer code. Code 0 records a tracker event with count 1.
     * When the nested key is absent, an alternative key's string is logged instead. Any JSON error
     * is swallowed.
     */
    private void handleStatus(ResponseMessage info) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject data = new JSONObject(info.payload);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                data = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int responseCode = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + responseCode);
                    if (responseCode == 0) {
                        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            } else if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + data.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Code 200 records a tracker event and drops the order id from pendingOrders. Code -1 drops it
     * without tracking. Any other code is only logged, so that order stays pending and is resent
     * on the next READY. An empty order id removes nothing.
     */
    private void handleResult(ResponseMessage info) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            JSONObject data = new JSONObject(info.payload);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                data = data.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                    int result_code = data.getInt(StringDecoder.decode(new byte[]{}, ""));
                    if (result_code == 200) {
                        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                        String mOrderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(mOrderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result_code);
                            pendingOrders.remove(mOrderId);
                        }
                    } else if (result_code == -1) {
                        String mOrderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
                        if (!TextUtils.isEmpty(mOrderId)) {
                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result_code);
                            pendingOrders.remove(mOrderId);
                        }
                    } else {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result_code);
                    }
                }
            } else if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + data.getString(StringDecoder.decode(new byte[]{}, "")));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies four fields from the purchase JSON, each defaulting to an empty string, into an order
     * message. One tracker event is recorded before sending and another only if sendEvent returns
     * true. Reported orders are not added to pendingOrders, so they are never resent.
     */
    private void reportOrder(final JSONObject data) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        OrderResponse message = new OrderResponse();
        message.data.orderId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        message.data.packageName = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        message.data.productId = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        message.data.receipt = data.optString(StringDecoder.decode(new byte[]{}, ""), "");
        if (SocketClient.getInstance().sendEvent(message)) {
            TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * The order id is parsed from the payload, and only a non-empty id is stored as pending. put
     * replaces any earlier entry with the same id, so resubmitting does not duplicate it. If
     * parsing fails, the message is still sent but not kept for retry.
     */
    private void submitPurchase(final String payloadString, final String signature) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        PackageResponse message = new PackageResponse();
        message.data.appId = payloadString;
        message.data.signature = signature;
        message.data.packageName = SdkGlobals.getApplication().getPackageName();
        String orderId = "";
        try {
            JSONObject jsonObject = new JSONObject(message.data.appId);
            orderId = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");

            if (!TextUtils.isEmpty(orderId)) {
                pendingOrders.put(orderId, message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SocketClient.getInstance().sendEvent(message)) {
            TrackerFacade.trackEventWithCountAndFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * putAll merges the file into memory, and entries from the file replace in-memory ones with
     * the same order id. Any read or parse error leaves the map unchanged.
     */
    private void loadPendingOrders() {
        try {
            String data = AppUtils.readFile(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(data)) {
                HashMap<String, PackageResponse> list = com.appsflyer.JsonHelper.getInstance().fromJson(data, new TypeToken<HashMap<String, PackageResponse>>() {
                }.getType());
                if (list != null && !list.isEmpty()) {
                    pendingOrders.putAll(list);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The map is cleared only after a non-empty serialisation has been written. If writeFile
     * throws, clear is skipped and the orders stay in memory.
     */
    private void savePendingOrders() {
        try {
            if (pendingOrders != null) {
                String data = com.appsflyer.JsonHelper.getInstance().toJson(pendingOrders);
                if (!TextUtils.isEmpty(data)) {
                    AppUtils.writeFile(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), data, true);
                    pendingOrders.clear();
                }
            }
        } catch (Exception ignore) {
        }
    }

    // Resubmits every purchase still waiting for a server confirmation
    private void retryPending() {
        if (pendingOrders == null || pendingOrders.isEmpty()) {
            return;
        }
        // Iterates a copy because submitPurchase puts entries back into pendingOrders. Changing
        // the map while iterating it directly would throw ConcurrentModificationException.
        final Map<String, PackageResponse> localCopy = new HashMap<>(pendingOrders);
        Iterator<Map.Entry<String, PackageResponse>> it = localCopy.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PackageResponse> entry = it.next();
            // Removing the entry before resubmitting lets submitPurchase re-add it under the same
            // order id, so the order stays pending until a result code clears it.
            pendingOrders.remove(entry.getKey());
            final PackageResponse value = entry.getValue();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            submitPurchase(value.data.appId, value.data.signature);
            it.remove();
        }
    }

    /**
     * Returns an empty set when the file is missing, unreadable or parses to null, so callers
     * never get null.
     */
    private HashSet<String> loadConsumedTokens() {
        try {
            String data = AppUtils.readFile(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            HashSet<String> consumedSet = com.appsflyer.JsonHelper.getInstance().fromJson(data, new TypeToken<Set<String>>() {
            }.getType());
            return consumedSet == null ? new HashSet<String>() : consumedSet;
        } catch (Exception ignore) {
        }
        return new HashSet<>();
    }

    /**
     * Returns true only when serialisation and the file write complete without an exception.
     */
    private boolean saveConsumedTokens(final HashSet<String> consumedSet) {
        try {
            String data = com.appsflyer.JsonHelper.getInstance().toJson(consumedSet);
            AppUtils.writeFile(SdkGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), data, true);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Sends each token at most once. The token is recorded only after sendEvent returns true, so a
     * failed send can be retried by calling again with the same token.
     */
    public void consumeBillingIapPurchase(final String token) {
        HashSet<String> consumedSet = loadConsumedTokens();
        if (consumedSet.contains(token)) {
            return;
        }
        CountResponse message = new CountResponse();
        message.data.label = token;
        if (SocketClient.getInstance().sendEvent(message)) {
            consumedSet.add(token);
            saveConsumedTokens(consumedSet);
        }
    }

    /**
     * Remove-then-add keeps at most one equal entry and moves it to the end of the list. Items
     * whose lifetime has already passed are only logged, never stored.
     */
    private void trackItem(final AdsListResponse.AdsItem item) {
        if (item.ttlSeconds * 1000L >= ServerClock.getInstance().getElapsedTime()) {
            expiringItems.remove(item);
            expiringItems.add(item);
            Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.id);
        } else {
            Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + item.id);
        }
    }

    /**
     * Returns early when the payload contains a decoded key. Malformed JSON skips that check and
     * falls through to the cleanup.
     */
    private void cleanupExpired(String payload) {
        try {
            JSONObject data = new JSONObject(payload);
            if (data.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }
        boolean updated = false;
        // Removes through the iterator so the linked list can be pruned while it is being walked.
        for (Iterator<AdsListResponse.AdsItem> iterator = expiringItems.iterator(); iterator.hasNext(); ) {
            final AdsListResponse.AdsItem item = iterator.next();
            if (item.ttlSeconds * 1000L < ServerClock.getInstance().getElapsedTime()) {
                iterator.remove();
                updated = true;
            }
        }
        // Purchases are restored only when at least one item actually expired.
        if (updated) {
            BillingFacade.restorePurchases();
        }
    }

    /**
     * Returns the first listed item whose id matches. TextUtils.equals also matches when both ids
     * are null. Returns null when the list is absent, empty or has no match.
     */
    AdsListResponse.AdsItem findItemById(String id) {
        List<AdsListResponse.AdsItem> list = null;
        if (NetOptManager.getInstance().netOptConfig != null && NetOptManager.getInstance().netOptConfig.items != null) {
            list = NetOptManager.getInstance().netOptConfig.items;
        }
        if (list == null || list.size() == 0) {
            return null;
        }
        for (AdsListResponse.AdsItem item : list) {
            if (TextUtils.equals(item.id, id)) {
                return item;
            }
        }
        return null;
    }
}
