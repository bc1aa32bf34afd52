/*
 * Shows the schedule page of the course editor, listing the course's schedule events and opening
 * add, edit and save actions. Tapping the add area opens an AddScheduleDialog, tapping a row opens
 * an EditScheduleDialog, and the save button hands off to Activity_EditCourse.validateAndSave. The
 * event lists, adapter, list view, root view and latest instance are static so the dialogs and the
 * static spacing-view helpers can reach them. Those helpers only work after onCreateView has set
 * rootView. AddCourseWarningDialog is a confirmation that calls Activity_EditCourse.saveCourse on
 * Continue.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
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

public class EditCourseScheduleFragment extends Fragment{
    /**
     * Static and created lazily in onCreateView only when null, so events filled in before this
     * view is built are kept and shown.
     */
    public static ArrayList<CourseScheduleEvent> scheduleEvents;
    public static ArrayList<CourseScheduleEvent> pendingScheduleEvents;
    public static ScheduleAdapter scheduleAdapter;
    public static ListView scheduleListView;
    static View rootView;
    /**
     * Set to the newest fragment on each onCreateView and handed to the add and edit dialogs as
     * their parent.
     */
    static EditCourseScheduleFragment instance; // Used for passing into other fragments.
    public static View spacingView;

    Button saveButton; // Used to save the course
    RelativeLayout addScheduleArea;
    GradeDatabase database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_edit_course_schedule, container, false);
        database = new GradeDatabase(getActivity());

        // Must follow the inflate above, since it colors rootView.
        applyCourseColor();

        instance = this;

        addScheduleArea = (RelativeLayout) rootView.findViewById(R.id.rel_add_schedule_area_layout); // Opens the add schedule dialog
        scheduleListView = (ListView) rootView.findViewById(R.id.list_view_schedule);
        spacingView = rootView.findViewById(R.id.spacing_view_add_schedule);
        saveButton = (Button) rootView.findViewById(R.id.btn_save_course);

        if (scheduleEvents == null)
            scheduleEvents = new ArrayList<>();

        if (pendingScheduleEvents == null)
            pendingScheduleEvents = new ArrayList<>();

        Resources res = getResources();

        // The adapter wraps the static scheduleEvents list, so changing that list and calling
        // notifyDataSetChanged updates the rows.
        scheduleAdapter = new ScheduleAdapter(getActivity(), scheduleEvents, res, this);

        scheduleListView.setAdapter(scheduleAdapter);
        scheduleListView.setDividerHeight(0);

        scheduleAdapter.notifyDataSetChanged();

        setupListeners();

        // Set up already initialized events (this is for loading)
        if (scheduleEvents != null && scheduleEvents.size() > 0) {
            // When events already exist, for example when an existing course is loaded, the list
            // is shown and the spacing view is removed.
            scheduleListView.setVisibility(View.VISIBLE);
            spacingView.setVisibility(View.GONE);

            hideSpacingView();
        }

        return rootView;
    }

    /**
     * Reads the color from Activity_EditCourse.courseColor each time it is called and paints the
     * whole page with it.
     */
    public void applyCourseColor()
    {
        // Style the background depending on the course color
        int courseColor = Activity_EditCourse.courseColor;

        rootView.setBackgroundColor(courseColor);
    }

    private void setupListeners() {

        addScheduleArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // In case there's some kind of crash:
                    AddScheduleDialog newScheduleDialog = new AddScheduleDialog();
                    // The dialog receives its previous input and its parent fragment through
                    // static fields before it is shown.
                    AddScheduleDialog.lastInput = EditCourseInfoFragment.lastScheduleInput;
                    AddScheduleDialog.parentFragment = instance;

                    // Marked unsaved as soon as the dialog opens, even if the user then cancels.
                    Activity_EditCourse.changesSaved = false;

                    newScheduleDialog.show(getActivity().getSupportFragmentManager(), "ADD_COURSE_SCHEDULE_DIALOG_TAG");
                }
                catch (Exception e) {
                    // Errors are logged under a short tag and printed instead of crashing the
                    // editor.
                    Utilities.logError("edCrsSchdAddClick", e);
                    e.printStackTrace();
                }
            }
        });

        // Check input, save data.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Assumes the host is an Activity_EditCourse; any exception, including a
                    // failed cast, is caught below.
                    Activity_EditCourse.validateAndSave((Activity_EditCourse) getActivity());
                }
                catch (Exception e) {
                    Utilities.logError("edCrsSchdSaveClick", e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * GONE removes the spacer from the layout, while showSpacingView uses INVISIBLE so it keeps
     * its space. Both rely on the static rootView set by onCreateView.
     */
    public static void hideSpacingView()
    {
        rootView.findViewById(R.id.spacing_view_add_schedule).setVisibility(View.GONE);
    }

    public static void showSpacingView()
    {
        rootView.findViewById(R.id.spacing_view_add_schedule).setVisibility(View.INVISIBLE);
    }

    // Event clicked callback (edit)
    public void onScheduleClicked(final View clickedView, int listPos) {
        // An empty list opens nothing, which also keeps listPos from indexing an empty list.
        if (scheduleEvents.size() > 0)
        {
            // Prevent a double click!
            clickedView.setEnabled(false);

            // The row is re-enabled 300 ms later, which blocks a second tap from opening a second
            // dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickedView.setEnabled(true);
                }
            }, 300);

            // Opening the editor alone marks the course as having unsaved changes.
            Activity_EditCourse.changesSaved = false;

            EditScheduleDialog scheduleEditDialog = new EditScheduleDialog();
            // The selected event, its index and this page are passed through the dialog's static
            // fields.
            EditScheduleDialog.courseSchedule = scheduleEvents.get(listPos);
            EditScheduleDialog.editIndex = listPos;
            EditScheduleDialog.sourceFragment = instance;
            scheduleEditDialog.show(getActivity().getSupportFragmentManager(), "EditCourseScheduleFrag"); // Append to parent
        }

        // else do nothing!
    }

    public static class AddCourseWarningDialog extends DialogFragment {
        View dialogView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // set dialog message
            dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_course_category_percent, null);

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The warning has Continue, which saves the course through the static
            // Activity_EditCourse.saveCourse, and Cancel, which does nothing.
            builder.setMessage(R.string.add_course_warning_message)
                    .setTitle(R.string.warning);
            builder.setPositiveButton(getActivity().getString(R.string.btn_label_continue), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Save the course
                    Activity_EditCourse.saveCourse();
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            final AlertDialog dialog = builder.create();

            // Buttons exist only once the dialog is shown, so they are recolored in an on-show
            // listener, and only while the fragment is attached.
            if (getActivity() != null && isAdded()) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        try {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                        }
                        catch (IllegalStateException e) {
                            Log.e("AddCourseWarning", e.getMessage());
                        }
                    }
                });
            }

            // Return and create dialog
            return dialog;
        }
    }
}
