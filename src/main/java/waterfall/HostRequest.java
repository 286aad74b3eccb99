/*
 * OkHttp runs the socket callbacks on its own threads; here they are posted to the main thread,
 * where ended records the state and tells the listener. One OkHttpClient is shared by all
 * attempts. markSelected and cancel both drop the listener, so later callbacks only update the
 * state.
 */
package waterfall;

import android.os.Handler;
import android.os.Looper;

import net.Request;
import net.RequestListener;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection attempt to a host of a waterfall, started by its constructor; it reports to its
 * RequestListener on the main thread until it is selected (the winner, whose connection stays open) or cancelled.
 */
public class HostRequest implements Request {

    public enum State { RUNNING, SUCCESS, FAILED, ERROR, CANCELED }

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebSocket socket;
    private State state = State.RUNNING;
    private RequestListener listener;

    public HostRequest(String url, RequestListener listener) {
        this.listener = listener;
        socket = client.newWebSocket(new okhttp3.Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                handler.post(() -> ended(State.SUCCESS, null, response));
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // A failure with a response, such as an HTTP 404 in place of the upgrade, becomes
                // ERROR; one without a response becomes FAILED.
                handler.post(() -> ended(response != null ? State.ERROR : State.FAILED, t, response));
            }
        });
    }

    private void ended(State result, Throwable t, Response response) {
        // A late result after cancel is dropped, so a cancelled request stays CANCELED.
        if (state == State.CANCELED) return;
        state = result;
        RequestListener current = listener;
        // After markSelected the state still updates, e.g. to FAILED when the winning socket later
        // fails, but nobody is told.
        if (current == null) return;
        if (result == State.SUCCESS) current.onSuccess(this, response);
        else if (result == State.ERROR) current.onError(this, response.code(), response.message());
        else current.onFailure(this, t, null);
    }

    public State getState() {
        return state;
    }

    /** This request won: it reports nothing more and its connection stays open. */
    public void markSelected() {
        listener = null;
    }

    public void cancel() {
        // A request that already ended keeps its result; only a running one becomes CANCELED.
        if (state == State.RUNNING) state = State.CANCELED;
        listener = null;
        socket.cancel();
    }
}
