package com.DraviNex.gradetrackerpro;

/**
 * A page in the main container that reloads what it shows after a dialog changed the data
 * (the tasks page).
 */
public interface Refreshable {
    /**
     * No argument says what changed, so a page reloads all it shows.
     */
    void refresh();
}
