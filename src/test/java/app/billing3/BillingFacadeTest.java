/*
 * Drives the static BillingFacade entirely on the Robolectric main looper. setUp resets
 * BillingClient and registers details for one product. It then initialises the facade with a
 * started Activity and a listener that records each callback, in order, into heard. Nothing the
 * facade reports is visible until the looper is idled, so every test calls, idles, and only then
 * checks the getters or heard.
 */
package app.billing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.SdkGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The static billing facade over BillingManager2 and the Play Billing stand-in (product type "" is hidden). */
@RunWith(RobolectricTestRunner.class)
public class BillingFacadeTest {

    /**
     * Product details for the one known id; price "$0.99" agrees with price_amount_micros, since
     * 990000 / 1,000,000 = 0.99.
     */
    private static final String GEMS = "{\"productId\":\"gems\",\"type\":\"\",\"price\":\"$0.99\","
            + "\"title\":\"Gems\",\"price_currency_code\":\"USD\",\"price_amount_micros\":990000}";

    /**
     * Callbacks as readable lines, in arrival order; tests clear it between steps so each
     * assertion sees only that step's callbacks.
     */
    private final List<String> heard = new ArrayList<>();

    private final BillingListener listener = new BillingListener() {
        public void onReady() { heard.add("ready"); }
        public void onPurchased(String json, String signature) { heard.add("purchased " + json + " " + signature); }
        public void onStatus(int status) { heard.add("status " + status); }
        public void onSubscriptionPurchased(String json) { heard.add("subscription " + json); }
    };

    /**
     * Runs every task already posted to the main looper, which is where the facade's queued work
     * and callbacks land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        // Reset before adding details so products or purchases from an earlier test do not carry
        // over into this one.
        BillingClient.reset();
        BillingClient.addSkuDetails(GEMS);
        BillingFacade.init(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        idle();
    }

    @Test
    public void queriedProductsGiveStorePriceAndTitleOnceTheQueryIsDone() {
        // "unknown" has no details registered, so later lookups for it must fall back to an empty
        // price.
        BillingFacade.queryProducts(new String[]{"gems", "unknown"}, null);
        // Still false before idling, which shows the query completes asynchronously and not inside
        // queryProducts.
        assertFalse(BillingFacade.isBillingInitSuccess());
        idle();
        assertTrue(BillingFacade.isBillingInitSuccess());
        // Only "ready": a finished query with nothing bought reports no purchase and no status.
        assertEquals(Arrays.asList("ready"), heard);
        assertEquals("$0.99", BillingFacade.getProductPrice("gems"));
        assertEquals("Gems", BillingFacade.getProductTitle("gems"));
        assertEquals("", BillingFacade.getProductPrice("unknown"));
        assertFalse(BillingFacade.isProductOwned("gems"));
    }

    @Test
    public void flowWithNothingPaidBuysNothingAndABoughtProductReachesTheListener() throws Exception {
        BillingFacade.queryProducts(new String[]{"gems"}, null);
        idle();
        heard.clear();

        // An id with no details starts no flow at all, so the listener hears nothing, not even a
        // status.
        BillingFacade.launchBillingFlow("unknown");
        idle();
        assertTrue(heard.isEmpty());

        BillingFacade.launchBillingFlow("gems");
        idle();
        assertEquals(Arrays.asList("status 1"), heard); // USER_CANCELED: the flow ended, nothing paid
        // The cancelled flow also shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(BillingFacade.isProductOwned("gems"));

        heard.clear();
        String receipt = "{\"productId\":\"gems\",\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}";
        // Adding a purchase pushes it through the update path: after idling, status 0 arrives
        // first, then the raw receipt JSON and its signature.
        BillingClient.addPurchase(receipt, "sig");
        idle();
        assertEquals(Arrays.asList("status 0", "purchased " + receipt + " sig"), heard);
        assertTrue(BillingFacade.isProductOwned("gems"));

        heard.clear();
        // Restoring replays owned purchases; contains() is used because other callbacks may come
        // alongside.
        BillingFacade.restorePurchases();
        idle();
        assertTrue(heard.contains("purchased " + receipt + " sig"));
    }
}
