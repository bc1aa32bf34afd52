/*
 * Moves every course, schedule entry and grade event from one semester into another that the user
 * picks from a spinner, and can also rewrite the course dates to the target semester's range. The
 * caller sets the source with setFromSemesterId before showing the dialog; setCallerFragment and
 * setRefreshAfterMove decide what happens after a successful move. onCreateDialog reads the
 * semesters, drops the source semester and fills the spinner. The spinner listener keeps
 * toSemesterId in step with the selection, and moveCourses reopens the same GradeDatabase field to
 * do the writes.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MoveAllCoursesDialog extends DialogFragment
{
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    MaterialSpinnerCallsSameItemSelected semesterSpinner;
    CheckBox changeDatesCheckBox;
    Fragment callerFragment;
    TextView fromSemesterView;
    GradeDatabase database;
    /**
     * -1 means "not chosen"; moveCourses refuses to run while either id is still -1.
     */
    long fromSemesterId = -1, toSemesterId = -1;
    /**
     * Only read when the caller fragment is a CourseListDialog: true refreshes that list, false
     * dismisses it.
     */
    boolean refreshAfterMove = false;
    ArrayList<Semester> semesters = new ArrayList<>();
    ArrayAdapter<Semester> semesterAdapter = null;

    public MoveAllCoursesDialog()
    {

    }

    public void setRefreshAfterMove(boolean value)
    {
        refreshAfterMove = value;
    }

    /*
    Set the fragment to inform after the courses have been moved
     */
    public void setCallerFragment(Fragment fragment)
    {
        callerFragment = fragment;
    }

    public void setFromSemesterId(long semId)
    {
        fromSemesterId = semId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_move_all_courses_to_semester, null);

        if(fromSemesterId == -1)
            dismiss();

        semesterSpinner = (MaterialSpinnerCallsSameItemSelected)dialogView.findViewById(R.id.spinner_semesters);
        changeDatesCheckBox = (CheckBox)dialogView.findViewById(R.id.cb_change_dates);
        fromSemesterView = (TextView)dialogView.findViewById(R.id.tv_from_semester);

        // get the semesters from the database
        database = new GradeDatabase(getActivity().getApplicationContext());
        // The database is opened only for these two reads and closed at once; the object stays in
        // the field so moveCourses can reopen it.
        database.open();

        semesters = database.getSemesters();
        Semester fromSem = database.getSemesterById(fromSemesterId);

        database.close();

        if(fromSem == null)
            dismiss();
        else
            fromSemesterView.setText(fromSem.getTitle());

        /*
        Remove the "from" semester from the semesters list
         */
        for(int i = 0; i < semesters.size(); i++)
        {
            if(semesters.get(i).getIndex() == fromSemesterId)
            {
                semesters.remove(i);
                break;
            }
        }

        // When no other semester exists, the spinner is never bound and toSemesterId stays -1; the
        // show listener below then closes the dialog.
        if(semesters.size() <= 0)
            Toast.makeText(getActivity(), R.string.no_semesters_to_move_to, Toast.LENGTH_LONG).show();
        else
        {
            semesterAdapter = new ArrayAdapter<Semester>(getActivity(), R.layout.my_spinner_item, semesters);
            semesterAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

            semesterSpinner.setAdapter(semesterAdapter);
            // Reads the spinner's initial selection (the first remaining semester) so that Save
            // works even if the user never touches the spinner.
            toSemesterId = ((Semester)semesterSpinner.getSelectedItem()).getIndex();

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));

            bindSemesterSpinner();
        }

        dialogBuilder.setView(dialogView);

        dialogBuilder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        // This listener only applies until the dialog is shown; onShow replaces the button's click
        // handler.
        dialogBuilder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Move the courses
                moveCourses();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        if(getActivity() != null && isAdded())
        {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    try
                    {
                        // Repeats the empty-list check at show time, so the dialog closes straight
                        // away instead of offering a Save with no target.
                        if(semesters != null && semesters.size() <= 0)
                        {
                            Toast.makeText(getActivity(), R.string.no_semesters_to_move_to, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();
                            return;
                        }

                        // change the button color
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));

                        // override the default save button behavior
                        Button saveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // Setting a View.OnClickListener directly on the button replaces
                        // AlertDialog's own handler, so the builder's positive listener no longer
                        // runs and the dialog no longer closes by itself; dismiss is therefore
                        // called explicitly.
                        saveButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                moveCourses();

                                alertDialog.dismiss();
                            }
                        });
                    }
                    catch(Exception ex)
                    {
                        Utilities.logError("MoveCourseSem", ex);
                    }
                }
            });
        }

        return alertDialog;
    }

    private void bindSemesterSpinner()
    {
        // Each selection event, including reselecting the same item, copies the chosen semester's
        // index into toSemesterId, which moveCourses reads.
        semesterSpinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                    {
                        // Get the semester currently selected in the spinner
                        Semester sem = (Semester)semesterSpinner.getSelectedItem();

                        // capture the selected ID
                        toSemesterId = sem.getIndex();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });
    }

    private void moveCourses()
    {
        // Guards against a missing source or an empty target list before any write happens.
        if(fromSemesterId == -1 || toSemesterId == -1)
        {
            Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        database.open();

        // get 'to' semester dates and update the courses in this semester dates if checked
        if(changeDatesCheckBox.isChecked())
        {
            Semester toSem = database.getSemesterById(toSemesterId);
            database.updateCourseDatesForSemester(fromSemesterId, toSem.getStartIso(), toSem.getEndIso());
        }

        // Only the grade-event move returns a result that is checked; the course and schedule
        // moves are applied before it and are not checked.
        database.moveCoursesToSemester(fromSemesterId, toSemesterId);
        database.moveScheduleToSemester(fromSemesterId, toSemesterId);

        // move the grade events to new semester
        long moveResult = database.moveGradeEventsToSemester(fromSemesterId, toSemesterId);

        // if the move worked without errors
        if(moveResult >= 0)
        {

            FlurryAgent.logEvent("Moved_All_Courses");


            // if the caller is the course list dialog, inform it of the move
            if(callerFragment != null && callerFragment instanceof CourseListDialog)
            {
                // With a CourseListDialog caller, the current semester is left unchanged and the
                // method returns early, after closing the database on each path.
                if(refreshAfterMove)
                {
                    ((CourseListDialog)callerFragment).refreshCourseList(fromSemesterId, false);

                    database.close();

                    return;
                }
                // otherwise just close it
                else
                {
                    ((CourseListDialog)callerFragment).dismiss();

                    database.close();

                    return;
                }
            }

            // switch the current semester to the one the courses were moved to
            database.setCurrentSemester(toSemesterId);
            ((GradeTrackerBaseActivity)getActivity()).goHome();
            ((GradeTrackerBaseActivity)getActivity()).refreshFragment();

            Toast.makeText(getActivity(), R.string.courses_moved, Toast.LENGTH_LONG).show();

            database.close();
        }
        else
        {
            Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_LONG).show();
            database.close();
        }

    } // end moveCourses()

}
