/*
 * Generic one-method callback handed the finished value of an asynchronous request.
 */
package ads;

/** Told the result of a request. */
public interface ResultCallback<T> {
    void onResult(T result);
}
