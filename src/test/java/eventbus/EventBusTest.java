/*
 * Checks that publish calls only the subscribers registered for that event type, and that an event
 * nobody subscribed to reaches no one.
 */
package eventbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    @Test
    public void publishReachesEachSubscriberOfTheEventOnce() {
        EventBus bus = new EventBus();
        List<String> got = new ArrayList<>();
        EventSubscriber one = (type, data) -> got.add("one " + type + " " + data);
        EventSubscriber two = (type, data) -> got.add("two " + type + " " + data);
        bus.subscribe(one, AltHubEvents.RESPONSE);
        // The same subscriber added twice must still be called once per published RESPONSE.
        bus.subscribe(one, AltHubEvents.RESPONSE);
        bus.subscribe(two, AltHubEvents.TICK);

        bus.publish(AltHubEvents.RESPONSE, "x");
        bus.publish(AltHubEvents.START, "y");
        assertEquals(Arrays.asList("one RESPONSE x"), got);
    }
}
