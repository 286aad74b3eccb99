/*
 * Starts several InneractiveRewardedAd requests at once and checks that each success callback
 * shows its result and records the reward under its own spot id, while the empty spot id goes to
 * the error callback.
 */
package ads.inneractive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InneractiveRewardedAdTest {

    private final List<String> told = new ArrayList<>();

    /**
     * The constructor starts the request; the object itself is not kept.
     */
    private void request(final String spotId) {
        new InneractiveRewardedAd(spotId, new JSONObject(), new HashMap<>(),
                result -> result.show(() -> told.add("reward " + spotId)),
                error -> told.add("error " + spotId));
    }

    @Test
    public void eachCallersListenerIsToldOfItsOwnReward() {
        request("a");
        request("b");
        request("");
        // Runs the queued work; the results arrive in request order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("reward a", "reward b", "error "), told);
    }
}
