/*
 * Shows a full-size image mask over an activity's content and later fades it out. A single shared
 * instance keeps a reference to the last view it added. showIn builds a fresh view and attaches it
 * to the given parent, with layout parameters chosen by the parent's type. dismiss fades that view
 * to transparent and removes it once the fade ends. Both methods touch views, so they belong on
 * the main thread.
 */
package app.util2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class LaunchMaskOverlay {

    @SuppressLint("StaticFieldLeak")
    private static LaunchMaskOverlay instance = new LaunchMaskOverlay();
    /**
     * The overlay added by the latest showIn. Each call replaces it, so dismiss only reaches the
     * most recent overlay.
     */
    private View overlayView;

    public static LaunchMaskOverlay getInstance() {
        return instance;
    }

    public void showIn(Activity context, ViewGroup parentView) {
        overlayView = createOverlayView(context);
        if (parentView instanceof FrameLayout) {
            // A FrameLayout parent gets a centered view that fills both dimensions.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

            parentView.addView(overlayView, params);

        } else if (parentView instanceof RelativeLayout) {
            // A RelativeLayout parent gets full width but only wrap-content height, pinned to the
            // bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(overlayView, params);

        } else {
            // Other parents get the view without explicit params, so layout depends on the params
            // set in createOverlayView and on how the parent handles them.
            parentView.addView(overlayView);
        }
    }

    private View createOverlayView(Activity context) {
        RelativeLayout parent;
        RelativeLayout.LayoutParams params;
        parent = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(params);
        // The background drawable from the launcher-mask resource is the only content; the layout
        // has no children.
        parent.setBackgroundResource(R.mipmap.app_launcher_mask);
        return parent;
    }

    public void dismiss() {
        // Does nothing when no overlay was shown or it is already detached.
        if (overlayView != null && overlayView.getParent() != null) {
            overlayView.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Checked again because the view may have been detached elsewhere during the
                    // 500 ms fade. The field is not cleared, but a detached view fails the parent
                    // check, so a repeated dismiss does nothing.
                    if (overlayView != null && overlayView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) overlayView.getParent();
                        parent.removeView(overlayView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }
}
