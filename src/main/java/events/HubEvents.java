package events;

/** The events of events.EventBus; each comment says what the event carries. */
public enum HubEvents {
    /** message.ResponseMessage: a message from the server. */
    RESPONSE_RECEIVED,
    /** app.connection.ConnectionManager.State: the connection's new state. */
    CONSENT_CHANGED,
    /** Nothing: the net-opt item list changed. */
    ITEMS_UPDATED
}
