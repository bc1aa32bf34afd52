// Stand-in for the pointer of the TourGuide library (worker8/TourGuide 1.0.17, class
// tourguide.tourguide.Pointer), used by MainPagerFragment for the guided tour.
package tour.guide;

import android.graphics.Color;
import android.view.Gravity;

/**
 * A dot drawn on the target of a tour step.
 */
public class Pointer {

    int color = Color.WHITE;
    int gravity = Gravity.CENTER;

    public Pointer() {
    }

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }

    /** Which edge or corner of the target the dot sits on; CENTER puts it in the middle. */
    public Pointer setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
