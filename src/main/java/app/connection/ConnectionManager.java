/*
 * Lazily created singleton holding the connection state; every change goes through setState, which
 * publishes the new state on both event buses. Reaching READY also publishes a REFRESH request.
 * connect refuses a second attempt while one is opening and otherwise hands off to SocketClient.
 */
package app.connection;

import eventbus.AltHubEvents;
import eventbus.EventBus;
import events.HubEvents;

/**
 * The server connection's state: connect starts a connection, app.dispatch.MessageDispatcher moves the state
 * as the socket opens, answers and closes, and each change is told on both event buses.
 */
public class ConnectionManager {

    /** ConnectionPolicy schedules no reconnect while CONNECTING, READY or CLOSED (closed for good). */
    public enum State { IDLE, CONNECTING, CONNECTED, READY, DISCONNECTED, CLOSED }

    /** What a ready connection asks of the parts that use it. */
    public enum Kind { REFRESH }

    private static ConnectionManager instance;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Starts IDLE, so needsReconnect is true before the first connect.
     */
    private State state = State.IDLE;

    /** Starts a connection, unless one is being opened (SocketClient closes one that is open). */
    public void connect() {
        // Ignored only while CONNECTING; from any other state, READY or CLOSED included, a new
        // attempt starts.
        if (state == State.CONNECTING) return;
        setState(State.CONNECTING);
        SocketClient.getInstance().connect();
    }

    public State getState() {
        return state;
    }

    /** The server has answered on the open connection: messages of every kind may be sent. */
    public boolean isReady() {
        return state == State.READY;
    }

    /** No connection is open or being opened. */
    public boolean needsReconnect() {
        return state == State.IDLE || state == State.DISCONNECTED;
    }

    /**
     * No check against the old state, so setting the same state still publishes; for example, two
     * DISCONNECTED calls produce two events.
     */
    public void setState(State state) {
        // Assigned before publishing, so subscribers that call getState see the new value.
        this.state = state;
        EventBus.getInstance().publish(AltHubEvents.CONNECTION_STATE_CHANGED, state);
        events.EventBus.getInstance().post(HubEvents.CONSENT_CHANGED, state);
        // Each move into READY republishes REFRESH, even if the state was already READY.
        if (state == State.READY) {
            EventBus.getInstance().publish(AltHubEvents.CONSENT, Kind.REFRESH);
        }
    }
}
