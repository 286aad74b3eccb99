/*
 * Runs SocketClient and ConnectionManager against two MockWebServers that upgrade to WebSockets.
 * Every event on both buses is recorded in seen as "EVENT=data", and every frame the server
 * receives goes into serverGot. The main test follows one connection end to end: a parallel race
 * picks a host, frames go both ways, the first message makes it ready, then close, a staggered
 * reconnect, a dropped connection, and saved host scores. The static helpers reset, await and
 * deadUrl are also used by ConnectionPolicyTest.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.race.HostSelector;
import app.results.Pair;

import com.appsflyer.SdkGlobals;
import com.appsflyer.ServerHosts;

import eventbus.AltHubEvents;
import events.HubEvents;
import message.ResponseMessage;
import response.SettingsResponse;

import java.lang.reflect.Field;
import java.time.Duration;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    private final MockWebServer a = new MockWebServer();
    private final MockWebServer b = new MockWebServer();
    /** What reached either bus, as "EVENT=data". */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /** What the game server received. */
    private final List<Object> serverGot = new CopyOnWriteArrayList<>();

    /** Singletons start fresh in every test. */
    static void reset(Class<?>... classes) throws Exception {
        // Each class must declare a static field named "instance", or getDeclaredField throws
        // NoSuchFieldException; nulling it makes the next getInstance build a new object.
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper (where connections report) until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds. The final assert
        // turns a timeout into a failure instead of a hang.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts a server only to learn a free address, then shuts it so nothing listens there and
     * connecting fails.
     */
    public static String deadUrl() throws Exception {
        MockWebServer dead = new MockWebServer();
        dead.start();
        String url = dead.url("/").toString();
        dead.shutdown();
        return url;
    }

    @Before
    public void setUp() throws Exception {
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        reset(SocketClient.class, ConnectionManager.class, HostSelector.class, ConnectionPolicy.class,
                eventbus.EventBus.class, events.EventBus.class);
        // Listens to every event type on both buses so a test can check any of them by its text.
        for (AltHubEvents e : AltHubEvents.values()) {
            eventbus.EventBus.getInstance().subscribe((type, data) -> seen.add(type + "=" + text(data)), e);
        }
        for (HubEvents e : HubEvents.values()) {
            events.EventBus.getInstance().register((type, data) -> seen.add(type + "=" + text(data)), e);
        }
    }

    @After
    public void tearDown() throws Exception {
        a.shutdown();
        b.shutdown();
    }

    /**
     * A Pair prints as name/text and a ResponseMessage as type/payload. Anything else goes through
     * String.valueOf, so null data prints as "null", as in "SOCKET_CLOSED=null".
     */
    private static String text(Object data) {
        if (data instanceof Pair) return ((Pair) data).name + "/" + ((Pair) data).text;
        if (data instanceof ResponseMessage) return ((ResponseMessage) data).type + "/" + ((ResponseMessage) data).payload;
        return String.valueOf(data);
    }

    /**
     * Stores the server side of the socket when it opens and adds every text or binary frame to
     * serverGot in arrival order.
     */
    private MockResponse upgrade(AtomicReference<WebSocket> serverSide) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                serverSide.set(ws);
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                serverGot.add(text);
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                serverGot.add(bytes);
            }
        });
    }

    @Test
    public void raceWinnerBecomesTheConnectionAndCarriesMessagesBothWays() throws Exception {
        AtomicReference<WebSocket> sa = new AtomicReference<>();
        AtomicReference<WebSocket> sb = new AtomicReference<>();
        // Two upgrades per server: the first connect asks both hosts and the second only the
        // winner, so three requests in total.
        for (int i = 0; i < 2; i++) {
            a.enqueue(upgrade(sa));
            b.enqueue(upgrade(sb));
        }
        a.start();
        b.start();
        ServerHosts.hosts = new String[]{a.url("/").toString(), b.url("/").toString()};
        SocketClient client = SocketClient.getInstance();

        // first connect: ParallelRace asks every host at once
        ConnectionManager.getInstance().connect();
        // Request counts change on server threads, not the looper, so this polls them directly.
        for (int i = 0; i < 500 && a.getRequestCount() + b.getRequestCount() < 2; i++) Thread.sleep(10);
        assertEquals(2, a.getRequestCount() + b.getRequestCount());
        await(() -> ConnectionManager.getInstance().getState() == ConnectionManager.State.CONNECTED);
        String winner = client.getUrl();
        // The socket to use is the one on the server whose URL starts the winning URL.
        AtomicReference<WebSocket> serverSide = winner.startsWith(a.url("/").toString()) ? sa : sb;
        await(() -> serverSide.get() != null);

        // before the server answers only settings and errors go out; text and bytes go through the winner's socket
        assertFalse(client.sendEvent(new app.message.Message()));
        assertTrue(client.sendEvent(new SettingsResponse()));
        assertTrue(client.sendBytes(new byte[]{1, 2}));
        await(() -> serverGot.size() == 2);
        assertEquals("{}", serverGot.get(0));
        assertEquals(ByteString.of((byte) 1, (byte) 2), serverGot.get(1));

        // a message in makes the connection ready and reaches both buses
        serverSide.get().send(ByteString.encodeUtf8("{\"type\":\"order\",\"payload\":\"{\\\"id\\\":7}\"}"));
        await(() -> ConnectionManager.getInstance().isReady());
        assertTrue(seen.contains("RESPONSE=order/{\"id\":7}"));
        assertTrue(seen.contains("RESPONSE_RECEIVED=order/{\"id\":7}"));
        assertTrue(seen.contains("CONSENT=REFRESH"));
        assertTrue(seen.contains("CONSENT_CHANGED=READY"));
        // Once ready, the same plain Message is accepted.
        assertTrue(client.sendEvent(new app.message.Message()));

        // the server closes: close path
        serverSide.get().close(1000, "bye");
        await(() -> seen.contains("SOCKET_CLOSED=null"));
        assertEquals(ConnectionManager.State.DISCONNECTED, ConnectionManager.getInstance().getState());

        // a later connect within five minutes: StaggeredRace starts the best host (the winner) and no other
        serverSide.set(null);
        ConnectionManager.getInstance().connect();
        await(() -> ConnectionManager.getInstance().getState() == ConnectionManager.State.CONNECTED);
        // Ten seconds of looper time gives any staggered start of another host the chance to fire;
        // a total of 3 requests shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(3, a.getRequestCount() + b.getRequestCount());
        assertEquals(winner, client.getUrl());

        // the server drops the connection: failure path
        (winner.startsWith(a.url("/").toString()) ? a : b).shutdown();
        await(() -> seen.contains("SOCKET_FAILED=null"));
        assertEquals(ConnectionManager.State.DISCONNECTED, ConnectionManager.getInstance().getState());

        // host weights were saved: a fresh selector reads them back
        reset(HostSelector.class);
        String loser = ServerHosts.hosts[winner.startsWith(ServerHosts.hosts[0]) ? 1 : 0];
        assertEquals(1, HostSelector.getInstance().getScore(winner));
        // A host string never scored reads as 0.
        assertEquals(0, HostSelector.getInstance().getScore(loser + "1"));
    }

    @Test
    public void allHostsFailingReachTheClosePath() throws Exception {
        // Both addresses refuse connections, so the race fails on every host and ends on the close
        // path, with DISCONNECTED published on both buses.
        ServerHosts.hosts = new String[]{deadUrl(), deadUrl()};
        ConnectionManager.getInstance().connect();
        await(() -> seen.contains("SOCKET_CLOSED=null"));
        assertTrue(seen.contains("CONNECTION_STATE_CHANGED=DISCONNECTED"));
        assertTrue(seen.contains("CONSENT_CHANGED=DISCONNECTED"));
    }
}
