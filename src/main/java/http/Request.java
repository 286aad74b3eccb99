package http;

/** One request to a host in a race (app.race.Call is one). */
public interface Request {
}
