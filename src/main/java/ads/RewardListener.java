/*
 * Ad listener narrowed to rewarded ads, adding one reward callback.
 */
package ads;

/** The listener of a rewarded ad: told when the user has earned the reward. */
public interface RewardListener extends Ad {
    void onReward();
}
