/*
 * Shows a form for naming a new semester and choosing its start and end dates, then inserts the
 * semester into GradeDatabase and pushes the reloaded semester list into ChangeSemesterDialog's
 * shared list. onCreateDialog inflates the views, presets or restores the dates, and wires the
 * date pickers and the buttons. The static startDate and endDate are the shared state: the pickers
 * write them, isInputValid compares them, saveSemester stores them and onSaveInstanceState keeps
 * them across recreation. Saving first requires PremiumChecker.isFeatureUnlocked, and the dialog
 * closes on Save only after isInputValid passes.
 */
package com.DraviNex.gradetrackerpro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddSemesterDialog extends android.support.v4.app.DialogFragment {

    //Data to save
    public static Calendar startDate;
    /**
     * Both dates are static, so the picker callbacks, isInputValid and saveSemester all read
     * whatever was last assigned by any instance; onCreateDialog assigns them before the pickers
     * or buttons can be used.
     */
    public static Calendar endDate;
    //Views
    View dialogView;
    AlertDialog.Builder builder;
    EditText nameInput;
    /**
     * Static, so the picker callbacks and showDate write to the fields of the most recently
     * created dialog.
     */
    public static EditText startDateInput, endDateInput;
    //Database
    GradeDatabase dbHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_semester, null);
        nameInput = (EditText) dialogView.findViewById(R.id.et_semester_name);
        startDateInput = (EditText) dialogView.findViewById(R.id.et_start_date);
        endDateInput = (EditText) dialogView.findViewById(R.id.et_end_date);
        // The application context is used for the database helper rather than the activity itself.
        dbHelper = new GradeDatabase(getActivity().getApplicationContext());

        //Preset Dates
        if (savedInstance == null) {
            // On first creation the fields default to the current semester's span and the keyboard
            // is raised after a delay; on recreation the branch below uses the saved dates
            // instead, so the user's picks survive a rotation.
            Semester sem = Semester.current(getActivity());
            startDate = sem.getStart();
            endDate = sem.getEnd();

            Utilities.showKeyboardDelayed(dialogView);
        } else {
            // These keys must match the ones written in onSaveInstanceState, or the casts yield
            // null and showDate fails.
            startDate = (Calendar) savedInstance.getSerializable("KEY_START_DATE");
            endDate = (Calendar) savedInstance.getSerializable("KEY_END_DATE");
        }
        showDate(startDateInput, startDate);
        showDate(endDateInput, endDate);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //Below API 11 the background is set manually
            dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        }
        // The listeners read startDate and endDate only when clicked, seeding each picker with the
        // currently stored day.
        setDatePickerListeners();

        builder.setView(dialogView);
        builder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // This handler only runs while the button keeps its builder listener, because the show
        // listener below replaces it; AlertDialog dismisses after such a click even when the input
        // is invalid.
        builder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the feature is locked, a second alert offers to enable it through
                // Activity_Main, and the method returns without validating or saving.
                if (!PremiumChecker.isFeatureUnlocked(dbHelper)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final Activity_Main activity = (Activity_Main) getActivity();

                    builder.setMessage(R.string.pf_multi_sem_not_enabled_diag_msg);
                    builder.setPositiveButton(R.string.enable_for_free_capitalized, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any exception from enablePremium is swallowed, so the prompt just
                            // closes.
                            try {
                                activity.enablePremium();
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                    return;
                }

                if (isInputValid()) {
                    saveSemester();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // The show listener is attached only while the fragment has an activity, since it calls
        // getResources and getActivity.
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        //Color the buttons
                        Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b1.setTextColor(getResources().getColor(R.color.primary_dark));
                        Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setTextColor(getResources().getColor(R.color.my_dk_grey));

                        //For positive button
                        //This allow the dialog to be invalid. it only dismisses on valid input.
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        // Setting a View listener on the button bypasses AlertDialog's automatic
                        // dismiss, so dismiss is called here explicitly, after the save and after
                        // hiding the keyboard.
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!PremiumChecker.isFeatureUnlocked(dbHelper)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    final Activity_Main activity = (Activity_Main) getActivity();

                                    builder.setMessage(R.string.pf_multi_sem_not_enabled_diag_msg);
                                    builder.setPositiveButton(R.string.enable_for_free_capitalized, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                activity.enablePremium();
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                    builder.setNegativeButton(R.string.cancel, null);
                                    builder.create().show();
                                    return;
                                }

                                if (isInputValid()) {
                                    saveSemester();
                                    if (nameInput != null) {
                                        Utilities.hideKeyboardFor(getActivity(), nameInput);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                        //For negative button
                        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        // The same override is applied to Cancel so that the keyboard is hidden
                        // before the dialog closes.
                        negButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (nameInput != null) {
                                    Utilities.hideKeyboardFor(getActivity(), nameInput);
                                }
                                dialog.dismiss();
                            }
                        });
                    } catch (IllegalStateException e) {
                        // getResources throws IllegalStateException if the fragment is detached by
                        // the time the dialog shows; the error is logged and the rest of the
                        // button setup is skipped.
                        Utilities.logError("ChangeCourseSem", e);
                    }
                }
            });
        }

        return dialog;
    }

    //Date picker
    void setDatePickerListeners() {
        //Start Date picker
        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored start date; both the picker and Calendar use
                // zero-based months, so the values pass straight through.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // buildCalendar gives midnight, so a start and end on the same day are
                        // equal in isInputValid.
                        startDate = buildCalendar(year, month, dayOfMonth);
                        showDate(startDateInput, startDate);
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        //End Date picker
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        endDate = buildCalendar(year, month, dayOfMonth);
                        showDate(endDateInput, endDate);
                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
    }

    /**
     * Month is zero-based as given by DatePicker, e.g. 0 is January. The time of day is midnight.
     */
    private Calendar buildCalendar(int year, int month, int day) {
        // Clearing first removes the clock time that getInstance fills in; without it a stored
        // date would carry the time of day at which it was picked.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    void showDate(TextView textView, Calendar date) {
        Date dt = date.getTime();
        // Formatted in the device locale for display only; saveSemester converts the Calendar
        // separately through Utilities.formatDate.
        String finalDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(dt);
        textView.setText(finalDate);
    }

    /**
     * Both checks run independently, so an empty name together with reversed dates shows both
     * toasts and returns false. Because after is strict, a start equal to the end passes.
     */
    boolean isInputValid() {
        boolean valid = true;
        // length counts characters, so a name made only of spaces passes this check.
        if (nameInput.length() < 1) {
            //Not a valid name
            valid = false;
            Toast.makeText(getActivity(), "Please enter a valid semester name", Toast.LENGTH_SHORT).show(); //TODO put in strings.xml
        }

        if (startDate.after(endDate)) {
            valid = false;
            Toast.makeText(getActivity(), "The End Date must be after the Start Date", Toast.LENGTH_SHORT).show(); //TODO put in strings.xml
        }

        return valid;
    }

    /**
     * The database is opened for the insert and for the reload of all semesters, and closed before
     * the backup signal.
     */
    private void saveSemester() {
        String start = Utilities.formatDate(startDate);
        String end = Utilities.formatDate(endDate);
        String name = nameInput.getText().toString();

        dbHelper.open();
        int newSemesterId = dbHelper.insertSemester(name, start, end);
        if (newSemesterId > 0) {
            dbHelper.getSemesterById(newSemesterId);
        }

        ArrayList<Semester> semesters = dbHelper.getSemesters();
        dbHelper.close();

        //Announce to Cloud backup that it changed
        BackupManager backupManager = new BackupManager(getActivity());
        backupManager.dataChanged();

        // If the reload returns null, ChangeSemesterDialog's list is left as it was.
        if (semesters != null) {
            ChangeSemesterDialog.replaceSemesters(semesters);
        }

        //Analytic Logging
        FlurryAgent.logEvent("New_Semester_Added");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Stores the static dates under the keys that onCreateDialog reads back when the dialog is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_START_DATE", startDate);
        outState.putSerializable("KEY_END_DATE", endDate);

        super.onSaveInstanceState(outState);
    }
}
