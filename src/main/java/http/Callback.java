/*
 * The callbacks a racing request uses to report its outcome: success with the response, an HTTP
 * error, or a failure.
 */
package http;

import okhttp3.Response;

/** Where a request in a race reports how it ended. */
public interface Callback {
    void onSuccess(Request call, Response response);

    /** The host answered, but not with a connection. */
    void onError(Request call, int statusCode, String msg);

    void onFailure(Request call, Throwable excp, Response response);
}
