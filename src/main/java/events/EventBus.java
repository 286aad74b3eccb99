/*
 * Keeps one process-wide map from event type to subscriber lists. register adds to it under a lock
 * on the map, and post takes a snapshot of the list for one event and then calls each subscriber
 * on the posting thread.
 */
package events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;
    /**
     * Guarded by synchronizing on the map itself in both register and post; a list is created the
     * first time an event gets a subscriber.
     */
    final Map<HubEvents, List<Subscriber>> subscribers = new ArrayMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    protected EventBus() {
    }

    public void register(Subscriber subscriber, HubEvents event) {
        synchronized (this.subscribers) {
            List<Subscriber> list;
            if (!this.subscribers.containsKey(event)) {
                list = new LinkedList<>();
                this.subscribers.put(event, list);
            } else {
                list = this.subscribers.get(event);
            }
            // Registering the same subscriber twice for one event is ignored, so it is notified
            // once per post.
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public void post(HubEvents event, Object data) {
        List<Subscriber> list;
        // Copy under the lock so subscribers are notified outside of it
        synchronized (this.subscribers) {
            List<Subscriber> subs = this.subscribers.get(event);
            if (subs != null) {
                list = new LinkedList<>(subs);
            } else {
                list = null;
            }
        }
        // An event nobody registered for is silently dropped.
        if (list != null) {
            for (Subscriber subscriber : list) {
                subscriber.onEvent(event, data);
            }
        }
    }

    public void init() {
    }
}
