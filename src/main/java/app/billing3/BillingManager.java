/*
 * Wraps the Google Play Billing client for one Activity and funnels every purchase through a
 * single handling path. The constructor builds the client with this object as its purchase
 * listener and connects at once. Queries for product details, current purchases, purchase history
 * and consumption go through runWhenReady, which either runs them directly or reconnects first.
 * Product details are cached in a map that also serves as the lock for the getters and type
 * checks. Purchases from the purchase flow, the purchases query and the history query all reach
 * handlePurchase, which acknowledges or consumes each one, then records it, notifies the listener
 * and reports revenue.
 */
package app.billing3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AnalyticsService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.StringDecoder;
import app.billing3.SkuParams;

/**
 * 一个更方便地与Google Play Billing Library一起使用的包装。
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Sentinel that getConnectionResult returns until the first setup callback stores a real
     * response code.
     */
    public static final int UNSET = -1;
    private static final String EMPTY = StringDecoder.decode(new byte[]{}, "");
    private final BillingListener listener;
    /**
     * Cache of details keyed by SKU id, filled only by successful querySkuDetails responses. The
     * map object is also the monitor that guards its own reads and writes.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Activity mActivity;
    /**
     * Purchases confirmed in this session by an acknowledge or consume callback.
     * handlePurchasesResult clears it before replaying a fresh list; isPurchased reads it.
     */
    private final Set<Purchase> ownedPurchases = new HashSet<>();
    private int connectionResult = UNSET;// 命令的响应代码返回（在一些简单响应的情况下）是“不存在的响应代码
    /**
     * Set true by a successful setup and false on disconnect. runWhenReady decides whether to
     * reconnect from this flag, not from connectionResult.
     */
    private boolean connected;
    private BillingClient billingClient; // 计费客户端
    /**
     * SKU ids registered by querySkuDetails, split by the requested type. subscriptionSkus is the
     * fallback isSubscription uses when no details are cached for a SKU.
     */
    private Set<String> inAppSkus = new ArraySet<>();
    private Set<String> subscriptionSkus = new ArraySet<>();
    /**
     * Created on the first consume call. Tokens are never removed, so each token is sent for
     * consumption at most once per manager instance.
     */
    private Set<String> requestedTokens; // 已请求消费的 purchase token

    /**
     * Callback 响应方法
     */
    public interface ResponseCallback {
        void onStatus(int status);
    }

    /**
     * 接口
     */
    public interface BillingListener { // 计费侦听
        /**
         * Called only from the constructor's connection callback, and only when the initial setup
         * returns OK.
         */
        void onServiceReady();

        /**
         * Called after the acknowledge callback for subscriptions, or after a successful consume
         * for other products.
         */
        void onPurchased(Purchase purchase);

        /**
         * Raised only by consume(); purchases consumed inside handlePurchase report through
         * onPurchased instead.
         */
        void onConsumeFinished(String token, int result);

        /**
         * Receives the code of every onPurchasesUpdated call, including the synthetic OK that
         * handlePurchasesResult passes in.
         */
        void onResponseCode(int resultCode);
    }

    /**
     * 构造方法
     */
    public BillingManager(Activity mActivity, BillingListener listener) {
        BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        this.mActivity = mActivity;
        this.listener = listener;
        // Building the client registers this object as the PurchasesUpdatedListener, so
        // purchase-flow results arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.mActivity).enablePendingPurchases().setListener(this).build();// 获取Google计费服务的实例。

        BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        // Setup is asynchronous, so the caller must wait for onServiceReady before using the
        // service. If setup fails, the Runnable never runs.
        startConnection(new Runnable() {
            @Override
            public void run() {
                listener.onServiceReady(); // 准备接受
                BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    // 是否连接成功
    boolean isConnected() {
        // Compares the last setup response code, not the connected flag that runWhenReady checks.
        return connectionResult == BillingClient.BillingResponseCode.OK;
    }

    // 获取sku的价格
    public String getPrice(String sku) {
        // Returns the formatted price from the cache, or an empty string when the SKU was never
        // queried successfully.
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails detail = skuDetails.get(sku);
                if (detail != null) {
                    return detail.getPrice();
                }
            }

            return "";
        }
    }

    // 获取sku的标题
    public String getTitle(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails detail = skuDetails.get(sku);
                if (detail != null) {
                    return detail.getTitle();
                }
            }

            return "";
        }
    }

    // 获取SKU详细信息
    public SkuDetails getSkuDetails(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return skuDetails.get(sku);
            }

            return null;
        }
    }

    // 获取sku微型价格
    public long getPriceMicros(String sku) {
        // Micro-units are millionths of the currency unit, so a price of 0.99 comes back as
        // 990000. Returns 0 when the SKU is not cached.
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails detail = skuDetails.get(sku);
                if (detail != null) {
                    return detail.getPriceAmountMicros();
                }
            }

            return 0L;
        }
    }

    public String getCurrencyCode(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                SkuDetails detail = skuDetails.get(sku);
                if (detail != null) {
                    return detail.getPriceCurrencyCode();
                }
            }

            return "";
        }
    }

    // 处理新购买的
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, @Nullable List<Purchase> purchases) {
        int respCode = responseCode.getResponseCode();
        // The listener sees the code before any purchase is handled, whatever the outcome.
        listener.onResponseCode(respCode);

        // Only an OK result with a non-null list is processed. An OK result with a null list falls
        // through to the final logging branch.
        if ((respCode == BillingClient.BillingResponseCode.OK) && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (respCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
            // A user cancel shows a short toast on the managed Activity; other errors are only
            // logged.
            Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        } else {
            BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + respCode + responseCode.getDebugMessage());
        }
    }

    /**
     * Include a SKU when making the billing purchase flow
     * 开始的购买流程的商品购买
     * response is received by the PurchasesUpdatedListener
     * 接下来进入
     *
     * @param sku the String product ID for purchase
     */
    public boolean purchaseSku(String sku) {
        // Empty old SKU and token make launchBillingFlow build plain purchase parameters.
        return purchaseSku(sku, "", "");
    }

    public boolean purchaseSku(String sku, String oldSku, String oldPurchaseToken) {
        synchronized (skuDetails) {
            // Returns false unless querySkuDetails has already cached this SKU. The flow is
            // launched while the cache lock is held.
            if (!skuDetails.containsKey(sku)) {
                return false;
            }

            return launchBillingFlow(skuDetails.get(sku), oldSku, oldPurchaseToken);
        }
    }

    /**
     * Includes a preconstruced SkuDetails object when making the billing
     * purchase flow
     * <p>
     * 开始的购买流程的商品购买
     * response is received by the PurchasesUpdatedListener
     *
     * @param skuDetails a preconstructed SkuDetails object. Use this instead
     *                   of querying prior using querySkuDetails
     */
    public boolean purchase(SkuDetails skuDetails) {
        return launchBillingFlow(skuDetails, "", "");
    }

    /**
     * Launch the billing flow. This will launch an external Activity.
     * <p>
     * 打开计费流程。
     *
     * @param skuDetails the SkuDetails object for the desired sku
     */
    public boolean launchBillingFlow(SkuDetails skuDetails, String oldSku, String oldPurchaseToken) {
        // Unlike the query methods, this returns false at once instead of reconnecting.
        if (!isConnected()) {
            return false;
        }

        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + oldSku + StringDecoder.decode(new byte[]{}, "") + oldPurchaseToken);
        // The old SKU and purchase token are added only when both are non-empty. If either is
        // empty, a plain purchase flow is started.
        BillingFlowParams purchaseParams = !TextUtils.isEmpty(oldSku) && !TextUtils.isEmpty(oldPurchaseToken)
                ? BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .setOldSku(oldSku)
                .setOldSkuPurchaseToken(oldPurchaseToken)
                .build()
                : BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        BillingResult result = this.billingClient.launchBillingFlow(mActivity, purchaseParams);
        // True only means the flow was launched; the purchase outcome arrives later in
        // onPurchasesUpdated.
        return result.getResponseCode() == BillingResponseCode.OK;
    }

    public Context getContext() {
        return mActivity;
    }

    public void destroy() {
        BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));

        // The connection is ended and the field cleared only when the client reports ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

    }

    /**
     * Query sku details from Google
     * 查询Google商品详情
     *
     * @param skuType  the item type
     * @param skus     the list of SKUs to query
     * @param callback 返回对象
     */
    public void querySkuDetails(final String skuType, final List<String> skus, final SkuDetailsResponseListener callback) {
        // A type matching the decoded constant registers the SKUs as in-app; any other type adds
        // them to subscriptionSkus. Registration happens before the query, so isSubscription can
        // classify the SKUs even if the query fails.
        if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
            inAppSkus.addAll(skus);
        } else {
            subscriptionSkus.addAll(skus);
        }

        // Runs at once if connected, otherwise after a new connection succeeds.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // 内部产品ID
                SkuDetailsParams.Builder params = SkuDetailsParams
                        .newBuilder()
                        .setSkusList(skus)
                        .setType(skuType);

                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        // On OK, each returned detail is stored under its own SKU and replaces any
                        // earlier entry.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            synchronized (skuDetails) {
                                for (SkuDetails skuDetails : list) {
                                    BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + skuDetails);
                                    BillingManager.this.skuDetails.put(skuDetails.getSku(), skuDetails);
                                }
                            }
                        }
                        // The caller's callback is always invoked with the raw result and list,
                        // including on errors.
                        callback.onSkuDetailsResponse(result, list);
                    }
                });
            }
        });
    }

    /**
     * 消费已购买的商品；同一个 token 只会请求一次
     *
     * @param purchaseToken Purchase token of the item to consume
     * 已经购买物品的 token 的消耗
     * @param itemId 未使用
     */
    public void consume(final String purchaseToken, final String itemId) {
        // A token already requested returns without any request or callback, so onConsumeFinished
        // fires at most once per token.
        if (requestedTokens == null) {
            requestedTokens = new HashSet<>();
        } else if (requestedTokens.contains(purchaseToken)) {
            BillingLog.logVerbose(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        requestedTokens.add(purchaseToken);

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Forwards the token reported by the library together with the consume response
                // code.
                listener.onConsumeFinished(purchaseToken, result.getResponseCode());
            }
        };

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParams = ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(purchaseToken);

                billingClient.consumeAsync(consumeParams.build(), consumeListener);
            }
        });
    }

    public int getConnectionResult() {
        return connectionResult;
    }

    // 是否已拥有该商品
    public boolean isPurchased(String sku) {
        // Linear scan over the session's confirmed purchases. It stays false for a SKU until
        // queryPurchases, queryPurchaseHistory or a new purchase has completed its acknowledge or
        // consume callback.
        for (Purchase purchase : ownedPurchases) {
            if (TextUtils.equals(purchase.getSku(), sku)) {
                return true;
            }
        }
        return false;
    }

    // 用 Base64 公钥校验购买数据的签名
    public boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        try {
            // The key is decoded from Base64 as an X.509 encoded RSA public key. Any exception,
            // such as bad Base64 or a malformed key, lands in the catch and returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Hashes the data using the platform's default charset before checking the SHA1withRSA
            // signature.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void handlePurchase(final Purchase purchase) {
        SkuParams params = new SkuParams();
        params.packageName = BillingRegistry.userId;
        params.sku = purchase.getSku();

        BillingLog.logDebug(TAG, String.format(StringDecoder.decode(new byte[]{}, ""), purchase.getPurchaseTime(), purchase.getPurchaseState(), purchase.getOriginalJson()));
        // Purchases in any state other than PURCHASED, such as pending ones, are skipped without
        // recording or notification.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Subscriptions are acknowledged so they stay owned; every other product is consumed so it
        // can be bought again.
        if (isSubscription(purchase)) {
            // Acknowledge the purchase.
            // 订阅型商品：确认购买
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    ownedPurchases.add(purchase);
                    listener.onPurchased(purchase);

                    BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());
                    // Revenue is tracked for a subscription only when the purchase carries a
                    // non-empty order id.
                    if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
                        trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        } else {
            // 消费型商品.
            ConsumeParams consumeParams = ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    // A consumable is recorded, reported and tracked only when consumption returns
                    // OK.
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        ownedPurchases.add(purchase);
                        listener.onPurchased(purchase);

                        BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getOriginalJson());

                        trackPurchase(purchase, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            });
        }

        // Runs right after the asynchronous request is issued, before either callback has fired.
        BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.isAcknowledged());
    }

    public boolean isSubscription(Purchase purchase) {
        synchronized (skuDetails) {
            // Cached details decide by their type. Without them, the SKU counts as a subscription
            // if it was registered under a subscription type or has the decoded prefix.
            if (skuDetails.containsKey(purchase.getSku())) {
                return TextUtils.equals(skuDetails.get(purchase.getSku()).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(purchase.getSku()) || purchase.getSku().startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Same rule as the Purchase overload, applied to a bare SKU id.
     */
    public boolean isSubscription(String sku) {
        synchronized (skuDetails) {
            if (skuDetails.containsKey(sku)) {
                return TextUtils.equals(skuDetails.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
            }
            return subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    private void handlePurchasesResult(Purchase.PurchasesResult result) { // 处理购买结果
        // A non-OK result or a destroyed client leaves ownedPurchases untouched.
        if (billingClient == null || result.getResponseCode() != BillingResponseCode.OK) {
            BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Clearing first means ownedPurchases is rebuilt only as the acknowledge and consume
        // callbacks for the replayed list arrive, so isPurchased can return false in the meantime.
        ownedPurchases.clear();
        BillingResult billingResult = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.OK)
                .build();

        // Replays the queried purchases as an OK update, so the listener sees OK and every
        // purchase goes through handlePurchase again.
        onPurchasesUpdated(billingResult, result.getPurchasesList());
    }

    /**
     * 获取订阅状态 检测 Google Billing
     * 可以通过比较
     * BillingClient.BillingResponseCode并识别不支持的结果。
     */
    public boolean isSubscriptionSupported() {
        // A synchronous feature check against the connected client; any non-OK code counts as
        // unsupported.
        BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
        if (result.getResponseCode() != BillingResponseCode.OK) {
            BillingLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode());
        }

        return (result.getResponseCode() == BillingResponseCode.OK);
    }

    // 查询购买
    public void queryPurchases() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                long startQueryPurchase = System.currentTimeMillis();
                // 查询内部项目
                Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - startQueryPurchase) + StringDecoder.decode(new byte[]{}, ""));

                // 如果支持订阅，则查询订阅
                if (isSubscriptionSupported()) {
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
                    BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - startQueryPurchase) + StringDecoder.decode(new byte[]{}, ""));
                    BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + subscriptionResult.getPurchasesList().size());
                    if (subscriptionResult.getResponseCode() == BillingResponseCode.OK) {
                        // Subscription purchases are appended in place to the first result's list,
                        // so one handlePurchasesResult call covers both types. If the first result
                        // is not OK, handlePurchasesResult discards the merged list.
                        purchaseResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        BillingLog.logError(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                } else if (purchaseResult.getResponseCode() == BillingResponseCode.OK) {
                    BillingLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                } else {
                    BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchaseResult.getResponseCode());
                }
                handlePurchasesResult(purchaseResult);
            }
        });
    }

    /**
     * 查询用户的历史购买记录
     *
     * @param skuType
     */
    public void queryPurchaseHistory(final String skuType) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                // 如果该订阅是可用的
                if (skuType.equals(StringDecoder.decode(new byte[]{}, "")) && !isSubscriptionSupported()) {
                    return;
                }
                BillingManager.this.billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<Purchase> purchases = new ArrayList<>();
                                for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                                    // Each history record is rebuilt as a Purchase from its JSON
                                    // and signature so it can go through the same handling path. A
                                    // parse failure aborts the whole batch through the catch
                                    // below.
                                    purchases.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                                }
                                // Inject the purchases
                                Purchase.PurchasesResult listResult = new Purchase.PurchasesResult(billingResult, purchases);

                                BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + listResult.getPurchasesList());
                                // Treats history like current purchases: ownedPurchases is
                                // cleared, and each record that parses as PURCHASED is
                                // acknowledged or consumed again.
                                handlePurchasesResult(listResult);
                            } else {
                                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始与Google计费服务的连接。
     */
    public void startConnection(final Runnable onReady) {
        // Every setup callback overwrites connectionResult. onReady runs only on OK, so work
        // queued through runWhenReady is dropped when setup fails.
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int responseCode = result.getResponseCode();
                BillingLog.logDebug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
                connectionResult = responseCode;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared and no reconnect is attempted here; the next
                // runWhenReady call starts a new connection.
                connected = false;
            }
        });
    }

    /**
     * When connected, the Runnable runs synchronously on the caller's thread. Otherwise it runs
     * later from the setup callback, and only if setup succeeds.
     */
    private void runWhenReady(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startConnection(runnable);
        }
    }

    private void trackPurchase(Purchase purchase, String type) {
        if (purchase == null) {
            return;
        }

        // Returns without reporting when the SKU's details were never cached, because the price
        // and currency come from them.
        SkuDetails detail = getSkuDetails(purchase.getSku());
        if (detail == null) {
            return;
        }
        // The event name starts as one decoded value and is replaced by another when type matches
        // a decoded constant.
        String innerType = StringDecoder.decode(new byte[]{}, "");
        if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
            innerType = StringDecoder.decode(new byte[]{}, "");
        }

        // Converts micro-units to currency units; for example, 4990000 becomes 4.99.
        double micros = detail.getPriceAmountMicros() / 1000000.0;
        String currency = detail.getPriceCurrencyCode();
        String orderId = purchase.getOrderId();
        // Each reporting call has its own try block, so a failure in one does not stop the other.
        try {
            com.appsflyer.AttributionService.trackRevenue(innerType, micros, currency, orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Uses the application context of BillingRegistry.activity rather than the managed
            // Activity.
            AnalyticsService.onEvent(BillingRegistry.activity.getApplicationContext(), innerType, detail.getPrice() + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + detail.getPriceAmountMicros());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
