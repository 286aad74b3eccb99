/*
 * A server message type that adds nothing to Message.
 */
package response;

import app.message.Message;

public class ErrorResponse extends Message {
}
