package app.results;

public class Result<T> {

    @aw.a_2("")
    public long code;

    @aw.a_2("")
    public String message;

    @aw.a_2("")
    public T data;
}
