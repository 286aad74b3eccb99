package app.bridge;

import android.util.Log;

import com.appsflyer.ProductItem;

import java.util.List;

import util.StringDecoder;

public class LogcatCallbacks implements LogCallbacks {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    @Override
    public void logVersion() {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logStatus(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean handleDebug(boolean result) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + result);
        return true;
    }

    @Override
    public boolean isValidKey(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + key);
        return true;
    }

    @Override
    public void logUpdate(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void onRewardedVideoAdClosed(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void logRequest(String url) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + url);
    }

    @Override
    public void logResponse(String response) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + response);
    }

    @Override
    public void onInterstitialAdClicked(String link) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + link);
    }

    @Override
    public void logRetry(String url) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + url);
    }

    @Override
    public void logFailure(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + message);
    }

    @Override
    public void logStart(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logSuccess(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logFinish(String message) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public boolean logInstallData(List<ProductItem> installData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logAttributionData(List<com.appsflyer.OrderItem> attributionData) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logDeepLinks(List<ProductItem> deepLinks) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean logSessionData(List<com.appsflyer.ExpiringItem> sessionData) {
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
    public boolean isAvailable(String key) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

}
