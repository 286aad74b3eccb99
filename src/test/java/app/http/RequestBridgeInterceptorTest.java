/*
 * Runs RequestBridgeInterceptor as the last link of a hand-built OkHttp chain against
 * MockWebServer. It checks that GET and POST return the server's own status and body, and that a
 * 204 response with a body is rejected as a protocol error.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Arrays;

import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;
import okhttp3.internal.http.BridgeInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;

public class RequestBridgeInterceptorTest {
    /**
     * As a rule the server starts before each test and shuts down after it.
     */
    @Rule public final MockWebServer server = new MockWebServer();

    private final OkHttpClient client = new OkHttpClient();

    /**
     * OkHttp's own chain with the interceptor at its network end, where CallServerInterceptor would be: as an
     * added network interceptor it is followed by CallServerInterceptor, and OkHttp 3.12 then throws
     * "must call proceed() exactly once", since it answers the call itself.
     */
    private Response execute(Request request) throws IOException {
        // Index 0 starts at RetryAndFollowUpInterceptor. The stream allocation, codec and
        // connection start null and are filled in by the interceptors before
        // RequestBridgeInterceptor runs. All three timeouts are 10,000 ms.
        return new RealInterceptorChain(Arrays.asList(new RetryAndFollowUpInterceptor(client, false),
                new BridgeInterceptor(client.cookieJar()), new ConnectInterceptor(client),
                new RequestBridgeInterceptor(false)), null, null, null, 0, request, client.newCall(request),
                EventListener.NONE, 10_000, 10_000, 10_000).proceed(request);
    }

    @Test
    public void getAndPostReturnTheServersStatusAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("got"));
        server.enqueue(new MockResponse().setResponseCode(202).setBody("posted"));
        try (Response r = execute(new Request.Builder().url(server.url("/g")).build())) {
            assertEquals(201, r.code());
            assertEquals("got", r.body().string());
        }
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "abc");
        try (Response r = execute(new Request.Builder().url(server.url("/p")).post(body).build())) {
            assertEquals(202, r.code());
            assertEquals("posted", r.body().string());
        }
        // Recorded requests come out in order: the GET first, then the POST with its "abc" body.
        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals("abc", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void noContentWithABodyIsAProtocolError() throws Exception {
        // A 204 means no content, so a body with it is invalid HTTP and must end in
        // ProtocolException.
        server.enqueue(new MockResponse().setResponseCode(204).setBody("x"));
        try {
            execute(new Request.Builder().url(server.url("/")).build());
            fail();
        } catch (ProtocolException expected) {
        }
    }
}
