/*
 * Checks with Robolectric that a FrequencyCappedAd stops at its window and total caps, and that a
 * new adapter on the same unit still sees the total until reset.
 */
package adnetwork;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCappedAdTest {

    /** An always-ready adapter whose every show is an impression. */
    private static FrequencyCappedAd adapter(int windowCap, int totalCap) {
        Context context = RuntimeEnvironment.getApplication();
        FrequencyCappedAd ad = new FrequencyCappedAd(context, "unit") {
            // Each show counts one impression at once, so the test drives the counts directly.
            @Override public void showAd(String placement) { recordImpression(); }
            @Override public boolean isReady() { return true; }
        };
        ad.setWindowCap(windowCap);
        ad.setTotalCap(totalCap);
        return ad;
    }

    @Test
    public void windowAndTotalCapsStopTheAdapterAndTheTotalIsKept() {
        FrequencyCappedAd ad = adapter(2, 3);
        ad.showAd("p");
        assertTrue(ad.canShow());
        // One impression of a window cap of 2, so the adapter is near its limit but can still
        // show.
        assertTrue(ad.isNearLimit());
        ad.showAd("p");
        assertFalse(ad.canShow());      // window full
        ad.resetWindow();
        assertTrue(ad.canShow());
        // The third impression meets the total cap of 3 even in a fresh window.
        ad.showAd("p");
        assertFalse(ad.canShow());      // total reached
        assertTrue(ad.isLimited());

        FrequencyCappedAd later = adapter(-1, 3);   // a new adapter on the same unit reads the stored total
        assertTrue(later.isLimited());
        // With a total cap of 4, the stored 3 impressions stay under it.
        assertFalse(adapter(-1, 4).isLimited());
        later.reset();
        assertFalse(adapter(-1, 1).isLimited());
    }
}
