// Stand-in for the overlay settings of the TourGuide library (worker8/TourGuide 1.0.17, class
// tourguide.tourguide.Overlay), used by SchedulerFragment and MainPagerFragment for the guided tour.
package tour.guide;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

/**
 * How the dimmed overlay of one tour step looks and what a click on it does.
 */
public class TourConfig {

    /** Shape of the hole cut around the target. */
    public enum TourShape {
        Circle, Rectangle
    }

    TourShape shape = TourShape.Circle;
    boolean dismissOnTouch;
    Animation fadeIn;
    Animation fadeOut;
    int backgroundColor = Color.parseColor("#aa000000");
    View.OnClickListener onClickListener;

    public TourConfig() {
    }

    public TourConfig setShape(TourShape shape) {
        this.shape = shape;
        return this;
    }

    /**
     * When true the overlay takes every touch, the hole included; otherwise touches inside the hole
     * reach the target below.
     */
    public TourConfig setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public TourConfig setFadeIn(Animation fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TourConfig setFadeOut(Animation fadeOut) {
        this.fadeOut = fadeOut;
        return this;
    }

    public TourConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** Runs when the overlay is clicked; a tour sequence advances from here. */
    public TourConfig setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
