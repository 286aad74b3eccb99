package ads;

/** An ad that rewards the user. */
public interface Rewardable {
}
