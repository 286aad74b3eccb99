package ads;

/** An ad's listener, as the ad calls it back. */
public interface Ad {
}
