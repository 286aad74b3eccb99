/*
 * A Result typed to LiveItem, an inner class that declares no fields.
 */
package app.payload;

import app.results.Result;

public class LiveResponse extends Result<LiveResponse.LiveItem> {
    public class LiveItem {

    }
}
