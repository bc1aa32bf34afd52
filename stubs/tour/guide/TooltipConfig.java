// Stand-in for the tooltip settings of the TourGuide library (worker8/TourGuide 1.0.17, class
// tourguide.tourguide.ToolTip), used by SchedulerFragment and MainPagerFragment for the guided tour.
package tour.guide;

import android.graphics.Color;
import android.view.Gravity;

/**
 * The text shown next to the target of a tour step.
 */
public class TooltipConfig {

    String text;
    /**
     * The library's ToolTip also takes a background colour; here the tooltip is always black.
     */
    int textColor = Color.WHITE;
    int padding;
    boolean dismissOnTouch;
    int gravity = Gravity.CENTER;

    public TooltipConfig() {
    }

    public TooltipConfig setText(String text) {
        this.text = text;
        return this;
    }

    public TooltipConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Padding around the text, in pixels. */
    public TooltipConfig setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** When true a tap on the tooltip hides it. */
    public TooltipConfig setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    /**
     * Where the text sits relative to the target: TOP or BOTTOM puts it above or below, LEFT or
     * RIGHT ends or starts it at the target's center, otherwise it is centered on the target.
     */
    public TooltipConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
