package eventbus;

/** The events of eventbus.EventBus; each comment says what the event carries. */
public enum AltHubEvents {
    /** Boolean: whether a network is available now. */
    NETWORK_CHANGED,
    /** app.connection.ConnectionManager.State: the connection's new state. */
    CONNECTION_STATE_CHANGED,
    /** Nothing: the app came to the foreground. */
    APP_FOREGROUND,
    /** Nothing: the app went to the background. */
    APP_BACKGROUND,
    /** Nothing: the server connection closed. */
    SOCKET_CLOSED,
    /** Nothing: the server connection failed. */
    SOCKET_FAILED,
    /** Nothing: the SDK started. */
    START,
    /** app.results.Pair: a server message's name and text. */
    RESPONSE,
    /** app.connection.ConnectionManager.Kind: what the ready connection asks for (REFRESH). */
    CONSENT,
    /** Nothing: a timer tick. */
    TICK
}
