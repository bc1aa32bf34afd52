// Stand-in for the TourGuide library (worker8/TourGuide 1.0.17, classes
// tourguide.tourguide.TourGuide and ChainTourGuide), used by SchedulerFragment and
// MainPagerFragment for the guided tour.
package tour.guide;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * One tour step: a dimmed overlay over the activity with a hole around the target view, a
 * tooltip and an optional pointer. {@link #playOn(View)} shows it at once; {@link #setTarget(View)}
 * keeps it for a {@link TourSequence}, which {@link #start(TourSequence)} plays.
 */
public class Step {

    private final Activity activity;
    private TooltipConfig tooltip;
    private TourConfig config;
    private Pointer pointer;
    private View target;
    private TourSequence sequence;
    private TourOverlay overlay;

    private Step(Activity activity) {
        this.activity = activity;
    }

    public static Step attach(Activity activity) {
        return new Step(activity);
    }

    public Step setTooltip(TooltipConfig tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public Step setConfig(TourConfig config) {
        this.config = config;
        return this;
    }

    public Step setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    /** The view this step highlights once a sequence reaches it. */
    public Step setTarget(View target) {
        this.target = target;
        return this;
    }

    /** Highlights the target now. */
    public Step playOn(View target) {
        this.target = target;
        show();
        return this;
    }

    /** Plays the steps of the sequence, starting with the first. */
    public Step start(TourSequence sequence) {
        this.sequence = sequence;
        next();
        return this;
    }

    /** Removes the current overlay and shows the next step of the sequence, if any. */
    public Step next() {
        cleanUp();
        if (sequence != null && sequence.hasNext()) {
            Step step = sequence.nextStep();
            tooltip = step.tooltip;
            pointer = step.pointer != null ? step.pointer : sequence.defaultPointer;
            config = step.config != null ? step.config : sequence.defaultConfig;
            target = step.target;
            show();
        }
        return this;
    }

    /** Removes the overlay from the activity, after its fade-out if it has one. */
    public void cleanUp() {
        if (overlay == null || overlay.getParent() == null) {
            return;
        }
        final TourOverlay leaving = overlay;
        leaving.leaving = true;
        if (leaving.config.fadeOut != null) {
            leaving.startAnimation(leaving.config.fadeOut);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeOverlay(leaving);
                }
            }, leaving.config.fadeOut.getDuration());
        } else {
            removeOverlay(leaving);
        }
    }

    /** The overlay view; a click on it runs the overlay's OnClickListener. */
    public View getOverlay() {
        return overlay;
    }

    private void show() {
        TourConfig shown = config != null ? config : new TourConfig();
        overlay = new TourOverlay(activity, target, shown, tooltip, pointer);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (shown.fadeIn != null) {
            overlay.startAnimation(shown.fadeIn);
        }
    }

    private static void removeOverlay(TourOverlay view) {
        view.clearAnimation();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
