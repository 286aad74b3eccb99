/*
 * A checked exception carrying only a message, for codec failures.
 */
package exception;

public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }
}
