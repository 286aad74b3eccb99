/*
 * Plain public fields, so a JSON mapper can fill it.
 */
package message;

/** A message from the game server: its type and its JSON payload. */
public class ResponseMessage {
    public String type;

    public String payload;
}
