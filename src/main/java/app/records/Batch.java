package app.records;

import java.util.List;

public class Batch {
    @aw.a_2("")
    public List<Item> items;

    public class Item{
        @aw.a_2("")
        public String label;

        @aw.a_2("")
        public long timestamp;

    }
}
