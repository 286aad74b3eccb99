package ads.inneractive;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class InneractiveRewardedAdTest {

    @Test
    public void rewardReachesTheRewardListener() {
        InneractiveRewardedAd ad = new InneractiveRewardedAd("spot", new JSONObject(), new HashMap<>(), null, null);
        ad.onAdRewarded(ad.spot);   // no listener yet: nobody to tell
        int[] rewards = {0};
        ad.listener = () -> rewards[0]++;
        ad.onAdRewarded(ad.spot);
        assertEquals(1, rewards[0]);
    }
}
