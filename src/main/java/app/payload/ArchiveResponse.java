/*
 * A Result typed to ArchiveItem, an inner class that declares no fields.
 */
package app.payload;

import app.results.Result;

public class ArchiveResponse extends Result<ArchiveResponse.ArchiveItem> {

    public class ArchiveItem {

    }
}
