/*
 * Callback the event bus invokes for each posted event it was registered for, with the posted
 * payload.
 */
package events;

public interface Subscriber {
    void onEvent(HubEvents event, Object data);
}
