package ads;

/** The result of loading an ad whose listener is a T. */
public interface AdResult<T extends Ad> {
}
