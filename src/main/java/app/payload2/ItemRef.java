/*
 * Reference to an item by its numeric long id.
 */
package app.payload2;

public class ItemRef {
    public long id;
}
