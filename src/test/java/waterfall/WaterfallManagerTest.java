/*
 * Checks WaterfallManager racing WebSocket hosts. The callback hears either the winning response
 * or that all hosts failed. A per-host score survives into a new manager. A second start soon
 * after the first holds the next host back until the main looper's clock moves on.
 */
package waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.connection.SocketClientTest;

import com.appsflyer.SdkGlobals;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterfallManagerTest {

    /**
     * The callback writes here while the test polls the list through SocketClientTest.await, so
     * the list is a CopyOnWriteArrayList.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    private final WaterfallManager.Callback callback = new WaterfallManager.Callback() {
        @Override
        public void onAllFailed() {
            results.add("all failed");
        }

        @Override
        public void onResult(HostRequest hostRequest, Response response) {
            results.add(response.code());
            // Cancels the winning request once its response is recorded.
            hostRequest.cancel();
        }
    };

    @Test
    public void racesHostsForItsCallbackAndKeepsHistory() throws Exception {
        // SdkGlobals gets the Robolectric application before any manager is made.
        SdkGlobals.init(RuntimeEnvironment.getApplication());
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                Thread.sleep(300); // the dead host fails first
                // An upgrade answers 101 Switching Protocols, which is the code the first result
                // is expected to hold.
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                });
            }
        });
        slow.start();
        String good = slow.url("/").toString();
        String dead = SocketClientTest.deadUrl();
        WaterfallManager manager = new WaterfallManager();

        // first start: ParallelWaterfall; a dead host does not stop the others
        manager.start(new String[]{dead, good}, callback);
        SocketClientTest.await(() -> !results.isEmpty());
        assertEquals(101, results.get(0));
        // A fresh manager sees the score of 1, so the record outlives the instance that made it.
        assertEquals(1, new WaterfallManager().getScore(good));

        // again within five minutes: DelayedWaterfall starts the next host only after a delay
        results.clear();
        manager.start(new String[]{dead, SocketClientTest.deadUrl()}, callback);
        // About 300 ms of real time pass with the main looper drained each turn. Idle runs only
        // tasks already due, so the delayed host start never comes and no result arrives.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(results.isEmpty());
        // Moving the looper clock two seconds lets the delayed start run. Both hosts are dead, so
        // the callback hears all failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SocketClientTest.await(() -> !results.isEmpty());
        assertEquals("all failed", results.get(0));
        slow.shutdown();
    }
}
