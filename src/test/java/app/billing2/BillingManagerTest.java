/*
 * Tests app.billing2.BillingManager against an HTTP MockWebServer whose dispatcher picks an answer
 * by a marker in the request body. topics gets the inventory, expiresAt the launch check, appInfo
 * the receipt check, and anything else gets code 0. A CallbackRouter delegate catches what is
 * bound for JS, prefixing each list with a label and rendering it as JSON. A refresh starts when
 * CONSENT with Kind.REFRESH is published on the EventBus. The inventory answer then has the
 * manager ask BillingClient for the products and report both lists. Answers come back on network
 * threads, so tests wait with until, which also runs the main looper.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.billing3.BillingFacade;
import app.bridge.AbstractLogCallbacks;
import app.bridge.CallbackRouter;
import app.connection.ConnectionManager;
import app.results.Pair;
import app.util2.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.android.game.GameActivity;
import com.appsflyer.ExpiringItem;
import com.appsflyer.JsonHelper;
import com.appsflyer.OrderItem;
import com.appsflyer.SdkGlobals;
import com.appsflyer.ProductItem;

import eventbus.AltHubEvents;
import eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * app.billing2.BillingManager as the start binds it: the game server is a MockWebServer answering each request by
 * the field its body carries; the store is the Play Billing stand-in. Hidden strings are "": the file name, the
 * product type and the receipt's product-id key.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The saved pending entry for this receipt is keyed gems, as the pause check below reads it.
     */
    private static final String RECEIPT = "{\"productId\":\"gems\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\",\"\":\"gems\"}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Every request body in arrival order, appended on the server's thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> toJs = new ArrayList<>();
    /**
     * Changed by tests on the test thread and read by the dispatcher on the server's thread, hence
     * volatile.
     */
    private volatile String launchAnswer = "{\"code\":0,\"data\":{}}";
    private volatile String receiptAnswer = "{\"code\":0}";
    private BillingManager billing;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        new File(SdkGlobals.getApplication().getFilesDir(), ".cache").delete();
        BillingClient.reset();
        // BillingClient knows one product, gems, at $0.99; inventory items it does not know, such
        // as gone, never reach JS.
        BillingClient.addSkuDetails("{\"productId\":\"gems\",\"type\":\"\",\"price\":\"$0.99\",\"title\":\"Gems\"}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                String answer = "{\"code\":0}";
                // The first matching marker wins, so a body containing topics always gets the
                // inventory whatever else it holds.
                if (body.contains("topics")) {
                    answer = "{\"code\":0,\"data\":{\"featured\":[{\"id\":7,\"owner\":{\"label\":\"gems\"}},"
                            + "{\"id\":8,\"owner\":{\"label\":\"gone\"}}],\"recent\":[]}}";
                } else if (body.contains("expiresAt")) {
                    answer = launchAnswer;
                } else if (body.contains("appInfo")) {
                    answer = receiptAnswer;
                }
                return new MockResponse().setBody(answer);
            }
        });
        server.start();
        // The API base URL is read from this system property, so the manager's requests reach this
        // server.
        System.setProperty("game.apiUrl", server.url("/").toString());
        CallbackRouter.getInstance().setDelegate(new AbstractLogCallbacks() {
            @Override
            protected boolean logEntry(String prefix, String info) {
                return true;
            }

            @Override
            public boolean onInAppProducts(List<ProductItem> items) {
                return toJs.add("install " + JsonHelper.getInstance().toJson(items));
            }

            @Override
            public boolean onSubscriptionProducts(List<ProductItem> items) {
                return toJs.add("deepLinks " + JsonHelper.getInstance().toJson(items));
            }

            @Override
            public boolean onPaidOrders(List<OrderItem> items) {
                return toJs.add("attribution " + JsonHelper.getInstance().toJson(items));
            }

            @Override
            public boolean onOwnedItems(List<ExpiringItem> items) {
                return toJs.add("session " + JsonHelper.getInstance().toJson(items));
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = BillingManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        billing.onPause(activity);
        server.shutdown();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Server messages such as "refused" and "later" show up as log entries, which this matches
     * exactly.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
    }

    /**
     * Binds, discards what binding sent to JS, then refreshes and waits for both product lists,
     * in-app and subscription.
     */
    private void bindAndRefresh() throws InterruptedException {
        billing.bindActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        toJs.clear();
        EventBus.getInstance().publish(AltHubEvents.CONSENT, ConnectionManager.Kind.REFRESH);
        until(() -> toJs.size() == 2);
    }

    private int count(String field) {
        return (int) bodies.stream().filter(body -> body.contains(field)).count();
    }

    @Test
    public void inventoryProductsGetStorePricesAndReachJs() throws Exception {
        billing.bindActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        toJs.clear();
        EventBus.getInstance().publish(AltHubEvents.CONSENT, ConnectionManager.Kind.REFRESH);
        // Waits while the main looper has nothing queued, that is until the inventory answer is
        // posted.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs just that one task, so the state between the inventory answer and the store's reply
        // can be checked.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the inventory answer: products asked of the store
        // Billing is not yet marked initialised while the store's products are still outstanding.
        assertFalse(billing.isBillingInitSuccess());
        until(() -> toJs.size() == 2);

        assertTrue(billing.isBillingInitSuccess());
        // The store's price and title are copied into the item as Mo and Mp; gone is dropped.
        assertEquals("install [{\"id\":\"gems\",\"Mo\":\"$0.99\",\"Mp\":\"Gems\",\"type\":\"\"}]", toJs.get(0));
        // No subscriptions: an empty list still reaches JS.
        assertEquals("deepLinks []", toJs.get(1));
        // nothing bought: nothing to verify
        assertFalse(BillingFacade.isProductOwned("gems"));
        assertEquals(0, count("appInfo"));
    }

    @Test
    public void launchAsksTheServerFirstAndOpensTheFlowOnlyOnAGoodAnswer() throws Exception {
        bindAndRefresh();
        int toasts = ShadowToast.shownToastCount();

        // A nonzero code refuses the launch: the message is logged, no toast appears and no flow
        // opens.
        launchAnswer = "{\"code\":5,\"message\":\"refused\"}";
        billing.launchBillingFlow("gems");
        until(() -> logged("refused"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // expiresAt carries 7, the inventory id of gems in the featured answer.
        assertEquals(7, new JSONObject(bodies.get(bodies.size() - 1)).getLong("expiresAt"));

        launchAnswer = "{\"code\":0,\"data\":{}}";
        billing.launchBillingFlow("gems");
        // the stand-in's flow opens and, nothing paid, ends cancelled (a toast)
        until(() -> ShadowToast.shownToastCount() == toasts + 1);

        int asked = count("expiresAt");
        // An unknown product never reaches the server: the expiresAt count is unchanged.
        billing.launchBillingFlow("unknown");
        assertEquals(asked, count("expiresAt"));
    }

    @Test
    public void purchaseStaysPendingUntilTheServerConfirmsAcrossPauseAndResume() throws Exception {
        bindAndRefresh();
        // Code 1 keeps the purchase pending, and its message "later" is logged.
        receiptAnswer = "{\"code\":1,\"message\":\"later\"}";
        // A purchase delivered through BillingClient starts the receipt check.
        BillingClient.addPurchase(RECEIPT, "sig");
        until(() -> logged("later"));
        JSONObject sent = new JSONObject(bodies.get(bodies.size() - 1)).getJSONObject("appInfo");
        // The receipt string is sent unchanged as appInfo.key, with the signature as value.
        assertEquals(RECEIPT, sent.getString("key"));
        assertEquals("sig", sent.getString("value"));

        billing.onPause(activity);
        // Pause writes the still-pending purchase to the file, keyed gems.
        assertTrue(new JSONObject(AppUtils.readFile(SdkGlobals.getApplication(), "", true)).has("gems"));
        billing.onResume(activity);

        int sentBefore = count("appInfo");
        EventBus.getInstance().publish(AltHubEvents.CONSENT, ConnectionManager.Kind.REFRESH);
        until(() -> count("appInfo") >= sentBefore + 3); // the retried receipt and the purchase restored twice
        // Every receipt request, retried or restored, carries the same receipt.
        for (String body : bodies) {
            if (body.contains("appInfo")) {
                assertEquals(RECEIPT, new JSONObject(body).getJSONObject("appInfo").getString("key"));
            }
        }

        // the server confirms the order (status 3): no longer pending
        Pair confirmed = new Pair();
        confirmed.name = "";
        confirmed.text = "{\"status\":3,\"id\":42,\"detail\":{\"label\":\"gems\",\"appInfo\":{\"key\":"
                + JSONObject.quote(RECEIPT) + "}}}";
        // A status 3 answer carrying this receipt clears the pending entry, so the file reads "{}"
        // after the next pause.
        EventBus.getInstance().publish(AltHubEvents.RESPONSE, confirmed);
        billing.onPause(activity);
        assertEquals("{}", AppUtils.readFile(SdkGlobals.getApplication(), "", true));
    }

    @Test
    public void orderStatusReachesJsAndConsumeIsSentOncePerOrder() throws Exception {
        bindAndRefresh();
        Pair status = new Pair();
        status.name = "";
        status.text = "{\"status\":1,\"id\":42,\"detail\":{\"label\":\"gems\"}}";
        EventBus.getInstance().publish(AltHubEvents.RESPONSE, status);
        // A status 1 answer reaches JS through onPaidOrders, with id 42 turned into the string
        // orderId "42".
        assertEquals("attribution [{\"id\":\"gems\",\"orderId\":\"42\"}]", toJs.get(toJs.size() - 1));

        billing.consumeBillingIapPurchase("42");
        // Two consumes of one order produce one request, whose body is just the id.
        billing.consumeBillingIapPurchase("42");
        until(() -> count("\"id\":42") == 1);
        assertEquals("{\"id\":42}", bodies.get(bodies.size() - 1));

        // a consumed order's status no longer reaches JS
        toJs.clear();
        // Once consumed, the same status answer is no longer forwarded.
        EventBus.getInstance().publish(AltHubEvents.RESPONSE, status);
        assertTrue(toJs.isEmpty());
    }

    @Test
    public void aRecreatedGameActivityKeepsOneStoreClientThatKnowsTheProducts() throws Exception {
        // GameActivity binds billing itself, so the test makes no bindActivity call.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        EventBus.getInstance().publish(AltHubEvents.CONSENT, ConnectionManager.Kind.REFRESH);
        until(() -> billing.isBillingInitSuccess() && "$0.99".equals(BillingFacade.getProductPrice("gems")));
        game.recreate();   // as a rotation does
        // After recreation, billing is initialised again and still knows the gems price.
        until(() -> billing.isBillingInitSuccess() && "$0.99".equals(BillingFacade.getProductPrice("gems")));

        int toasts = ShadowToast.shownToastCount();
        billing.launchBillingFlow("gems");
        until(() -> ShadowToast.shownToastCount() == toasts + 1);   // the flow opened and ended unpaid
        BillingClient.addPurchase(RECEIPT, "sig");
        until(() -> count("appInfo") >= 1);
        // Gives a second verification, if any, time to reach the server before counting.
        Thread.sleep(200);
        assertEquals("one client: one verification", 1, count("appInfo"));
        // Destroys the activity so it does not outlive the test.
        game.destroy();
    }
}
