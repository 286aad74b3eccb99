/*
 * Tests NetworkRequests' static helpers against MockWebServer. The blocking calls return the
 * response body as a string. Failures return null and each one logs a "reportError" line under the
 * AnalyticsService tag, which the test counts. The async calls hand the raw response to the
 * callback.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestsTest {
    @Rule public final MockWebServer server = new MockWebServer();

    @Test
    public void fetchStringAndPostForStringReturnTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("fetched"));
        server.enqueue(new MockResponse().setBody("answer"));
        assertEquals("fetched", NetworkRequests.fetchString(server.url("/f").toString()));
        assertEquals("answer", NetworkRequests.postForString(server.url("/p").toString(), "data"));
        // The first recorded request is the GET and is skipped; only the POST's method and body
        // are checked.
        server.takeRequest();
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("data", post.getBody().readUtf8());
    }

    @Test
    public void failuresGiveNullAndReportToAnalytics() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNull(NetworkRequests.postForString(server.url("/p").toString(), "data"));
        assertEquals(2, reports()); // the status, then the IOException it throws

        String gone = server.url("/f").toString();
        server.shutdown();
        // With the server shut down the connection itself fails, which adds exactly one report,
        // for 3 in total.
        assertNull(NetworkRequests.fetchString(gone));
        assertEquals(3, reports());
    }

    @Test
    public void asyncGetsDeliverToTheCallback() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        Callback callback = new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                bodies.add("failure");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                bodies.add(response.code() + " " + response.body().string());
            }
        };
        server.enqueue(new MockResponse().setBody("one"));
        // A 404 still goes to onResponse, since only a failed call reaches onFailure.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("two"));
        NetworkRequests.getAsync(server.url("/a").toString(), callback);
        // poll gives null after ten seconds, so a callback that never fires fails the assertion
        // instead of blocking.
        assertEquals("200 one", bodies.poll(10, TimeUnit.SECONDS));
        NetworkRequests.getAsyncWithHeaders(server.url("/b").toString(), callback);
        assertEquals("404 two", bodies.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Counts every report logged so far in this test, so the totals above add up across steps.
     */
    private static long reports() {
        return ShadowLog.getLogsForTag("AnalyticsService").stream().filter(l -> l.msg.startsWith("reportError")).count();
    }
}
