/*
 * Single-method callback that ApiClient invokes through the SDK handler.
 */
package app.callback;

import app.results.Pair;

/** The answer of an ApiClient request: the endpoint and the response text (null when none came). */
public interface ResultCallback {
    void onResult(Pair pair);
}
