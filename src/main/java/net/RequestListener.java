/*
 * The callbacks a waterfall request uses to report its outcome; HostRequest calls them on the main
 * thread and gives onFailure a null response.
 */
package net;

import okhttp3.Response;

/** Where a request in a waterfall reports how it ended. */
public interface RequestListener {
    void onSuccess(Request request, Response response);

    /** The host answered, but not with a connection. */
    void onError(Request request, int statusCode, String msg);

    void onFailure(Request request, Throwable t, Response response);
}
