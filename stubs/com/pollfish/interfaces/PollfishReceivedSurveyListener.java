// Stand-in for the Pollfish survey SDK (com.pollfish.interfaces.PollfishReceivedSurveyListener), used by
// Activity_Category_Options. No survey service is served, so the stand-in offers no survey.
package com.pollfish.interfaces;

import com.pollfish.classes.SurveyInfo;

public interface PollfishReceivedSurveyListener {
    void onPollfishSurveyReceived(SurveyInfo surveyInfo);
}
