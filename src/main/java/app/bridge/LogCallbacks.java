package app.bridge;

import com.appsflyer.ProductItem;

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

    boolean logInstallData(List<ProductItem> installData);

    boolean logAttributionData(List<com.appsflyer.OrderItem> attributionData);

    boolean logDeepLinks(List<ProductItem> deepLinks);

    boolean logSessionData(List<com.appsflyer.ExpiringItem> sessionData);

    boolean isReady(String key);

    boolean isAllowed(String key);

    boolean isEnabled(String key);

    boolean isSupported(String key);

    boolean isConfigured(String key);

    boolean isAvailable(String key);

}
