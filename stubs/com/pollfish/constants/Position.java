// Stand-in for the Pollfish survey SDK (com.pollfish.constants.Position), used by Activity_Course.
// No survey service is served, so the stand-in offers no survey.
package com.pollfish.constants;

/**
 * Where the survey indicator would be drawn.
 */
public enum Position {
    /**
     * The SDK's enum has more positions, such as TOP_LEFT.
     */
    BOTTOM_RIGHT
}
