/*
 * Shows a read-only summary of a new course, built from static fields that other pages fill: the
 * name and details from CourseDetailsFragment, the categories and weighting mode from
 * AddCourseCategoriesFragment, and the class times from CourseFragment.meetingEvents. onCreateView
 * finds the four text views and calls refresh. setUserVisibleHint calls refresh again each time
 * the page comes into view, so edits made on other pages appear here without any callback from
 * them. refresh keeps no state of its own; each call rebuilds all three texts from scratch.
 */
package com.DraviNex.gradetrackerpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alamkanak.weekview.CourseScheduleEvent;

/**
 * Add-course page 2: a read-only summary of what the other pages hold. It is redrawn each time it
 * comes into view.
 */
public class CourseSummaryFragment extends Fragment {
    View rootView;
    TextView nameView;
    TextView detailsView;
    TextView categoriesView;
    TextView classTimesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_summary, container, false);

        nameView = (TextView) rootView.findViewById(R.id.tv_summary_course_name);
        detailsView = (TextView) rootView.findViewById(R.id.tv_summary_course_details);
        categoriesView = (TextView) rootView.findViewById(R.id.tv_summary_categories);
        classTimesView = (TextView) rootView.findViewById(R.id.tv_summary_class_times);

        refresh();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView has run, which is why refresh checks
        // rootView.
        if (isVisibleToUser) {
            refresh();
        }
    }

    /** Shows the details, categories and class times entered on the other pages. */
    public void refresh() {
        // Skips the redraw until this page's views exist and the details page has created its
        // fields; the call in onCreateView covers the first case.
        if (rootView == null || CourseDetailsFragment.nameEditText == null) {
            return;
        }

        nameView.setText(CourseDetailsFragment.nameEditText.getText().toString().trim());

        StringBuilder details = new StringBuilder();
        // Credit and dates always appear, while instructor and location are added only when
        // non-blank after trimming, so with both empty the text holds just the credit and dates
        // lines.
        details.append(getString(R.string.lbl_credit)).append(' ')
                .append(CourseDetailsFragment.creditSpinner.getSelectedItem());
        String teacher = CourseDetailsFragment.teacherEditText.getText().toString().trim();
        if (teacher.length() > 0) {
            details.append('\n').append(getString(R.string.lbl_instructor)).append(' ').append(teacher);
        }
        String room = CourseDetailsFragment.roomEditText.getText().toString().trim();
        if (room.length() > 0) {
            details.append('\n').append(getString(R.string.lbl_location)).append(' ').append(room);
        }
        details.append('\n').append(getString(R.string.lbl_dates)).append(' ')
                .append(Utilities.formatShortDate(CourseDetailsFragment.startDate)).append(" - ")
                .append(Utilities.formatShortDate(CourseDetailsFragment.endDate));
        detailsView.setText(details);

        boolean pointsMode = AddCourseCategoriesFragment.isPointsModeOn();
        StringBuilder categories = new StringBuilder();
        categories.append(getString(R.string.lbl_categories_in)).append(' ')
                .append(getString(pointsMode ? R.string.points : R.string.percentages));
        if (AddCourseCategoriesFragment.categories != null) {
            for (Grade2 category : AddCourseCategoriesFragment.categories) {
                categories.append('\n').append(category.getTitle()).append(": ");
                // Points mode shows each category's points; percent mode shows its score, or the
                // default label when the score is null.
                if (pointsMode) {
                    categories.append(category.getPointsLabel());
                } else if (category.getScore() == null) {
                    categories.append(getString(R.string.str_default));
                } else {
                    categories.append(category.getScoreString());
                }
            }
        }
        categoriesView.setText(categories);

        StringBuilder classTimes = new StringBuilder(getString(R.string.lbl_class_times));
        // A null event list leaves only the class-times heading.
        if (CourseFragment.meetingEvents != null) {
            for (CourseScheduleEvent event : CourseFragment.meetingEvents) {
                classTimes.append('\n').append(event.getName()).append(": ").append(event.getShortDays(getActivity()));
            }
        }
        classTimesView.setText(classTimes);
    }
}
