package ads;

/** Told when an ad fails. */
public interface ErrorCallback {
}
