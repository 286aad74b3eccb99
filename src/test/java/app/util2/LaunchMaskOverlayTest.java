/*
 * Checks LaunchMaskOverlay against a real Robolectric activity. showIn must add exactly one view
 * to the given container, and that view's background must come from the app_launcher_mask mipmap.
 * dismiss must remove the view again. The test runs the main looper for a second before checking,
 * so a delayed or animated removal also finishes.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.android.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchMaskOverlayTest {

    @Test
    public void overlayGoesIntoTheContentViewAndOutOnDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        LaunchMaskOverlay.getInstance().showIn(activity, container);
        assertEquals(1, container.getChildCount());
        View overlay = container.getChildAt(0);
        assertNotNull(overlay.getBackground());
        assertEquals(R.mipmap.app_launcher_mask,
                shadowOf(overlay.getBackground()).getCreatedFromResId());

        LaunchMaskOverlay.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, container.getChildCount());
    }
}
