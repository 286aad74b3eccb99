/*
 * Lazily created singleton that turns socket events into state changes and bus posts. Open moves
 * the state to CONNECTED, the first decoded message after that moves it to READY, and close or
 * failure both move it to DISCONNECTED. Each decoded message is posted whole on the events bus and
 * as a Pair of type and payload on the eventbus bus.
 */
package app.dispatch;

import app.connection.ConnectionManager;
import app.results.Pair;

import com.appsflyer.JsonHelper;

import eventbus.AltHubEvents;
import eventbus.EventBus;
import events.HubEvents;

import message.ResponseMessage;

import okio.ByteString;

/**
 * Handles what happens on the server connection: it moves ConnectionManager's state and hands each message from
 * the server (the UTF-8 JSON of a ResponseMessage) to both event buses.
 */
public class MessageDispatcher {

    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Empty; nothing needs setting up before the socket callbacks arrive.
     */
    public void init() {
    }

    public void onOpen() {
        ConnectionManager.getInstance().setState(ConnectionManager.State.CONNECTED);
    }

    public void onMessage(ByteString bytes) {
        ResponseMessage message;
        try {
            message = JsonHelper.getInstance().fromJson(bytes.utf8(), ResponseMessage.class);
        } catch (Exception e) {
            // Bytes that do not parse as a ResponseMessage are dropped, with no state change and
            // no event.
            return;
        }
        // A null parse result is dropped the same way.
        if (message == null) return;
        // the server's first answer makes the connection ready
        if (ConnectionManager.getInstance().getState() == ConnectionManager.State.CONNECTED) {
            // Only a move from CONNECTED; messages arriving in READY or any other state leave the
            // state alone.
            ConnectionManager.getInstance().setState(ConnectionManager.State.READY);
        }
        events.EventBus.getInstance().post(HubEvents.RESPONSE_RECEIVED, message);
        Pair pair = new Pair();
        pair.name = message.type;
        pair.text = message.payload;
        EventBus.getInstance().publish(AltHubEvents.RESPONSE, pair);
    }

    public void onClosed(int code, String reason) {
        // The code and reason are unused, so a clean close and a failure look the same to
        // ConnectionManager.
        ConnectionManager.getInstance().setState(ConnectionManager.State.DISCONNECTED);
    }

    public void onFailure(String error) {
        ConnectionManager.getInstance().setState(ConnectionManager.State.DISCONNECTED);
    }
}
