/*
 * Wraps an OkHttp WebSocket so several connection attempts can race and the winner keeps running
 * as an ordinary WebSocket. Every raw socket event is re-posted to the main looper, where the
 * state changes: opened and failed settle the attempt, a CANCELED call ignores both, and for each
 * event either the callback or the listener is told, never both. Message and close events skip the
 * callback entirely and reach only a listener set through setListener.
 */
package app.race;

import android.os.Handler;
import android.os.Looper;

import http.Callback;
import http.Request;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * One WebSocket connection attempt to a url, started by its constructor. Until it is detached (it has won) it
 * reports to its race's Callback; then its events go to the listener given by setListener, as events of this
 * WebSocket. Everything is reported on the main thread, where the races run.
 */
public class Call implements Request, WebSocket {

    public enum State { RUNNING, SUCCEEDED, FAILED, CANCELED }

    /**
     * Shared by every Call, so all attempts use one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Main-looper handler; every socket event is re-posted here so the state and listener fields
     * are only touched on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final WebSocket socket;
    /**
     * Starts RUNNING; opened sets SUCCEEDED, failed sets FAILED, and cancel sets CANCELED only
     * while the call is still RUNNING.
     */
    private State state = State.RUNNING;
    /**
     * Non-null until detach, recycle or cancel; while it is set, open and failure go here instead
     * of to the listener.
     */
    private Callback callback;
    private WebSocketListener listener;

    public Call(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
        // The socket is opened in the constructor, so the attempt is live as soon as the Call
        // exists.
        socket = client.newWebSocket(new okhttp3.Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                handler.post(() -> opened(response));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                // Messages bypass the race callback; before a listener is set they are dropped.
                handler.post(() -> { if (listener != null) listener.onMessage(Call.this, text); });
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                handler.post(() -> { if (listener != null) listener.onMessage(Call.this, bytes); });
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                handler.post(() -> { if (listener != null) listener.onClosing(Call.this, code, reason); });
                // Answers the peer's close at once with 1000 (normal closure) on OkHttp's thread
                // rather than through the handler.
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                handler.post(() -> { if (listener != null) listener.onClosed(Call.this, code, reason); });
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                handler.post(() -> failed(t, response));
            }
        });
    }

    private void opened(Response response) {
        // A canceled attempt reports nothing, even if its socket opens later.
        if (state == State.CANCELED) return;
        state = State.SUCCEEDED;
        // While the race runs only the callback hears of the open; a detached call with a listener
        // gets onOpen instead.
        if (callback != null) callback.onSuccess(this, response);
        else if (listener != null) listener.onOpen(this, response);
    }

    private void failed(Throwable t, Response response) {
        if (state == State.CANCELED) return;
        state = State.FAILED;
        // Detached calls send failures to the listener. With a callback, an HTTP response such as
        // a refused upgrade goes to onError with its code and message, while a failure without
        // one, such as an unreachable host, goes to onFailure.
        if (callback == null) {
            if (listener != null) listener.onFailure(this, t, response);
        } else if (response != null) {
            callback.onError(this, response.code(), response.message());
        } else {
            callback.onFailure(this, t, null);
        }
    }

    public State getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    /** The race is over for this call: its events go to the listener from now on. */
    public void detach() {
        // Only the callback is cleared; a listener, if one is set, starts getting open and failure
        // events.
        callback = null;
    }

    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    /** Closes a connection that is no longer used, telling no one. */
    public void recycle() {
        // Unlike cancel, the state is left as it is and the socket is closed with code 1000 rather
        // than torn down.
        detach();
        listener = null;
        socket.close(1000, null);
    }

    public boolean sendBinary(ByteString bytes) {
        // Same as send(ByteString); returns false if the socket is closing or its outgoing queue
        // is full.
        return send(bytes);
    }

    @Override
    public okhttp3.Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        return socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, String reason) {
        return socket.close(code, reason);
    }

    /** Drops the attempt: nothing is reported from it any more. */
    @Override
    public void cancel() {
        // Only a RUNNING call becomes CANCELED; a settled call keeps SUCCEEDED or FAILED, but both
        // reporting routes are cleared anyway.
        if (state == State.RUNNING) state = State.CANCELED;
        detach();
        listener = null;
        // OkHttp's cancel drops the connection at once, without a close handshake.
        socket.cancel();
    }
}
