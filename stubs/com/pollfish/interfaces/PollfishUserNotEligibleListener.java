// Stand-in for the Pollfish survey SDK (com.pollfish.interfaces.PollfishUserNotEligibleListener), used by
// Activity_Course and Activity_Category_Options. No survey service is served, so the stand-in offers no survey.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
