/*
 * Posts JSON bodies to the game server through one shared OkHttp client and reports each answer as
 * a Pair of endpoint and text. request builds and enqueues the call. Every outcome, whether a
 * network failure, a non-2xx status or a success, goes through answer, which posts the callback to
 * the SDK handler. A null text therefore means no usable answer came.
 */
package app.api;

import java.io.IOException;

import app.callback.ResultCallback;
import app.results.Pair;

import com.appsflyer.JsonHelper;
import com.appsflyer.SdkGlobals;
import com.appsflyer.SdkSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP requests to the game server: each posts its body as JSON to the server's api url (SdkSettings.apiUrl) followed
 * by the endpoint; the answer reaches the callback on the main thread.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * One client for all requests, so connections and worker threads are shared between calls.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** Starts the request; false when it could not be started. */
    public boolean request(final String endpoint, Object body, final ResultCallback callback) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(SdkSettings.apiUrl() + endpoint)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonHelper.getInstance().toJson(body)))
                    .build();
        } catch (Exception e) {
            // If building fails, for example on a malformed url or a body the JSON helper cannot
            // write, no call is made and the callback is never invoked.
            return false;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(endpoint, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody responseBody = response.body()) {
                    // A non-2xx status, such as 404, yields null text just like a network failure;
                    // the try block closes the body either way.
                    answer(endpoint, response.isSuccessful() ? responseBody.string() : null, callback);
                }
            }
        });
        return true;
    }

    private static void answer(String endpoint, String text, final ResultCallback callback) {
        final Pair pair = new Pair();
        pair.name = endpoint;
        pair.text = text;
        // Posting moves the callback off OkHttp's worker thread onto the handler's thread.
        SdkGlobals.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(pair);
            }
        });
    }
}
