/*
 * Generic JSON response wrapper with a long code, a message string and a typed data payload.
 */
package app.results;

public class Result<T> {

    @serialization.JsonKey("")
    public long code;

    @serialization.JsonKey("")
    public String message;

    @serialization.JsonKey("")
    public T data;
}
