package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alamkanak.weekview.CourseScheduleEvent;

import java.util.ArrayList;

/**
 * Add-course page 3: the course's weekly class times, and the button that saves the course.
 * The add-course counterpart of EditCourseScheduleFragment.
 */
public class CourseFragment extends Fragment {
    /**
     * The class times of the new course. The schedule dialogs add and change them in this list, so
     * what they add or change is what Activity_AddCourse saves.
     */
    public static ArrayList<CourseScheduleEvent> meetingEvents;
    /** The list's adapter. */
    public static ScheduleAdapter courseAdapter;
    /** The list of class times. */
    public static View courseListView;
    /** The space shown while there is no class time. */
    public static View spacingView;

    /** The most recently created page; the schedule dialogs get it as their parent. */
    static CourseFragment instance;

    View rootView;
    RelativeLayout addScheduleArea;
    Button saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_course_schedule, container, false);

        // Set before the listeners below, which pass it to the dialogs.
        instance = this;

        addScheduleArea = (RelativeLayout) rootView.findViewById(R.id.rel_add_schedule_area_layout);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view_schedule);
        courseListView = listView;
        spacingView = rootView.findViewById(R.id.spacing_view_add_schedule);
        saveButton = (Button) rootView.findViewById(R.id.btn_save_course);

        // A new page starts a new course with no class times.
        if (savedInstanceState == null || meetingEvents == null) {
            meetingEvents = new ArrayList<>();
        }

        // The adapter wraps this same list object, so the dialogs' changes show after
        // refreshList() calls notifyDataSetChanged().
        courseAdapter = new ScheduleAdapter(getActivity(), meetingEvents, getResources(), this);
        listView.setAdapter(courseAdapter);
        listView.setDividerHeight(0);

        addScheduleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddScheduleDialog.parentFragment = instance;
                new AddScheduleDialog().show(getActivity().getSupportFragmentManager(), "ADD_COURSE_SCHEDULE_DIALOG_TAG");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_AddCourse.validateAndSave((Activity_AddCourse) getActivity());
            }
        });

        refreshList();

        return rootView;
    }

    public void refresh() {
        if (rootView != null) {
            refreshList();
        }
    }

    /** Redraws the list of class times. */
    public static void refreshList() {
        // Static, so onCreateView must have run first; courseAdapter and the views are null until
        // then.
        courseAdapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    /** Shows the list when it has a class time, the empty space otherwise. */
    public static void refreshEmptyState() {
        boolean empty = meetingEvents.size() == 0;
        courseListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the empty space in the layout; it goes away once the list is shown.
        spacingView.setVisibility(empty ? View.INVISIBLE : View.GONE);
    }

    /** Opens the dialog that edits or removes the class time at {@code listPos}. */
    public void onScheduleClicked(final View clickedView, int listPos) {
        // Guards against a click arriving after the last class time was removed.
        if (meetingEvents.size() > 0) {
            // Prevent a double click
            clickedView.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickedView.setEnabled(true);
                }
            }, 300);

            // The dialog gets the event object itself, so an edit changes meetingEvents in place.
            EditScheduleDialog.courseSchedule = meetingEvents.get(listPos);
            EditScheduleDialog.editIndex = listPos;
            EditScheduleDialog.sourceFragment = instance;
            new EditScheduleDialog().show(getActivity().getSupportFragmentManager(), "AddCourseScheduleFrag");
        }
    }

    /**
     * Warns that the percent weights of the categories do not add up; Continue saves the course
     * anyway.
     */
    public static class WarnCategoryWeightsDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.add_course_warning_message)
                    .setTitle(R.string.warning);
            builder.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Calls saveCourse directly, not validateAndSave, so this warning is not shown
                    // a second time.
                    Activity_AddCourse.saveCourse();
                }
            });
            builder.setNegativeButton(R.string.btn_label_cancel, null);
            final AlertDialog dialog = builder.create();

            // The buttons exist only once the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e) {
                        Log.e("WarnCategoryWeights", e.getMessage());
                    }
                }
            });
            return dialog;
        }
    }
}
