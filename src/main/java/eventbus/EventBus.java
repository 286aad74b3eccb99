/*
 * A lazily created shared bus that maps each event type to a list of subscribers. subscribe adds a
 * subscriber under the map's lock and ignores one already present. publish takes a snapshot of
 * that type's list under the same lock. It then calls each subscriber in order, synchronously on
 * the publishing thread.
 */
package eventbus;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {

    public static EventBus getInstance() {
        if(instance == null) {
            instance = new EventBus();
        }
        return instance;
    }
    private static EventBus instance;
    /**
     * Every read and write of this map is guarded by synchronizing on the map itself.
     */
    final Map<AltHubEvents, List<EventSubscriber>> subscribers = new ArrayMap<>();

    protected EventBus() {

    }

    public void init() {

    }

    public void subscribe(EventSubscriber subscriber, AltHubEvents eventType) {
        synchronized (subscribers) {
            List<EventSubscriber> eventSubs;
            if (!subscribers.containsKey(eventType)) {
                eventSubs = new LinkedList<EventSubscriber>();
                subscribers.put(eventType, eventSubs);
            } else {
                eventSubs = subscribers.get(eventType);
            }
            // Duplicates are found with equals, so a subscriber is notified at most once per
            // event.
            if (!eventSubs.contains(subscriber)) {
                eventSubs.add(subscriber);
            }
        }
    }

    public void publish(AltHubEvents eventType, Object data) {

        List<EventSubscriber> eventSubs;

        // copy under the lock so subscribers are notified without holding it
        synchronized (subscribers) {
            List<EventSubscriber> subs = subscribers.get(eventType);
            eventSubs = subs != null ? new LinkedList<EventSubscriber>(subs) : null;
        }

        if (eventSubs == null) {
            return;
        }

        // Subscribers are called in the order they subscribed; one that subscribes during delivery
        // is first reached by the next publish.
        for (EventSubscriber subscriber : eventSubs) {
            subscriber.onEvent(eventType, data);
        }
    }

}
