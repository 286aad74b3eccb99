package app.bridge;

import com.appsflyer.n_2;

import java.util.List;

public interface LogCallbacks {

    void logVersion();

    void logStatus(String message);

    boolean handleDebug(boolean result);

    boolean isValidKey(String key);

    void logUpdate(String message);

    void onRewardedVideoAdClosed(String message);

    void logRequest(String url);

    void logResponse(String response);

    void onInterstitialAdClicked(String link);

    void logRetry(String url);

    void logFailure(String message);

    void logStart(String message);

    void logSuccess(String message);

    void logFinish(String message);

    boolean logInstallData(List<n_2> installData);

    boolean logAttributionData(List<com.appsflyer.f_2> attributionData);

    boolean logDeepLinks(List<n_2> deepLinks);

    boolean logSessionData(List<com.appsflyer.a_2> sessionData);

    boolean isReady(String key);

    boolean isAllowed(String key);

    boolean isEnabled(String key);

    boolean isSupported(String key);

    boolean isConfigured(String key);

    boolean isAvailable(String key);

}
