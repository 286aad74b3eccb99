/*
 * Receives the error text of a failed ad request, passed on unchanged.
 */
package ads;

/** Told when an ad fails. */
public interface ErrorCallback {
    void onError(String error);
}
