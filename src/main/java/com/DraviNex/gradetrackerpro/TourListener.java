package com.DraviNex.gradetrackerpro;

/**
 * What the main pager and the dialogs tell the schedule page about data changes and the guided
 * tour; SchedulerFragment plays it.
 */
public interface TourListener {

    /**
     * The two refresh methods are separate; SchedulerFragment decides what each reloads.
     */
    void refresh();

    void refreshView();

    void onCourseAdded();

    void onTourStep();

    void onCoursesChanged();

    void startTourGuide();
}
