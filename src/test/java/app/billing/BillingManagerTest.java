/*
 * Drives BillingManager against a WebSocket served by MockWebServer. setUp uses reflection to null
 * the connection and event-bus singletons and RemoteConfigManager's remoteConfig. It also deletes
 * the cache file and resets BillingClient, then points ServerHosts at the server and registers the
 * activity. connect opens the socket and has the server send its first frame. After that the
 * purchases and consumes BillingManager kept back go out, and the server's listener records every
 * text frame in serverGot.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.connection.ConnectionManager;
import app.connection.SocketClient;
import app.race.HostSelector;
import app.settings.RemoteConfigManager;
import app.util2.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.SdkGlobals;
import com.appsflyer.ServerHosts;

import events.HubEvents;
import message.ResponseMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * app.billing.BillingManager called directly; what it sends goes over the server connection to a MockWebServer
 * WebSocket. Hidden strings are "": the file name, the response types and the receipt's order-id key.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * The order id o1 in this receipt becomes the key of the pending entry written to the file.
     */
    private static final String RECEIPT = "{\"productId\":\"gems\",\"purchaseToken\":\"t1\",\"\":\"o1\"}";

    private final MockWebServer server = new MockWebServer();
    /**
     * The server end of the socket, set on the server's thread when it opens; the test polls it
     * through until.
     */
    private final AtomicReference<WebSocket> serverSide = new AtomicReference<>();
    /**
     * Frames arrive on the server's thread while the test reads, hence the copy-on-write list.
     */
    private final List<String> serverGot = new CopyOnWriteArrayList<>();
    private Activity activity;
    private BillingManager billing;

    /**
     * Nulls a field by reflection; owner null targets a static field, used here to drop instances
     * earlier tests left behind.
     */
    private static void clear(Class<?> type, Object owner, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    /**
     * Polls up to 500 times 10 ms apart, about 5 s, running the main looper each time so callbacks
     * posted from network threads are delivered; fails the test if the condition never holds.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{SocketClient.class, ConnectionManager.class, HostSelector.class,
                events.EventBus.class, eventbus.EventBus.class}) {
            clear(c, null, "instance");
        }
        clear(RemoteConfigManager.class, RemoteConfigManager.getInstance(), "remoteConfig");
        new File(SdkGlobals.getApplication().getFilesDir(), ".cache").delete();
        BillingClient.reset();
        // One queued response upgrades the first request to a WebSocket, so each test gets one
        // server connection.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                serverSide.set(ws);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                serverGot.add(text);
            }
        }));
        server.start();
        // The only host is this server's URL, so the connection goes nowhere else.
        ServerHosts.hosts = new String[]{server.url("/").toString()};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = BillingManager.getInstance();
        billing.register(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        billing.onPause(activity);
        server.shutdown();
    }

    /** Connects; the server's first message makes the connection ready. */
    private void connect() throws InterruptedException {
        ConnectionManager.getInstance().connect();
        until(() -> serverSide.get() != null);
        // The first frame goes as binary: UTF-8 JSON whose payload is an empty object.
        serverSide.get().send(ByteString.encodeUtf8("{\"type\":\"\",\"payload\":\"{}\"}"));
        until(() -> ConnectionManager.getInstance().isReady());
    }

    /**
     * Counts frames containing part anywhere in their text, not as an exact field.
     */
    private int sent(String part) {
        return (int) serverGot.stream().filter(text -> text.contains(part)).count();
    }

    @Test
    public void purchaseIsSavedAcrossPauseAndRetriedWhenTheConnectionIsReady() throws Exception {
        billing.onPurchased(RECEIPT, "sig"); // no connection yet: kept pending
        // Pause writes the pending purchase to the file, where the assertion below reads it back.
        billing.onPause(activity);
        assertTrue(new JSONObject(AppUtils.readFile(SdkGlobals.getApplication(), "", true)).has("o1"));
        billing.onResume(activity);

        connect();
        // Once connected, the receipt goes out exactly once, whole under appId with the signature
        // beside it.
        until(() -> sent("appId") == 1);
        JSONObject data = new JSONObject(serverGot.get(0)).getJSONObject("data");
        assertEquals(RECEIPT, data.getString("appId"));
        assertEquals("sig", data.getString("signature"));

        // every response type is hidden (""), so a result answer takes the ack branch: the order stays pending
        ResponseMessage result = new ResponseMessage();
        result.type = "";
        result.payload = "{\"\":{\"\":200}}";
        // The response goes straight to onEvent, without passing through the connection.
        billing.onEvent(HubEvents.RESPONSE_RECEIVED, result);
        billing.onPause(activity);
        // The order is still saved after a second pause.
        assertTrue(new JSONObject(AppUtils.readFile(SdkGlobals.getApplication(), "", true)).has("o1"));
    }

    @Test
    public void consumeIsSentOncePerToken() throws Exception {
        billing.consumeBillingIapPurchase("tok"); // not sent without a connection, so not remembered
        connect();
        billing.consumeBillingIapPurchase("tok");
        billing.consumeBillingIapPurchase("tok");
        // The two calls made after connecting yield a single frame.
        until(() -> sent("tok") == 1);
        // The frame carries the token as the label inside data.
        assertEquals("{\"data\":{\"label\":\"tok\"}}", serverGot.get(serverGot.size() - 1));
    }
}
