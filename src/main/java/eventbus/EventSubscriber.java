package eventbus;

public interface EventSubscriber {

    /**
     *
     * @param type The event's type
     * @param data Optional data for the event
     */
    void onEvent(AltHubEvents type, Object data);

}
