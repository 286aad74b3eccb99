package events;

public interface Subscriber {
    void onEvent(HubEvents hubEvents, Object obj);
}
