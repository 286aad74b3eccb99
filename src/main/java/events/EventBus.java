package events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static EventBus instance;
    final Map<HubEvents, List<Subscriber>> subscribers = new ArrayMap();

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    protected EventBus() {
    }

    public void register(Subscriber subscriber, HubEvents hubEvents) {
        synchronized (this.subscribers) {
            List list;
            if (!this.subscribers.containsKey(hubEvents)) {
                list = new LinkedList();
                this.subscribers.put(hubEvents, list);
            } else {
                list = (List) this.subscribers.get(hubEvents);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public void post(HubEvents hubEvents, Object obj) {
        List list;
        // Copy under the lock so subscribers are notified outside of it
        synchronized (this.subscribers) {
            List list2 = (List) this.subscribers.get(hubEvents);
            if (list2 != null) {
                list = new LinkedList(list2);
            } else {
                list = null;
            }
        }
        if (list != null) {
            for (Subscriber subscriber : (List<Subscriber>) list) {
                subscriber.onEvent(hubEvents, obj);
            }
        }
    }

    public void init() {
    }
}
