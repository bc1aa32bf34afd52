// Stand-in for the Pollfish survey SDK (com.pollfish.interfaces.PollfishSurveyCompletedListener), used by
// Activity_Course. No survey service is served, so the stand-in offers no survey.
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice);
}
