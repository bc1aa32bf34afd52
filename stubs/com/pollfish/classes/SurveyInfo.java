// Stand-in for the Pollfish survey SDK (com.pollfish.classes.SurveyInfo), used by
// Activity_Category_Options. No survey service is served, so the stand-in offers no survey.
package com.pollfish.classes;

/**
 * Details of a survey, passed to the received and completed listeners.
 */
public class SurveyInfo {
}
