/*
 * Drives reconnection of the ConnectionManager link from event-bus events. Network changes,
 * foreground entry and explicit reconnectIfOnline calls trigger an immediate attempt, while a
 * DISCONNECTED state queues a retry whose delay doubles up to 60 seconds. Every timer is posted to
 * one main-looper Handler, so the retry counters and pendingDelay change only in event callbacks,
 * public calls and those posted runnables. scheduleRetry sets a fixed pause during which both
 * backoff scheduling and tryConnect return early, until its own timer clears it. init subscribes
 * to the bus and records the starting network snapshot, so it must run before events are expected.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;

import app.device.TrackerFacade;

import com.appsflyer.SdkGlobals;

import app.billing.EnvironmentGuard;

import app.util2.DeviceUtils;

import eventbus.AltHubEvents;
import eventbus.EventBus;
import eventbus.EventSubscriber;

public class ConnectionPolicy implements EventSubscriber {
    private static ConnectionPolicy instance;
    /**
     * Creates the shared instance on first call; later callers get the same object, with its
     * handler and counters.
     */
    public static ConnectionPolicy getInstance() {
        if (instance == null) {
            instance = new ConnectionPolicy();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so both runnables run on the UI thread whichever thread posted
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean retryScheduled = false;
    private int attemptCount = 0;
    /**
     * Seconds to wait before the next backoff retry: 1 after a reset, doubled from the second
     * attempt on, never above 60.
     */
    private int backoffSeconds = 1;

    /**
     * The backoff retry; tryConnect still checks the pause, foreground and connectivity before
     * connecting.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    /**
     * Runs when a scheduleRetry pause ends. pendingDelay is zeroed first because tryConnect
     * returns early while it is nonzero; backoff then restarts from one second.
     */
    Runnable delayedRetryRunnable = new Runnable() {
        @Override
        public void run() {
            pendingDelay = 0;
            resetBackoff();
            tryConnect();
        }
    };

    /**
     * Last seen availability and type, compared in onNetworkChanged to tell a new network from a
     * repeated event.
     */
    private boolean networkAvailable;
    private int networkType;

    public void init() {

        EventBus.getInstance().subscribe(this, AltHubEvents.NETWORK_CHANGED);

        EventBus.getInstance().subscribe(this, AltHubEvents.CONNECTION_STATE_CHANGED);

        EventBus.getInstance().subscribe(this, AltHubEvents.APP_FOREGROUND);

        EventBus.getInstance().subscribe(this, AltHubEvents.APP_BACKGROUND);

        // Seeds the snapshot so the first NETWORK_CHANGED event is compared against the real state
        // rather than false and 0.
        networkAvailable = DeviceUtils.isNetworkConnected(SdkGlobals.getApplication());
        networkType = DeviceUtils.getActiveNetworkType(SdkGlobals.getApplication());
        // 初始化重试计数与定时器
        resetBackoff();
    }

    /**
     * 清除所有已安排的重试定时器，并重置指数回退状态
     */
    public void resetBackoff() {
        // Cancels only the backoff runnable; a timer posted by scheduleRetry stays queued.
        mHandler.removeCallbacks(mRunnable);
        retryScheduled = false;
        attemptCount = 0;
        backoffSeconds = 1;
    }

    @Override
    public void onEvent(AltHubEvents event, Object data) {
        // data is cast per event: CONNECTION_STATE_CHANGED must carry a ConnectionManager.State
        // and NETWORK_CHANGED a Boolean, or a ClassCastException is thrown; a null Boolean fails
        // when unboxed.
        switch (event) {
            case CONNECTION_STATE_CHANGED: // 连接状态变化
                handleStateEvent((ConnectionManager.State) data);
                break;
            case NETWORK_CHANGED: // 网络状态变化
                onNetworkChanged((Boolean) data);
                break;
            case APP_FOREGROUND: // 应用已切到前台
                connectIfOffline();
                break;
            case APP_BACKGROUND: // 应用已进入后台
                onPaused();
                break;
            default:
                break;
        }
    }

    private void connectIfOffline() {
        // Coming to the foreground connects only when the manager does not report ready.
        if (!ConnectionManager.getInstance().isReady()) {
            tryConnect();
        }
    }


    private void handleStateEvent(ConnectionManager.State state) {
        switch (state) {
            case CONNECTED: // 在线
                // 建立连接后，立即重置重连状态
                resetBackoff();
                // 确保延迟状态在连接成功时被彻底清除
                pendingDelay = 0;
                break;

            case DISCONNECTED: // 连接中断（可重连）
                // On a drop, TrackerFacade is switched off when EnvironmentGuard is enabled, then
                // a backoff retry is queued.
                if (EnvironmentGuard.getInstance().isEnabled()) {
                    TrackerFacade.setEnabled(false);
                }
                // 走正常的重连流程
                scheduleBackoff();
                break;

            default:
                break;
        }
    }

    private void scheduleBackoff() {
        if (isDelayed()) {
            // 如果当前已经处于延迟状态，则不进行任何操作
            return;
        }
        // 按连接状态决定是否安排重连
        ConnectionManager.State state = ConnectionManager.getInstance().getState();
        // States where an attempt is under way or settled (CLOSED, CONNECTING, READY) get no
        // retry; any other state is counted and scheduled.
        switch (state) {
            case CLOSED:
            case CONNECTING:
            case READY:
                break;
            default:
                // 其余状态按指数退避安排重连
                attemptCount++;
                // Trace of delays: attempt 1 waits 1 s, 2 waits 2 s, 3 waits 4 s, then 8, 16 and
                // 32; attempt 7 would be 64 and is clamped to 60, where it stays until
                // resetBackoff.
                if (attemptCount > 1) {
                    backoffSeconds *= 2;
                    if (backoffSeconds > 60) backoffSeconds = 60;
                }
                // Removing first keeps at most one backoff timer pending.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, backoffSeconds * 1000);
                break;
        }
    }

    private void tryConnect() {

        if (isDelayed()) {
            // 如果当前已经处于延迟状态，则不进行任何操作
            return;
        }

        // 非前台时不连接
        if (!SdkGlobals.inForeground) return;

        // 无网络时不连接
        if (!DeviceUtils.isNetworkConnected(SdkGlobals.getApplication())) return;

        // An attempt is starting now, so any queued backoff retry is dropped.
        mHandler.removeCallbacks(mRunnable);
        // 发起连接
        ConnectionManager.getInstance().connect();
    }

    private void onNetworkChanged(boolean available) {
        int currentType = DeviceUtils.getActiveNetworkType(SdkGlobals.getApplication());
        // Connects only when the network is up and something differs: it was down before, the type
        // changed, or the manager reports it needs a reconnect. A repeated event for the same
        // network does nothing.
        if (available && (available != networkAvailable || currentType != networkType || ConnectionManager.getInstance().needsReconnect())) {
            // 新的网络环境，立即尝试一次，并重置重试次数
            resetBackoff();
            tryConnect();
        }
        // The snapshot is refreshed even when nothing was attempted, as on a loss, so the next up
        // event counts as a change.
        networkAvailable = available;
        networkType = DeviceUtils.getActiveNetworkType(SdkGlobals.getApplication());
    }

    /**
     * 延迟指定秒数后再重新连接
     */
    public void scheduleRetry(int delaySeconds) {
        // While this is nonzero, scheduleBackoff and tryConnect return early, so all reconnection
        // waits for the timer; a second call replaces the earlier timer and its delay.
        pendingDelay = delaySeconds;

        mHandler.removeCallbacks(delayedRetryRunnable);

        mHandler.postDelayed(delayedRetryRunnable, pendingDelay * 1000);
    }

    boolean isDelayed() {
        // True from a nonzero scheduleRetry until its timer fires or a CONNECTED state clears it.
        return pendingDelay != 0;
    }

    /**
     * 立即触发连接检查。
     * 网络可用时重置所有退避策略并立即尝试重连。
     */
    public void reconnectIfOnline() {

        // Uses the last recorded availability rather than a fresh query; tryConnect re-checks
        // connectivity itself.
        if (networkAvailable) {
            // 如果网络是通的，重置退避并立即尝试连接
            resetBackoff();
            tryConnect();
        }
    }
    // --- Field ---
    private int pendingDelay;

    private void onPaused() {

    }
}
