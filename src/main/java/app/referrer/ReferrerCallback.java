package app.referrer;

/**
 * Referrer 回调接口
 */
public interface ReferrerCallback {
    /**
     * 成功回调
     * @param referrer Referrer 字符串
     */
    void onReferrer(String referrer);

}
