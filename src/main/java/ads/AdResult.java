package ads;

/** The result of loading an ad whose listener is a T. */
public interface AdResult<T extends Ad> {
    /** Shows the ad; the listener is told what it does. */
    void show(T listener);
}
