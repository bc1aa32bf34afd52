// Stand-in for the step sequence of the TourGuide library (worker8/TourGuide 1.0.17, class
// tourguide.tourguide.Sequence), used by SchedulerFragment for the guided tour.
package tour.guide;

/**
 * Steps played one after the other by {@link Step#start(TourSequence)}; each {@link Step#next()}
 * shows the following one.
 */
public class TourSequence {

    /** How the sequence moves on: through the OnClickListener of each step's overlay. */
    public enum AdvanceMode {
        OverlayListener
    }

    Step[] steps;
    TourConfig defaultConfig;
    Pointer defaultPointer;
    AdvanceMode advanceMode;
    int current;

    TourSequence() {
    }

    boolean hasNext() {
        return current < steps.length;
    }

    Step nextStep() {
        return steps[current++];
    }

    public static class Builder {

        private final TourSequence sequence = new TourSequence();

        public Builder() {
        }

        public Builder sequence(Step... steps) {
            sequence.steps = steps;
            return this;
        }

        /** The overlay of every step that has none of its own. */
        public Builder config(TourConfig defaultConfig) {
            sequence.defaultConfig = defaultConfig;
            return this;
        }

        /** The pointer of every step that has none of its own; null for none. */
        public Builder listener(Pointer defaultPointer) {
            sequence.defaultPointer = defaultPointer;
            return this;
        }

        public Builder setOverlayListener(AdvanceMode advanceMode) {
            sequence.advanceMode = advanceMode;
            return this;
        }

        public TourSequence build() {
            if (sequence.steps == null) {
                sequence.steps = new Step[0];
            }
            return sequence;
        }
    }
}
