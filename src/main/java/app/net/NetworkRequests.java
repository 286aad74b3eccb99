/*
 * Static HTTP helpers built on OkHttp, with no state shared between calls: each call creates its
 * own OkHttpClient and Request. The blocking methods call execute, which holds the calling thread
 * until the response arrives, and return the body as a string or null. They report failures
 * through Analytics.reportError, using the context from ContextHolder. The asynchronous methods
 * pass the call to enqueue and return at once; the Callback later receives either the response or
 * the failure.
 */
package app.net;

import java.io.IOException;

import app.core.ContextHolder;
import util.StringDecoder;
import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.Callback;

/**
 * Blocking and asynchronous HTTP helpers.
 */
public class NetworkRequests {

    /**
     * Performs a blocking GET and returns the body as a string, or null on failure.
     */
    public static String fetchString(String url) {
        String result = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Try-with-resources closes the response after its body is read. The status code is
            // not checked, so a non-2xx response still returns its body as the result.
            try (Response response = client.newCall(request).execute()) {
                result = response.body().string();
            } catch (Exception e) {
                // Reporting has its own try, so a failure while reporting is only printed and the
                // result stays null.
                try {
                    e.printStackTrace();
                    Analytics.reportError(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                } catch (Exception reportFailure) {
                    reportFailure.printStackTrace();
                }
            }
        } catch (Exception e) {
            // This outer catch covers failures before the call is made, such as Request.Builder
            // rejecting a malformed URL.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enqueues an asynchronous GET; the callback receives the outcome.
     */
    public static void getAsync(String url, Callback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Network failures reach the callback's onFailure rather than this catch; only
            // exceptions thrown while building or enqueuing the call land here.
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs a blocking POST with the given string body and returns the
     * response body, or null on failure.
     */
    public static String postForString(String url, String data) {
        String result = null;
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, "")), data);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // On a non-2xx status the URL is reported, and the IOException thrown next lands
                // in the catch below, which prints it and reports again with its message. A 404,
                // for example, produces two reports and a null result.
                if (!response.isSuccessful()) {
                    Analytics.reportError(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
                }
                // This line runs only for a successful status, so a non-null result always comes
                // from a 2xx response.
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.reportError(ContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enqueues an asynchronous request to the given URL; errors are only printed.
     */
    public static void getAsyncWithHeaders(String url, Callback callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            OkHttpClient client = new OkHttpClient();
            MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
            // The request gets an empty Headers object, so it carries no caller-supplied headers.
            Headers headers = new Headers.Builder().build();
            Request request = new Request.Builder()
                    .url(url)
                    .headers(headers)
                    .build();
            try {
                client.newCall(request).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
