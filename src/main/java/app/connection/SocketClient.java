/*
 * Owns the single WebSocket to the server. connect builds one URL per ServerHosts entry, hands
 * them to HostSelector and adopts the Call it reports as the active connection. Listener callbacks
 * act only when they come from that current connection: they forward open, binary messages, close
 * and failure to MessageDispatcher, clear the reference, and publish SOCKET_CLOSED or
 * SOCKET_FAILED on the event bus. Outgoing text passes through sendEvent, which admits only error
 * and settings messages until ConnectionManager reports ready.
 */
package app.connection;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.appsflyer.JsonHelper;
import com.appsflyer.SdkGlobals;
import com.appsflyer.ServerHosts;
import com.appsflyer.Logger;
import com.appsflyer.AnalyticsService;
import com.appsflyer.SdkSettings;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import app.dispatch.MessageDispatcher;
import app.message.Message;
import util.StringDecoder;
import app.util2.DeviceUtils;
import app.util2.AppInfo;
import app.race.Call;
import app.race.HostSelector;
import app.sdk.SdkFacade;
import eventbus.AltHubEvents;
import eventbus.EventBus;
import app.util2.DebugLog;
import response.ErrorResponse;
import response.SettingsResponse;

public class SocketClient extends WebSocketListener {
    private static SocketClient instance;
    private static String TAG = "";

    /**
     * The active call, null when none is open; every listener callback compares against it to
     * ignore older sockets.
     */
    private Call connection;
    private String url = "";
    /**
     * Built once on the first connect and reused, so later changes to the host list or debuggable
     * flag do not reach it.
     */
    String[] urls;

    /**
     * Set by setPendingToken and cleared when a host connects, so a pending token is offered only
     * until the next successful connection.
     */
    private boolean hasPendingToken = false;
    private String pendingToken = null;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    };

    public String getUrl() {
        return url;
    }

    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public void init() {
        MessageDispatcher.getInstance().init();
    }

    /**
     * Takes the first available source: a token extracted from the stored value, else the pending
     * token, else a suffix from DeviceUtils. A nonempty stored value that extractToken rejects
     * yields "" instead of falling through.
     */
    private String resolveToken() {
        String result;
        String token = DeviceUtils.getStoredValue();
        if (!TextUtils.isEmpty(token)) {
            result = extractToken(token);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        } else if (pendingToken != null) {
            result = pendingToken;
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        } else {
            result = DeviceUtils.getOrCreateSuffix();
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        }
        return result;
    }

    /**
     * Returns the last segment after splitting on the StringDecoder separator, only when there are
     * at least two segments and DeviceUtils accepts it as a hex suffix; every other input gives
     * "".
     */
    private String extractToken(String token) {
        if (TextUtils.isEmpty(token)) return "";

        // 取分隔后的最后一段
        if (!TextUtils.isEmpty(token) && token.contains(StringDecoder.decode(new byte[]{}, ""))) {
            String[] parts = token.split(StringDecoder.decode(new byte[]{}, ""));
            if (parts.length > 1) {
                String candidate = parts[parts.length - 1];
                if (DeviceUtils.isHexSuffix(candidate)) {
                    return candidate;
                }
            }
        }

        return "";
    }

    public void connect() {
        if (urls == null) {
            urls = new String[ServerHosts.hosts.length];
            String envPart = AppInfo.isDebuggable(SdkGlobals.getApplication()) ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            for (int i = 0; i < urls.length; i++) {
                // Each URL joins a host, the environment part, two fixed segments and the protocol
                // version from SdkSettings.
                urls[i] = ServerHosts.hosts[i] + envPart + StringDecoder.decode(new byte[]{}, "") + StringDecoder.decode(new byte[]{}, "") + SdkSettings.protocolVersion();
                DebugLog.debug(TAG, urls[i]);
            }
        }

        // The old call is detached before it is recycled, so its late callbacks fail the
        // connection != conn check.
        Call previous = connection;
        connection = null;
        if (previous != null) {
            previous.recycle();
        }

        SdkFacade.getInstance().markStageStart();
        // 数据接口连接开始的时间
        HostSelector.getInstance().start(urls, new HostSelector.Listener() {
            @Override
            public void onSuccess(Call conn, Response response) {

                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // 数据接口连接成功
                SdkFacade.getInstance().reportStageDuration();
                // 数据接口响应时长

                hasPendingToken = false;
                pendingToken = null;
                // connection is assigned before onOpen is called by hand, so the identity check in
                // onOpen passes for this call.
                url = conn.getUrl();
                connection = conn;
                connection.setListener(SocketClient.this);
                SocketClient.this.onOpen(conn, response);
            }

            @Override
            public void onExhausted() {
                // Passes onClosed's check only while connection is still null, which holds after
                // the clear above unless another connect has adopted a call since.
                SocketClient.this.onClosed(null, 0, "");
            }

        });
    }

    boolean send(String msg) {
        // Read into a local once, so a concurrent clear between the null check and send cannot
        // throw.
        WebSocket connection = this.connection;
        if (connection == null) return false;
        return connection.send(msg);
    }

    public boolean sendEvent(Message event) {
        // ErrorResponse and SettingsResponse may be sent before ready; anything else returns false
        // until then.
        if (!(event instanceof ErrorResponse) && !(event instanceof SettingsResponse) && !ConnectionManager.getInstance().isReady()) return false;
        return send(JsonHelper.getInstance().toJson(event));
    }

    /**
     * Returns false when there is no connection or when building or sending the frame throws.
     */
    public boolean sendBytes(byte[] data) {
        try {
            if (connection == null) return false;
            ByteString msg = ByteString.of(data);
            return connection.sendBinary(msg);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onOpen(WebSocket conn, Response response) {
        // Callbacks from a socket that is no longer current are ignored here and in the handlers
        // below.
        if (connection != conn) return;

        Logger.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        MessageDispatcher.getInstance().onOpen();
    }

    @Override
    public void onMessage(WebSocket conn, ByteString bytes) {
        if (connection != conn) return;

        // 收到的二进制消息交给分发器处理
        MessageDispatcher.getInstance().onMessage(bytes);

    }

    @Override
    public void onClosing(WebSocket conn, int code, String reason) {
        if (connection != conn) return;
        // 重连由 ConnectionPolicy 统一驱动
        Logger.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onClosed(WebSocket conn, int code, String reason) {
        if (connection != conn) return;
        // The reference is cleared before listeners are notified, so send and sendEvent already
        // refuse.
        onClosed();

        Logger.d(TAG, StringDecoder.decode(new byte[]{}, "") + code + reason);
        MessageDispatcher.getInstance().onClosed(code, reason);

        EventBus.getInstance().publish(AltHubEvents.SOCKET_CLOSED, null);

        // The close code and reason are reported to AnalyticsService as an error.
        AnalyticsService.reportError(StringDecoder.decode(new byte[]{}, "") + code + reason);
    }

    private void onClosed() {
        connection = null;
    }

    @Override
    public void onFailure(WebSocket conn, Throwable error, @Nullable Response response) {
        if (connection != conn) return;
        onClosed();

        Logger.d(TAG, StringDecoder.decode(new byte[]{}, ""));

        MessageDispatcher.getInstance().onFailure(StringDecoder.decode(new byte[]{}, ""));

        EventBus.getInstance().publish(AltHubEvents.SOCKET_FAILED, null);

        AnalyticsService.reportError(StringDecoder.decode(new byte[]{}, "") + error.getMessage());
    }

    /**
     * The token stays in use by resolveToken until a host next connects.
     */
    public void setPendingToken(String newToken) {
        hasPendingToken = true;
        pendingToken = newToken;
    }
}
