// Stand-in for the Pollfish survey SDK (com.pollfish.main.PollFish), used by Activity_Course
// (initWith) and Activity_Category_Options (ParamsBuilder). No survey service is served, so no
// survey is ever offered: initWith reports "not available" to the caller's listener.
package com.pollfish.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;

/**
 * Entry point of the survey SDK.
 */
public class PollFish {

    /**
     * Starts the SDK for the activity. No survey can be received, so the not-available listener,
     * if one was given, is called on the main thread after this returns.
     */
    public static void initWith(Activity activity, ParamsBuilder params) {
        // Only this listener is read, and the key, modes, layout and other listeners are ignored.
        // The real SDK requests a survey from its service and may report one to the received
        // listener.
        final PollfishSurveyNotAvailableListener listener = params.surveyNotAvailableListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPollfishSurveyNotAvailable();
                }
            });
        }
    }

    /**
     * Collects the SDK settings and listeners; each setter returns the builder.
     */
    public static class ParamsBuilder {
        String apiKey;
        boolean customMode;
        boolean releaseMode;
        Position indicatorPosition;
        int indicatorPadding;
        ViewGroup userLayout;
        PollfishSurveyReceivedListener surveyReceivedListener;
        PollfishSurveyNotAvailableListener surveyNotAvailableListener;
        PollfishSurveyCompletedListener surveyCompletedListener;
        PollfishUserNotEligibleListener userNotEligibleListener;
        PollfishOpenedListener openedListener;
        PollfishReceivedSurveyListener receivedSurveyListener;
        PollfishCompletedSurveyListener completedSurveyListener;

        public ParamsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public ParamsBuilder customMode(boolean customMode) {
            this.customMode = customMode;
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            this.releaseMode = releaseMode;
            return this;
        }

        public ParamsBuilder indicatorPosition(Position indicatorPosition) {
            this.indicatorPosition = indicatorPosition;
            return this;
        }

        public ParamsBuilder indicatorPadding(int indicatorPadding) {
            this.indicatorPadding = indicatorPadding;
            return this;
        }

        public ParamsBuilder userLayout(ViewGroup userLayout) {
            this.userLayout = userLayout;
            return this;
        }

        public ParamsBuilder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            this.surveyReceivedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            this.surveyNotAvailableListener = listener;
            return this;
        }

        public ParamsBuilder pollfishSurveyCompletedListener(PollfishSurveyCompletedListener listener) {
            this.surveyCompletedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishUserNotEligibleListener(PollfishUserNotEligibleListener listener) {
            this.userNotEligibleListener = listener;
            return this;
        }

        public ParamsBuilder pollfishOpenedListener(PollfishOpenedListener listener) {
            this.openedListener = listener;
            return this;
        }

        public ParamsBuilder pollfishReceivedSurveyListener(PollfishReceivedSurveyListener listener) {
            this.receivedSurveyListener = listener;
            return this;
        }

        public ParamsBuilder pollfishCompletedSurveyListener(PollfishCompletedSurveyListener listener) {
            this.completedSurveyListener = listener;
            return this;
        }

        /** Finishes the settings; the builder itself is what initWith takes. */
        public ParamsBuilder build() {
            return this;
        }
    }
}
