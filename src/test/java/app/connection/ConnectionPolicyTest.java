/*
 * Checks when ConnectionPolicy starts a connect, using the main looper's scheduled tasks as the
 * clock. setUp clears the singletons and empties the host list so a connect starts without a real
 * socket. It subscribes to CONNECTION_STATE_CHANGED so each CONNECTING state counts as one
 * connect, then inits the policy with no network known. Tests drive ConnectionManager states and
 * bus events for network and app foreground or background. They then read either the delay of the
 * next scheduled retry or the connect count. The last two tests use MockWebServer to watch real
 * sockets.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import app.device.TrackerFacade;
import app.race.HostSelector;

import com.appsflyer.SdkGlobals;
import com.appsflyer.ServerHosts;

import eventbus.AltHubEvents;
import eventbus.EventBus;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import okio.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPolicyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Each connect the policy starts shows as a CONNECTING state. */
    private final List<ConnectionManager.State> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkGlobals.init(app);
        // Every listed class is rebuilt on first use; both bus classes are cleared because the
        // code under test publishes on each.
        SocketClientTest.reset(SocketClient.class, ConnectionManager.class, HostSelector.class, ConnectionPolicy.class,
                EventBus.class, events.EventBus.class);
        ServerHosts.hosts = new String[0]; // a connect starts, with no host to race
        // The cast holds because this event carries a ConnectionManager.State as its data.
        EventBus.getInstance().subscribe((type, data) -> states.add((ConnectionManager.State) data),
                AltHubEvents.CONNECTION_STATE_CHANGED);
        ConnectionPolicy.getInstance().init(); // no network known yet
    }

    @After
    public void tearDown() {
        // Puts the tracker back to enabled so the next test starts from the same setting.
        TrackerFacade.setEnabled(true);
    }

    /** The code asks for the connectivity service by a hidden name (""): the system serves it under that name. */
    private void networkUp() {
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Delay from now to the earliest task queued on the main looper, which here is the pending
     * retry; for example, a retry queued at uptime + 4000 gives 4000.
     */
    private static long nextRetryMillis() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private int connects() {
        // Counts connect attempts: each one publishes CONNECTING once.
        return (int) states.stream().filter(s -> s == ConnectionManager.State.CONNECTING).count();
    }

    @Test
    public void backsOffOnDisconnectUpToAMinuteAndNotInBackground() {
        networkUp();
        // Network present but the app in background, so retries get scheduled but must not
        // connect.
        SdkGlobals.inForeground = false;
        // Each disconnect doubles the delay from one second: 1000, 2000 … 32000, then 64000 is
        // capped to 60000 and stays there. The earliest task always equals the newest delay, so
        // each new disconnect must replace the retry already pending.
        for (long ms : new long[]{1000, 2000, 4000, 8000, 16000, 32000, 60000, 60000}) {
            ConnectionManager.getInstance().setState(ConnectionManager.State.DISCONNECTED);
            assertEquals(ms, nextRetryMillis());
        }
        // Letting a full minute pass fires the pending retry, yet nothing connects while in
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, connects());

        // a connection resets the backoff
        ConnectionManager.getInstance().setState(ConnectionManager.State.CONNECTED);
        // After CONNECTED the doubling starts over at 1000.
        ConnectionManager.getInstance().setState(ConnectionManager.State.DISCONNECTED);
        assertEquals(1000, nextRetryMillis());
        // Back in foreground, the one-second retry now fires and makes exactly one connect.
        SdkGlobals.inForeground = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, connects());
    }

    @Test
    public void newNetworkConnectsAtOnceButNotWhileADelayIsSet() {
        SdkGlobals.inForeground = true;
        networkUp();
        // With network and foreground, a network change connects straight away, without idling the
        // looper.
        EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, true);
        assertEquals(1, connects());

        ConnectionManager.getInstance().setState(ConnectionManager.State.DISCONNECTED);
        // A retry set 30 s out blocks both the network change and the foreground event: the count
        // stays 1 at 29 s and reaches 2 only at 30 s.
        ConnectionPolicy.getInstance().scheduleRetry(30);
        EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, true);
        EventBus.getInstance().publish(AltHubEvents.APP_FOREGROUND, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, connects());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, connects());
    }

    @Test
    public void pauseAndResumeWhileConnectingStartNoSecondConnection() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));   // the socket keeps opening
        server.start();
        try {
            ServerHosts.hosts = new String[]{server.url("/").toString()};
            SdkGlobals.inForeground = true;
            networkUp();
            EventBus.getInstance().publish(AltHubEvents.APP_FOREGROUND, null);
            // Waits until the first socket's request reaches the server, so background and
            // foreground arrive while that socket is still opening.
            server.takeRequest(5, TimeUnit.SECONDS);
            EventBus.getInstance().publish(AltHubEvents.APP_BACKGROUND, null);
            EventBus.getInstance().publish(AltHubEvents.APP_FOREGROUND, null);
            // Idling the looper runs any queued retry, and the sleep gives network threads time to
            // send one. One request and one connect prove the resume reused the opening socket.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
            assertEquals(1, server.getRequestCount());
            assertEquals(1, connects());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Sets the active network's type, which is what tells Wi-Fi from mobile data here.
     */
    private static void activeNetwork(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aNewNetworkTypeWhileReadyClosesTheOpenSocketAndConnectsAgain() throws Exception {
        MockWebServer server = new MockWebServer();
        List<WebSocket> sockets = new CopyOnWriteArrayList<>();
        List<Integer> closed = new CopyOnWriteArrayList<>();
        // Two upgrades, one per connection; onClosing answers the close so the client's close
        // handshake completes.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    sockets.add(ws);
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    closed.add(code);
                    ws.close(code, null);
                }
            }));
        }
        server.start();
        try {
            ServerHosts.hosts = new String[]{server.url("/").toString()};
            SdkGlobals.inForeground = true;
            networkUp();
            activeNetwork(ConnectivityManager.TYPE_WIFI);
            EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, true);
            SocketClientTest.await(() -> sockets.size() == 1);
            // A first message from the server is what makes the connection ready.
            sockets.get(0).send(ByteString.encodeUtf8("{\"type\":\"hello\"}"));
            SocketClientTest.await(() -> ConnectionManager.getInstance().isReady());

            // Wi-Fi to mobile data
            activeNetwork(ConnectivityManager.TYPE_MOBILE);
            EventBus.getInstance().publish(AltHubEvents.NETWORK_CHANGED, true);
            // Wait for both the second socket and the first socket's close; 1000 is WebSocket's
            // normal-closure code.
            SocketClientTest.await(() -> sockets.size() == 2 && closed.size() == 1);
            assertEquals(1000, (int) closed.get(0));
            assertEquals(2, server.getRequestCount());
            assertEquals(2, connects());
        } finally {
            // Server-side sockets are closed explicitly so the server can shut down without open
            // connections.
            sockets.forEach(ws -> ws.close(1000, null));
            server.shutdown();
        }
    }
}
