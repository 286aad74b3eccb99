package app.bridge;

import com.appsflyer.ProductItem;

import java.util.List;

public interface LogCallbacks {

    void onInitSuccess();

    void onInitFailed(String message);

    boolean onNetOptEnabled(boolean enabled);

    boolean isValidKey(String key);

    void onRewardedVideoAdDisplayed(String adUnitId);

    void onRewardedVideoAdClosed(String adUnitId);

    void onRewardedVideoAdClicked(String adUnitId);

    void onRewardedVideoAdRewarded(String adUnitId);

    void onInterstitialAdClicked(String adUnitId);

    void onInterstitialAdDisplayed(String adUnitId);

    void onInterstitialAdClosed(String adUnitId);

    void onBannerAdClicked(String adUnitId);

    void onBannerAdDisplayed(String adUnitId);

    void onBannerAdClosed(String adUnitId);

    boolean onInAppProducts(List<ProductItem> products);

    boolean onPaidOrders(List<com.appsflyer.OrderItem> orders);

    boolean onSubscriptionProducts(List<ProductItem> products);

    boolean onOwnedItems(List<com.appsflyer.ExpiringItem> items);

    boolean isReady(String key);

    boolean isAllowed(String key);

    boolean isEnabled(String key);

    boolean isSupported(String key);

    boolean isConfigured(String key);

    boolean onAdEvent(String event);

}
