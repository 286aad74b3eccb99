package app.bridge;

import android.util.Log;

import com.appsflyer.ProductItem;

import java.util.List;

import util.StringDecoder;

public class LogcatCallbacks implements LogCallbacks {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void onInitSuccess() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onInitFailed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean onNetOptEnabled(boolean enabled) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        return true;
    }

    @Override
    public boolean isValidKey(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        return true;
    }

    @Override
    public void onRewardedVideoAdDisplayed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onRewardedVideoAdClosed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onRewardedVideoAdClicked(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onInterstitialAdClicked(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onInterstitialAdDisplayed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onInterstitialAdClosed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
    }

    @Override
    public void onBannerAdClicked(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onBannerAdDisplayed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onBannerAdClosed(String adUnitId) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean onInAppProducts(List<ProductItem> products) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onPaidOrders(List<com.appsflyer.OrderItem> orders) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onSubscriptionProducts(List<ProductItem> products) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onOwnedItems(List<com.appsflyer.ExpiringItem> items) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isReady(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isAllowed(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isEnabled(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isSupported(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isConfigured(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onAdEvent(String event) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

}
