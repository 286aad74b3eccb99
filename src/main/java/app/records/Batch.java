/*
 * JSON model of a batch of items, each with a label and a long timestamp.
 */
package app.records;

import java.util.List;

public class Batch {
    @serialization.JsonKey("")
    public List<Item> items;

    /**
     * Non-static inner class, so building an Item needs an enclosing Batch instance.
     */
    public class Item{
        @serialization.JsonKey("")
        public String label;

        @serialization.JsonKey("")
        public long timestamp;

    }
}
