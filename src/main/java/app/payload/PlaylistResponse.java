/*
 * A Result typed to PlaylistItem, an inner class that declares no fields.
 */
package app.payload;

import app.results.Result;

public class PlaylistResponse extends Result<PlaylistResponse.PlaylistItem> {

    public class PlaylistItem {

    }
}
