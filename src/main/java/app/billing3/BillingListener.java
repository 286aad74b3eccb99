package app.billing3;

/** What billing tells the manager that bound it (BillingRegistry.callbacks). */
public interface BillingListener {
    /** The products asked for are known: prices and titles can be read. */
    void onReady();

    /** An in-app product was bought: its receipt JSON and signature. */
    void onPurchased(String receiptJson, String signature);

    /** The response code of a purchase update. */
    void onStatus(int status);

    /** A subscription was bought: its receipt JSON with the package name. */
    void onSubscriptionPurchased(String receiptJson);
}
