package app.message;

/** A message sent to the game server over the socket, as JSON. */
public class Message {
}
