package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's install referrer client (com.android.installreferrer:installreferrer, not
 * available here). Its service holds no referrer until a test gives it one ({@link #giveReferrer}); then a
 * connection answers OK with it, else SERVICE_UNAVAILABLE. A test may also have the next connections dropped
 * ({@link #dropConnections}), which the listener hears as a service disconnect. Callbacks come at once.
 */
public class InstallReferrerClient {

    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private static ReferrerDetails referrer;
    private static int drops;

    private boolean connected;

    /** The referrer the service holds from now on (null: none). */
    public static void giveReferrer(ReferrerDetails details) {
        referrer = details;
    }

    /** The service drops the next {@code count} connections. */
    public static void dropConnections(int count) {
        drops = count;
    }

    /**
     * The context is ignored here; the Play library uses it to reach the Play Store's referrer
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        if (drops > 0) {
            drops--;
            listener.onInstallReferrerServiceDisconnected();
            return;
        }
        connected = referrer != null;
        listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK
                : InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        return referrer;
    }
}
