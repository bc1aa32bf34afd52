/*
 * Shows a dialog that moves a course from its current semester to another semester picked from a
 * spinner. The caller sets the course and source semester IDs, and then onCreateDialog loads every
 * semester, drops the source, fills the spinner and records the first remaining entry as the
 * target. The spinner listener keeps targetSemesterId in step with the selection, and moveCourse
 * reads it when Save is pressed to update the course, its items and its grade events. The db
 * instance is created in onCreateDialog and reopened and closed again by moveCourse.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MoveCourseDialog extends android.support.v4.app.DialogFragment {

    // Members
    MaterialSpinnerCallsSameItemSelected semesterSpinner;
    TextView courseTitleView;
    CheckBox changeDatesBox;
    TextView fromSemesterView;
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    GradeDatabase db;

    // Stored Values
    long semesterId = -1;
    /**
     * Destination semester; it stays -1 until the spinner supplies a selection, and moveCourse
     * refuses to act while it is -1.
     */
    long targetSemesterId = -1;
    int courseId = -1;
    ArrayList<Semester> semesters = new ArrayList<>();
    /**
     * Stays null when no other semester exists to move to.
     */
    ArrayAdapter<Semester> semesterAdapter = null;

    public void setSemesterId(long readSemesterId) {
        semesterId = readSemesterId;
    }
    public void setCourseId(long readCourseId) {
        // The cast keeps only the low 32 bits of the long ID.
        courseId = (int) readCourseId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Get the dialog view for adjusting displayed elements
        dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_move_course_to_semester, null);
        // dismiss() does not end this method, so the rest of the setup still runs and a dialog is
        // still returned.
        if (courseId == -1 || semesterId == -1) {
            dismiss();
        }
        // Get references to dialog items
        semesterSpinner = (MaterialSpinnerCallsSameItemSelected)
                dialogView.findViewById(R.id.spinner_semesters);
        courseTitleView = (TextView) dialogView.findViewById(R.id.tv_course_title);
        changeDatesBox = (CheckBox) dialogView.findViewById(R.id.cb_change_dates);
        fromSemesterView = (TextView) dialogView.findViewById(R.id.tv_from_semester);
        // Load the semesters and get strings
        db = new GradeDatabase(getActivity().getApplicationContext());
        // The database is open only for these reads and is closed before any view work.
        db.open();
        semesters = db.getSemesters();
        String courseTitle = db.getCourseTitle(courseId);
        Semester courseSemester = db.getSemesterById(semesterId);
        db.close();
        courseTitleView.setText(courseTitle);
        if (courseSemester == null) {
            // Error, just dismiss
            dismiss();
        } else {
            fromSemesterView.setText(courseSemester.getTitle());
        }
        // Remove the current semester from the list
        for (int i = 0; i < semesters.size(); i++) {
            Semester sem = semesters.get(i);
            if (sem.getIndex() == semesterId) {
                semesters.remove(i);
                break;
            }
        }
        // In this branch no adapter is set and targetSemesterId stays -1, so nothing can be moved.
        if (semesters.size() <= 0) {
            // If there are no semesters left, show an error
            Toast.makeText(getActivity(), R.string.no_semesters_to_move_to, Toast.LENGTH_LONG)
                    .show();
            // No need to dismiss -- it'll be caught in the onShow() event
        } else {
            // Make an array adapter to display the semesters using two different styles
            semesterAdapter = new ArrayAdapter<>(getActivity(),
                    R.layout.my_spinner_item, semesters);
            semesterAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
            semesterSpinner.setAdapter(semesterAdapter);
            // Catch selection changes
            initSpinnerListener();
            // Choose the default selection and store the first item ID
            semesterSpinner.setSelection(0);
            targetSemesterId = ((Semester) semesterSpinner.getSelectedItem()).getIndex();
            // If the device is running an old version of Android, change the background color
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
            }
        }
        // Set view and responders
        dialogBuilder.setView(dialogView);
        // Empty handler; the button's default handling closes the dialog.
        dialogBuilder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // When semesters remain, onShow replaces this handler with a View listener, so this one
        // only runs if that replacement was not made.
        dialogBuilder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                moveCourse();
            }
        });
        // Get a final instance of the dialog for on show listeners
        final AlertDialog dialog = dialogBuilder.create();
        // The show listener uses getResources(), so it is attached only while the fragment is
        // attached to an activity.
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        // Check for items in list - if none, show toast and dismiss
                        if (semesters != null && semesters.size() <= 0) {
                            Toast.makeText(getActivity(), R.string.no_semesters_to_move_to,
                                    Toast.LENGTH_SHORT).show();
                            // Covers the empty case flagged earlier in onCreateDialog, closing the
                            // dialog as soon as it appears.
                            dialog.dismiss();

                        } else {
                            // Color the dialog buttons
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(getResources().getColor(R.color.primary_dark));
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(getResources().getColor(R.color.my_dk_grey));
                            // Override default click event
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // A View listener replaces the button's default
                                            // behaviour, so the dialog no longer closes by itself
                                            // and must be dismissed after the move.
                                            moveCourse();
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Log errors
                        Utilities.logError("MoveCourseSem", e);
                    }
                }
            });
        }
        return dialog;
    }

    private void initSpinnerListener() {
        semesterSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is read from the spinner rather than from position, and its
                // index becomes the move target.
                Semester sem = (Semester) semesterSpinner.getSelectedItem();
                targetSemesterId = sem.getIndex();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void moveCourse() {
        // Either ID still being -1 means setup never found a valid source or target.
        if (semesterId == -1 || targetSemesterId == -1) {
            Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT)
                    .show();
            dismiss();
        } else {
            db.open();
            // The course row, its items and its grade events are all moved to the target, but only
            // the grade event update's return value is checked.
            db.setCourseSemester(courseId, targetSemesterId);
            db.moveCourseItemsToSemester(courseId, targetSemesterId);
            long result = db.setGradeEventSemesterByCourse(courseId, targetSemesterId);
            // Change the course times if the check box is ticked
            if (changeDatesBox.isChecked()) {
                Semester sem = db.getSemesterById(targetSemesterId);
                db.updateCourseDates(courseId, sem.getStartIso(), sem.getEndIso());
            }
            // Process result
            if (result >= 0) {
                // Get strings to inform user
                Semester sem = db.getSemesterById(targetSemesterId);
                String courseTitle = db.getCourseTitle(courseId);
                String semesterName = sem.getName();
                Toast.makeText(getActivity(), courseTitle + getActivity()
                        .getString(R.string.moved_to) + semesterName, Toast.LENGTH_SHORT).show();
                db.close();
                FlurryAgent.logEvent("Course_Moved_Semester");
                ((GradeTrackerBaseActivity) getActivity()).refreshFragment();
            } else {
                Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_LONG)
                        .show();
                db.close();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the superclass state is saved; the IDs set through the setters are not written to
        // the bundle.
        super.onSaveInstanceState(savedInstanceState);
    }
}
