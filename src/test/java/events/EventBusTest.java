/*
 * Checks that post calls only the subscribers registered for that event, and that an event with no
 * subscriber, here ITEMS_UPDATED, reaches no one.
 */
package events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void postReachesEachSubscriberOfTheEventOnce() {
        EventBus bus = new EventBus();
        List<String> got = new ArrayList<>();
        Subscriber one = (event, data) -> got.add("one " + event + " " + data);
        Subscriber two = (event, data) -> got.add("two " + event + " " + data);
        bus.register(one, HubEvents.RESPONSE_RECEIVED);
        // Registering one subscriber twice for the same event must still give a single call per
        // post.
        bus.register(one, HubEvents.RESPONSE_RECEIVED);
        bus.register(two, HubEvents.CONSENT_CHANGED);

        bus.post(HubEvents.RESPONSE_RECEIVED, "x");
        bus.post(HubEvents.ITEMS_UPDATED, "y");
        assertEquals(Arrays.asList("one RESPONSE_RECEIVED x"), got);
    }
}
