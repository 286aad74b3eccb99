package app.bridge;

import com.appsflyer.ProductItem;

import java.util.List;

import util.StringDecoder;

public abstract class AbstractLogCallbacks implements LogCallbacks {

    @Override
    public void onInitSuccess() {
        logEntry(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onInitFailed(String message) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), "" + message);
    }

    @Override
    public boolean onNetOptEnabled(boolean enabled) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), "" + enabled);
    }

    @Override
    public boolean isValidKey(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public void onRewardedVideoAdDisplayed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdClicked(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onRewardedVideoAdClosed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onInterstitialAdDisplayed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onInterstitialAdClosed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), adUnitId);
    }

    @Override
    public void onBannerAdDisplayed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdClicked(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public void onBannerAdClosed(String adUnitId) {
        logEntry(StringDecoder.decode(new byte[]{}, ""), "");
    }

    @Override
    public boolean onInAppProducts(List<ProductItem> products) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonHelper.getInstance().toJson(products));
    }

    @Override
    public boolean onPaidOrders(List<com.appsflyer.OrderItem> orders) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonHelper.getInstance().toJson(orders));
    }

    @Override
    public boolean onSubscriptionProducts(List<ProductItem> products) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonHelper.getInstance().toJson(products));
    }

    @Override
    public boolean onOwnedItems(List<com.appsflyer.ExpiringItem> items) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonHelper.getInstance().toJson(items));
    }

    @Override
    public boolean isReady(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public boolean isEnabled(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public boolean isSupported(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public boolean isAllowed(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public boolean isConfigured(String key) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), key);
    }

    @Override
    public boolean onAdEvent(String event) {
        return logEntry(StringDecoder.decode(new byte[]{}, ""), event);
    }

    // Every callback is routed here as an event name and its payload
    protected abstract boolean logEntry(String prefix, String info);

}
