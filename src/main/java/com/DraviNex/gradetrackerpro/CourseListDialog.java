package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The semester editor, opened from a row of ChangeSemesterDialog: renames the semester, changes
 * its dates (AddSemesterDialog's fields and checks), moves all its courses to another semester,
 * or deletes it once it holds no courses.
 */
public class CourseListDialog extends AddSemesterDialog {

    /**
     * The value -1 stays until setSemesterId runs or a saved state supplies an id.
     */
    long semesterId = -1;
    int courseCount = 0;
    //Views
    TextView courseCountView, moveAllView, deleteView;

    /**
     * Must be called before the dialog is shown. After a rotation the id comes back from the saved
     * state instead.
     */
    public void setSemesterId(long semesterId) {
        this.semesterId = semesterId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_semester, null);
        nameInput = (EditText) dialogView.findViewById(R.id.et_semester_name);
        startDateInput = (EditText) dialogView.findViewById(R.id.et_start_date);
        endDateInput = (EditText) dialogView.findViewById(R.id.et_end_date);
        courseCountView = (TextView) dialogView.findViewById(R.id.tv_semester_course_count);
        moveAllView = (TextView) dialogView.findViewById(R.id.tv_move_all_courses);
        deleteView = (TextView) dialogView.findViewById(R.id.tv_delete_semester);
        dbHelper = new GradeDatabase(getActivity().getApplicationContext());

        // A rebuilt fragment has lost the id passed to setSemesterId, so it is read back from the
        // key that onSaveInstanceState writes.
        if (savedInstance != null) {
            semesterId = savedInstance.getLong("KEY_SEMESTER_ID", -1);
        }

        // The database is opened only for these two reads and closed before any view is touched.
        dbHelper.open();
        Semester semester = dbHelper.getSemesterById(semesterId);
        courseCount = dbHelper.countCoursesInSemester(semesterId);
        dbHelper.close();

        // dismiss() does not end this method. A dialog is still built and returned, with today's
        // dates in the fields.
        if (semester == null) {
            // Error, just dismiss
            dismiss();
        } else {
            // The name is set here; after a rotation the EditText restores what was typed.
            nameInput.setText(semester.getTitle());
            // On a rebuild the dates come from the bundle, not the database, so dates picked
            // before the rotation are kept. A missing key gives null, and the date then falls back
            // to today below.
            if (savedInstance == null) {
                startDate = semester.getStart();
                endDate = semester.getEnd();
            } else {
                startDate = (Calendar) savedInstance.getSerializable("KEY_START_DATE");
                endDate = (Calendar) savedInstance.getSerializable("KEY_END_DATE");
            }
        }
        // A date that could not be read starts the picker at today.
        if (startDate == null) {
            startDate = Calendar.getInstance();
        }
        if (endDate == null) {
            endDate = Calendar.getInstance();
        }
        showDate(startDateInput, startDate);
        showDate(endDateInput, endDate);
        showCourseCount();

        setDatePickerListeners();
        setupListeners();

        builder.setView(dialogView);
        // Cancel needs no work; the AlertDialog closes itself.
        builder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Replaced in onShow below so that invalid input keeps the dialog open.
        builder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            // This handler is used only when the onShow replacement below is not installed, for
            // example when the fragment is not added.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isInputValid()) {
                    saveSemester();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // When this check fails, the builder listener above stays in place and Save closes the
        // dialog even on invalid input.
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        //Color the buttons
                        Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // getResources() throws IllegalStateException on a detached fragment. The
                        // catch below logs it, and the buttons keep their default colors and
                        // closing behavior.
                        b1.setTextColor(getResources().getColor(R.color.primary_dark));
                        Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setTextColor(getResources().getColor(R.color.my_dk_grey));

                        //Dismiss only on valid input
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isInputValid()) {
                                    saveSemester();
                                    // The keyboard is hidden before dismiss, while the name field
                                    // is still in a window.
                                    Utilities.hideKeyboardFor(getActivity(), nameInput);
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (IllegalStateException e) {
                        Utilities.logError("EditSemester", e);
                    }
                }
            });
        }

        return dialog;
    }

    private void setupListeners() {
        moveAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor stays open; MoveAllCoursesDialog calls refreshCourseList after the
                // move.
                MoveAllCoursesDialog moveAllCoursesDialog = new MoveAllCoursesDialog();
                // With the caller set and refreshAfterMove true, MoveAllCoursesDialog reports back
                // to this instance through refreshCourseList.
                moveAllCoursesDialog.setCallerFragment(CourseListDialog.this);
                moveAllCoursesDialog.setRefreshAfterMove(true);
                moveAllCoursesDialog.setFromSemesterId(semesterId);
                moveAllCoursesDialog.show(getActivity().getSupportFragmentManager(), "moveCoursesFromTag");
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeleteSemester();
            }
        });
    }

    /**
     * Re-reads how many courses the semester holds (MoveAllCoursesDialog calls this after moving
     * them away) and reloads the host's screen, whose courses may have changed. With
     * reloadSemesters the semester list of ChangeSemesterDialog is read again as well.
     */
    public void refreshCourseList(long semesterId, boolean reloadSemesters) {
        // The id passed in replaces the stored one, so later saves and deletes use it.
        this.semesterId = semesterId;
        ArrayList<Semester> semesters = null;

        dbHelper.open();
        courseCount = dbHelper.countCoursesInSemester(semesterId);
        // The semester list is read only when asked for, inside the same open/close pair as the
        // count.
        if (reloadSemesters) {
            semesters = dbHelper.getSemesters();
        }
        dbHelper.close();

        showCourseCount();
        // semesters is null when reloadSemesters is false or when getSemesters gave null.
        // ChangeSemesterDialog is then left as it is.
        if (semesters != null) {
            ChangeSemesterDialog.refreshSemesters(semesters);
        }

        //Refresh the current view
        try {
            ((GradeTrackerBaseActivity) getActivity()).refreshFragment();
        } catch (Exception e) {
            // A host that is not a GradeTrackerBaseActivity, or a null activity, lands here and is
            // only logged.
            Utilities.logError("refreshSemCourses", e);
        }
    }

    private void showCourseCount() {
        // The number is appended right after the label text, with no space added by this code.
        courseCountView.setText(getString(R.string.courses_in_semester_w_colon) + courseCount);
    }

    /**
     * A semester can be deleted only while it holds no courses and another semester remains.
     */
    private void confirmDeleteSemester() {
        // The count is read again so that courses moved since the dialog opened are taken into
        // account.
        dbHelper.open();
        ArrayList<Semester> semesters = dbHelper.getSemesters();
        courseCount = dbHelper.countCoursesInSemester(semesterId);
        dbHelper.close();

        // The one-semester check comes first. With a single semester the user sees that message
        // even if the semester also holds courses.
        if (semesters == null || semesters.size() <= 1) {
            Toast.makeText(getActivity(), R.string.toast_keep_one_semester, Toast.LENGTH_LONG).show();
            return;
        }
        // A semester with courses is never deleted here; the courses must first be moved with the
        // Move All option.
        if (courseCount > 0) {
            Toast.makeText(getActivity(), R.string.toast_move_courses_before_delete, Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(getActivity());
        confirmBuilder.setMessage(R.string.confirm_delete_semester);
        confirmBuilder.setPositiveButton(R.string.btn_label_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSemester();
            }
        });
        confirmBuilder.setNegativeButton(R.string.cancel, null);
        confirmBuilder.create().show();
    }

    /**
     * The semester is read before removal, because its isCurrent flag is needed once the row is
     * gone.
     */
    private void deleteSemester() {
        dbHelper.open();
        Semester semester = dbHelper.getSemesterById(semesterId);
        dbHelper.removeSemester(semesterId);
        // A removed semester cannot stay the current one; the first remaining one takes its place.
        if (semester != null && semester.isCurrent()) {
            // This runs before the list is read again, so the refreshed list already shows the new
            // current semester.
            dbHelper.activateFirstSemester();
        }
        ArrayList<Semester> semesters = dbHelper.getSemesters();
        dbHelper.close();

        //Announce to Cloud backup that it changed
        BackupManager backupManager = new BackupManager(getActivity());
        // dataChanged only tells Android's backup service that data changed; the backup itself
        // runs later.
        backupManager.dataChanged();

        if (semesters != null) {
            ChangeSemesterDialog.refreshSemesters(semesters);
        }
        Toast.makeText(getActivity(), R.string.toast_semester_deleted, Toast.LENGTH_SHORT).show();

        //Refresh the current view
        try {
            ((GradeTrackerBaseActivity) getActivity()).refreshFragment();
        } catch (Exception e) {
            Utilities.logError("deleteSem", e);
        }
        // dismiss comes last, so getActivity() is still available for the toast and the refresh
        // above.
        dismiss();
    }

    private void saveSemester() {
        // Both dates are stored as text in the form Utilities.formatDate gives.
        String start = Utilities.formatDate(startDate);
        String end = Utilities.formatDate(endDate);
        String name = nameInput.getText().toString();

        dbHelper.open();
        // The name is stored as typed, without trimming. isInputValid has already run before this
        // method is called.
        dbHelper.updateSemester(semesterId, name, start, end);
        dbHelper.close();

        //Announce to Cloud backup that it changed
        BackupManager backupManager = new BackupManager(getActivity());
        backupManager.dataChanged();

        // Shows the new name and dates in ChangeSemesterDialog and on the host's screen.
        refreshCourseList(semesterId, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("KEY_SEMESTER_ID", semesterId);
        super.onSaveInstanceState(outState);
    }
}
