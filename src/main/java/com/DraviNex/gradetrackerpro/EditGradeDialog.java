package com.DraviNex.gradetrackerpro;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A dialog frag for editing current Grade objects.
 * Contains two public static classes - a custom DatePickerFragment, and a simple DeleteGradeDialog.
 */
public class EditGradeDialog extends DialogFragment {

    int groupPos;                                                                   // Member to hold the position of the parent group.
    int childPos;                                                                   // Member to hold the position of the child.
    Grade grade;                                                                    // Grade object to hold current grade info.
    CheckBox droppedCheckBox;

    AppCompatActivity activity;

    AlertDialog.Builder dialogBuilder;                                              // Builder for the dialog.
    EditGradeDialog dialog;                                                         // This instance of the dialog.
    View rootView;
    String courseName;                                                              // Course name for header.
    String categoryName;                                                            // Category name for header.
    String semesterName;                                                            // Semester name for header.

    /**
     * Static so DeleteGradeDialog can read it. It is reset to 0 after its grade event has been
     * cleared.
     */
    public static long pendingGradeId;                                              // ID whose grade event is cleared on deletion.
    public static CalendarDate selectedDate;                                        // Keeps track of stored grade date.
    private TextView deleteArea;                                                    // Holds the "delete grade" option.
    /**
     * Static so the static updateDateField, which DatePickerFragment calls, can reach the field.
     * It always points at the most recently created edit dialog.
     */
    private static EditText dateEditText;                                           // Holds the date for the grade Edit.

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every keystroke, so the Save button's check always matches the current text.
            validateInput();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * 99 means no mode picked yet. It only becomes 0 or 1 through onInputRadioSelect.
     */
    int radioSelection = 99;                                                        // 0 means percentage, 1 means "out of"
    /**
     * Static and shared with DeleteGradeDialog, which deletes whatever id is stored here. Set it
     * before showing either dialog.
     */
    static int gradeId;                                                             // The id of the grade to edit.
    private boolean inputValid = false;                                             // boolean to note whether the fields are valid.
    /**
     * Starts high so that, before it is measured, the width never counts as a narrow screen.
     */
    float screenWidthDp = 99999;                                                    // float, screen width in dp units.

    /**
     * Static so DeleteGradeDialog can use the same helper. Each user opens it before use and
     * closes it after.
     */
    static GradeDatabase database;                                                  // Database helper.
    /**
     * Static so the nested delete dialog can notify the same fragment that opened the edit dialog.
     */
    static Fragment targetFragment;

    public EditGradeDialog() {
        // Required empty public constructor.
    }
//---------------------------------------------------------------------------------------------------------------------------//


    public static void setGradeId(int theGradeId) {
        gradeId = theGradeId;
    }

//---------------------------------------------------------------------------------------------------------------------------//

    public void setGrade(Grade theGrade) {
        grade = theGrade;
    }
//---------------------------------------------------------------------------------------------------------------------------//

    public void setChildPos(int theChildPos) {
        childPos = theChildPos;
    }

    //---------------------------------------------------------------------------------------------------------------------------//

    public void setGroupPos(int theGroupPos) {
        groupPos = theGroupPos;
    }

    public void setTargetFragment(Fragment targetFrag) {
        targetFragment = targetFrag;
    }

//---------------------------------------------------------------------------------------------------------------------------//

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        dialogBuilder = new AlertDialog.Builder(activity);
        dialog = this;

        // Inflate the dialog layout.
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_activity_edit_grade, null);

        // Small screens.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            Utilities.dpToPx(250, activity);
        }

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.sv_edit_grade);
        RelativeLayout grandLayout = (RelativeLayout) rootView.findViewById(R.id.EditGradeRelativeLayout);
        droppedCheckBox = (CheckBox) rootView.findViewById(R.id.cb_is_dropped);

        // After a configuration change, the positions, id, names and mode come back from the
        // bundle. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            groupPos = savedInstanceState.getInt("editGradeDialog_group_pos_key", -1);
            childPos = savedInstanceState.getInt("editGradeDialog_child_pos_key", -1);
            gradeId = savedInstanceState.getInt("EDIT_GRADE_GRADE_ID_STRING_KEY", -1);
            courseName = savedInstanceState.getString("editGradeDialog_course_str_key");
            categoryName = savedInstanceState.getString("editGradeDialog_cat_str_key");
            semesterName = savedInstanceState.getString("addGradeDialog_sem_str_key");
            // Only 0 or 1 reapplies a mode. Any other stored value leaves the layout's initial
            // state.
            radioSelection = savedInstanceState.getInt("editGRADERADIOSELECTION");

            // Reapply current radio selection.
            if (radioSelection == 0) {
                onInputRadioSelect(rootView.findViewById(R.id.radio0_percentage));
            } else if (radioSelection == 1) {
                onInputRadioSelect(rootView.findViewById(R.id.radio1_outOf));
            }

            // This is overwritten further down by the value loaded from the database.
            droppedCheckBox.setChecked(savedInstanceState.getBoolean("edit_isDroppedSelectedHuh"));
        }

        dateEditText = (EditText) rootView.findViewById(R.id.grade_date);
        deleteArea = (TextView) rootView.findViewById(R.id.edit_grade_delete_area);


        database = new GradeDatabase(activity);
        database.open();
        // The grade is always reloaded by id here. This replaces anything passed through setGrade,
        // so gradeId must be set first.
        grade = database.getGrade(gradeId);
        boolean isCategoryByPoints = database.isCategoryByPoints(grade.getCategoryId());
        database.close();

        // On first creation (i.e. the bundle is _null_), select the radio option matching the category's grading mode.
        if (savedInstanceState == null) {
            if (isCategoryByPoints) {
                onInputRadioSelect(rootView.findViewById(R.id.radio1_outOf));
            } else {
                onInputRadioSelect(rootView.findViewById(R.id.radio0_percentage));
            }
        }

        // Must run before the date picker can open, because the picker reads selectedDate. It
        // throws if the stored date is not in the slash-separated form parseGradeDate expects.
        parseGradeDate();
        dateEditText.setText(grade.getDate());
        setupListeners();

        // Set the details of the course and semester for the header text views.
        TextView headerCourse = (TextView) rootView.findViewById(R.id.course_header);
        // The top header shows the category, and the second header shows "course, semester".
        headerCourse.setText(categoryName);
        // Set the text
        TextView headerSemester = (TextView) rootView.findViewById(R.id.semester_header);
        headerSemester.setText(courseName + ", " + semesterName);


        // Figure out screen size, and adjust layout accordingly
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        int screenHeightPx = outMetrics.heightPixels;
        // Converts pixels to dp. For example, 1080 px at density 3.0 is 360 dp, which counts as
        // narrow and hides the blurb.
        screenWidthDp = outMetrics.widthPixels / density;

        // Narrow screens drop the blurb entirely (GONE). Wider ones keep its space and only show
        // it for points-based categories.
        if (screenWidthDp <= 360) {
            // Remove the blurbs.
            rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.GONE);
        } else if (isCategoryByPoints) {
            rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.VISIBLE);
        } else{
            rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.INVISIBLE);
        }

        if (screenWidthDp <= 360) {
            rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.GONE);
        } else {
            if (isCategoryByPoints)
                rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.percent_pts_blurb).setVisibility(View.INVISIBLE);
        }

        // Get all fields for the grade EditTexts.
        final EditText percentageET = (EditText) rootView.findViewById(R.id.percentage_et);

        // Insert current grade details into edit text views.
        EditText title = (EditText) rootView.findViewById(R.id.grade_title);
        title.setText(grade.getTitle());

        EditText note = (EditText) rootView.findViewById(R.id.add_grade_note_et);
        note.setText(grade.getNote());

        // Takes the stored dropped flag. This replaces the checkbox value restored from the
        // bundle.
        droppedCheckBox.setChecked(grade.isDropped());

        String score = grade.getScore();


        percentageET.setText(grade.getPercentage());
        ((EditText) rootView.findViewById(R.id.outOf_et)).setText(grade.getOutOf());
        ((EditText) rootView.findViewById(R.id.score_et)).setText(score);


        // Set focus to the top so the keyboard isn't visible when the dialog is created.
        View focus = rootView.findViewById(R.id.course_header);
        // Focus goes to a header so no EditText takes focus and pops up the keyboard.
        focus.requestFocus();

        dialogBuilder.setView(rootView);
        // Left empty on purpose. The real handler is attached in onShow, so an invalid save does
        // not close the dialog the way the builder's listener would.
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.edit_grade_save_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss the dialog.
                try {
                    dismiss();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Create (but don't show yet) the dialog.
        final AlertDialog alertDialog = dialogBuilder.create();

        // In order to produce a working custom onClickListener for the dialog, use the following code.
        // Only apply the listener while the fragment is attached.
        if (getActivity() != null) {
            // The show listener uses the activity's resources, so it is only attached while the
            // fragment is attached.
            if (isAdded()) {
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The buttons exist only once the dialog is shown, which is why they are
                        // looked up here and not at build time.
                        try {
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            button.setTextColor(activity.getResources().getColor(R.color.primary_dark));

                            cancelButton.setTextColor(activity.getResources().getColor(R.color.my_dk_grey));

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // If title and score are valid, then save grade. Otherwise display toast
                                    // informing user that the data is invalid.
                                    if (inputValid) {
                                        // Save the grade. Pass current view.
                                        saveGrade(view);
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.toast_enter_valid_title_and_score), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (IllegalStateException e) {
                            Log.e("EditGradeDialog", e.getMessage());
                        }
                    }
                });
            }
        }


        return alertDialog;
    }
//---------------------------------------------------------------------------------------------------------------------------//

    /**
     * Parse the date of the grade to edit, and store it in local member variables for displaying in the date field.
     */
    public void parseGradeDate() {
        String dateString = grade.getDate();
        // The date is expected as month/day/year. The first part is the month, and the months are
        // 1-based here.
        String[] dateParts = dateString.split("/");
        // Get int values for the date.
        int month = Integer.parseInt(dateParts[0]) - 1;     // Must subtract 1 since months are zero based index!!
        int day = Integer.parseInt(dateParts[1]);
        int year = Integer.parseInt(dateParts[2]);

        selectedDate = new CalendarDate(year, month, day);
    }

//---------------------------------------------------------------------------------------------------------------------------//

    // Method to setup all click listeners.

    public void setupListeners() {
        // Set pointers to all the radio buttons. Also get pointers to the parent linear layouts of the radio buttons.
        // Do this so that they can be individually clicked, to make tapping the radio more user friendly.
        final RadioButton percentageRadio = (RadioButton) rootView.findViewById(R.id.radio0_percentage);
        final RadioButton outOfRadio = (RadioButton) rootView.findViewById(R.id.radio1_outOf);

        final EditText titleET = (EditText) rootView.findViewById(R.id.grade_title);
        final EditText percentageET = (EditText) rootView.findViewById(R.id.percentage_et);
        final EditText rawScoreET = (EditText) rootView.findViewById(R.id.score_et);
        final EditText outOfET = (EditText) rootView.findViewById(R.id.outOf_et);

        final LinearLayout radioLayout1 = (LinearLayout) rootView.findViewById(R.id.linLay_radio_group_1);
        final LinearLayout radioLayout2 = (LinearLayout) rootView.findViewById(R.id.linLay_radio_group_2);

        // Set up edit texts with text watchers.
        titleET.addTextChangedListener(textWatcher);
        rawScoreET.addTextChangedListener(textWatcher);
        outOfET.addTextChangedListener(textWatcher);
        percentageET.addTextChangedListener(textWatcher);

        // Add focus listeners to force keyboard to appear on field focus.
        // The default is for the keyboard to appear only if the user touches a field.
        percentageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // SHOW_IMPLICIT only asks for the keyboard. The system may still decline to
                    // show it.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        rawScoreET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        outOfET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });


        // Set OnClickListeners.

        percentageRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInputRadioSelect(view);
                // Validate after switching modes, because the required fields differ per mode.
                validateInput();
            }
        });

        outOfRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInputRadioSelect(view);
                validateInput();
            }
        });

        // The wrapping layouts pass their own view, which onInputRadioSelect treats the same as
        // the matching radio button.
        radioLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInputRadioSelect(view);
                validateInput();
            }
        });

        radioLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInputRadioSelect(view);
                validateInput();
            }
        });
        // For entering a date.
        dateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create a new instance of DatePickerDialog and show it.
                DialogFragment newFragment = new DatePickerFragment();
                // The picker writes its result into the static selectedDate and dateEditText, not
                // back into this instance.
                newFragment.show(activity.getSupportFragmentManager(), "datePicker");
            }
        });

        // For delete area.
        deleteArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Display dialog to make sure that this is what the user wants to do!
                DeleteGradeDialog newFragment = new DeleteGradeDialog();
                newFragment.setEditDialog(dialog);
                newFragment.setGroupPos(groupPos);
                newFragment.setChildPos(childPos);

                newFragment.show(getActivity().getSupportFragmentManager(), "deleteFrag");
                return true;
            }
        });

    }
//---------------------------------------------------------------------------------------------------------------------------//

    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
//---------------------------------------------------------------------------------------------------------------------------//

    /**
     * Method updates the button text field with the currently selected instance variables for the date.
     */
    public static void updateDateField() {
        // Shows the date held in selectedDate, so set selectedDate before calling this.
        dateEditText.setText(selectedDate.getDateString());
    }

//---------------------------------------------------------------------------------------------------------------------------//

    /**
     * Performs the updating of the grade info with the values in the views.
     * Opens and closes the database, because at the time an insert is required the database will not already be open.
     * @param view The clicked save button.
     */
    public void saveGrade(View view) {
        System.out.println("Starting method for Updating grade");
        String title;

        EditText titleET = (EditText) rootView.findViewById(R.id.grade_title);
        EditText noteET = ((EditText) rootView.findViewById(R.id.add_grade_note_et));

        title = titleET.getText().toString();

        // Get the course and category IDs from the grade being edited, and query the category weight from the DB.
        // Then gather the category, the date, and note.
        int courseId = grade.getCourseId();
        int categoryId = grade.getCategoryId();
        String category = categoryName;
        // The database is opened here and stays open through the update and the re-read below,
        // until the close after the mode branches.
        database.open();
        double weight = database.getCategoryWeight(categoryId);
        // Get date as friendly string, and raw (formatted) date for sorting.
        String friendlyDate = selectedDate.getDateString();
        String formattedDate = selectedDate.getTimeString();
        // Get boolean indicating whether grade is dropped or not.
        boolean isDropped = droppedCheckBox.isChecked();

        String note = noteET.getText().toString();

        // Get boolean indicating which mode the user chose for the grade.
        RadioButton rButton = (RadioButton) rootView.findViewById(R.id.radio0_percentage);

        if (rButton.isChecked()) {
            // Ensure proper number is entered.
            if (!isNumeric(((EditText) rootView.findViewById(R.id.percentage_et)).getText().toString())) {
                Toast.makeText(getActivity(), R.string.please_enter_valid_number, Toast.LENGTH_SHORT).show();
                database.close();
                return;
            }

            // Get grade info.
            double percentage = Double.parseDouble(((EditText) rootView.findViewById(R.id.percentage_et)).getText().toString());

            // Update the grade.
            database.updateGrade(gradeId, title, courseId, categoryId, category, percentage, 100.0, weight, friendlyDate, formattedDate, note, isDropped);

            Map<String, String> params = new HashMap<>();
            params.put("Grade_Mode", "Percent_Grade_Mode");
            FlurryAgent.logEvent("Edit_Grade_Saved", params);
        } else {
            if (!(isNumeric(((EditText) rootView.findViewById(R.id.score_et)).getText().toString()))
                    || !(isNumeric(((EditText) rootView.findViewById(R.id.outOf_et)).getText().toString()))) {
                Toast.makeText(getActivity(), R.string.please_enter_valid_number, Toast.LENGTH_SHORT).show();
                database.close();
                return;
            }

            // Get grade info.
            double score = Double.parseDouble(((EditText) rootView.findViewById(R.id.score_et)).getText().toString());
            double outOf = Double.parseDouble(((EditText) rootView.findViewById(R.id.outOf_et)).getText().toString());

            // Update the grade.
            database.updateGrade(gradeId, title, courseId, categoryId, category, score, outOf, weight, friendlyDate, formattedDate, note, isDropped);

            Map<String, String> params = new HashMap<>();
            params.put("Grade_Mode", "Fraction_Grade_Mode");
            FlurryAgent.logEvent("Edit_Grade_Saved", params);
        }

        // Get the grade for insertion into gradelist, then close db...
        Grade insertGrade = database.getGrade(gradeId);
        database.close();


        // Tell the backup manager that the database was just changed.
        BackupManager bm = new BackupManager(activity);
        // The database changed, so the next backup pass should include it.
        bm.dataChanged();

        // Show Toast message that grade was saved successfully.
        showSaveToast();

        // Set the boolean for Activity_Course to load data from database.
        Activity_Course.reloadOnStart = true;
        // Set the boolean for Activity_Main to load data from database.
        Activity_Main.refreshData = true;

        // If the fragment hosting the dialog is currently live, send updated grade info to the fragment. Otherwise
        // the changes will be applied on UI refresh.
        if (getActivity() instanceof Activity_Course) {
            // Update grade object in case the changes were major enough to affect the exp list display.
            if (targetFragment instanceof Activity_Course.CourseListFragment) {
                Activity_Course.CourseListFragment fragment = (Activity_Course.CourseListFragment) targetFragment;
                // Uses the group and child positions given when the dialog was opened. They must
                // still point at this grade in the list.
                fragment.updateGradeAt(groupPos, childPos, insertGrade);

            }
        } else if (getActivity() instanceof Activity_Main) {
            if (targetFragment instanceof SchedulerFragment) {
                try {
                    ((SchedulerFragment) targetFragment).refreshView();
                    if (MainPagerFragment.tourStarter != null)
                        MainPagerFragment.tourStarter.onStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (targetFragment instanceof Refreshable) {      // Editing a grade from the tasks page.
                try {
                    ((Refreshable) targetFragment).refresh();
                } catch (Exception e) {
                    Utilities.logError("editGradeFromTasks1", e);
                }
            }
        }

        // Dismiss last, after the target has been updated, while getActivity() is still available
        // for the checks above.
        dismiss();
    }
//---------------------------------------------------------------------------------------------------------------------------//

    /**
     * Method to display Toast messages for the save grade operation.
     */
    public void showSaveToast() {
        String gradeTitle;

        database.open();
        // Reads the title back from the database, so the toast shows the saved title.
        gradeTitle = database.getGrade(gradeId).getTitle();
        Toast.makeText(activity, activity.getString(R.string.toast_save_success) + gradeTitle, Toast.LENGTH_SHORT).show();

        database.close();
    }
//---------------------------------------------------------------------------------------------------------------------------//

    /**
     * Marks the input as valid if all the required fields for the selected mode are filled in.
     */
    private void validateInput() {
        // Get title.
        String title = ((EditText) rootView.findViewById(R.id.grade_title)).getText().toString();

        // The checked radio decides which fields are required. The title is required in both
        // modes.
        boolean percentageWasChecked = ((RadioButton) rootView.findViewById(R.id.radio0_percentage)).isChecked();

        if (percentageWasChecked) {
            String percent = ((EditText) rootView.findViewById(R.id.percentage_et)).getText().toString();

            // Validate.
            if (percent.isEmpty() || title.isEmpty()) {
                inputValid = false;
            } else {
                inputValid = true;
            }
        } else { // Otherwise get score and out of values, and validate those.
            String score = ((EditText) rootView.findViewById(R.id.score_et)).getText().toString();
            String outOf = ((EditText) rootView.findViewById(R.id.outOf_et)).getText().toString();

            // Validate.
            if (score.isEmpty() || outOf.isEmpty() || title.isEmpty()) {
                inputValid = false;
            } else {
                inputValid = true;
            }
        }
    }

//---------------------------------------------------------------------------------------------------------------------------//

    public void onInputRadioSelect(View view) {
        EditText percentET;
        TextView percentTV;
        TextView percentTV2;
        EditText scoreET;
        TextView scoreTV;
        TextView outOfTV;
        EditText outOfET;
        RadioButton radio0;
        RadioButton radio1;

        int radioId = view.getId();

        switch (radioId) {
            // For the linear layouts that wrap the radio buttons too.
            case R.id.linLay_radio_group_1:
            case R.id.radio0_percentage:
                // Only execute if the radio option wasn't already selected.
                if (!rootView.findViewById(R.id.percentage_tv).isEnabled()) {
                    // Get pointers to the textviews and edittexts.
                    percentET = (EditText) rootView.findViewById(R.id.percentage_et);
                    percentTV = (TextView) rootView.findViewById(R.id.percentage_tv);
                    percentTV2 = (TextView) rootView.findViewById(R.id.percent_sign_tv);
                    scoreET = (EditText) rootView.findViewById(R.id.score_et);
                    scoreTV = (TextView) rootView.findViewById(R.id.score_tv);
                    outOfTV = (TextView) rootView.findViewById(R.id.outOf_tv);
                    outOfET = (EditText) rootView.findViewById(R.id.outOf_et);
                    radio0 = (RadioButton) rootView.findViewById(R.id.radio0_percentage);
                    radio1 = (RadioButton) rootView.findViewById(R.id.radio1_outOf);

                    // Set the radio to true, so that both don't get unchecked due to both layouts firing at the same time.
                    radio0.setChecked(true);


                    // Enable all input items associated with the first radio button.

                    percentTV.setEnabled(true);
                    percentET.setEnabled(true);
                    percentET.setFocusable(true);
                    percentET.setFocusableInTouchMode(true);
                    radio0.setFocusable(true);
                    percentTV2.setEnabled(true);
                    rootView.findViewById(R.id.percent_pts_blurb).setEnabled(true);

                    // Disable all input items associated with the 2nd radio button (i.e. "raw score").
                    scoreTV.setEnabled(false);
                    scoreET.setEnabled(false);
                    outOfTV.setEnabled(false);
                    outOfET.setEnabled(false);

                    // Enabled items get dark gray text, disabled items gray text.
                    percentET.setTextColor(Color.DKGRAY);
                    percentTV.setTextColor(Color.DKGRAY);
                    percentTV2.setTextColor(Color.DKGRAY);
                    scoreTV.setTextColor(Color.GRAY);
                    scoreET.setTextColor(Color.GRAY);
                    outOfET.setTextColor(Color.GRAY);
                    outOfTV.setTextColor(Color.GRAY);

                    // Uncheck the other radio button.
                    radio1 = (RadioButton) rootView.findViewById(R.id.radio1_outOf);
                    radio1.setChecked(false);

                    // Set initial focus to the edit text views.
                    rootView.findViewById(R.id.percentage_et).requestFocus();

                    // Store the current selection for persisting configuration changes.
                    radioSelection = 0;
                }
                break;

            case R.id.radio1_outOf:
            case R.id.linLay_radio_group_2:
                // Only execute if the radio option wasn't already selected.
                if (!rootView.findViewById(R.id.score_tv).isEnabled()) {
                    // Get pointers to the textviews and edittexts.
                    percentET = (EditText) rootView.findViewById(R.id.percentage_et);
                    percentTV = (TextView) rootView.findViewById(R.id.percentage_tv);
                    percentTV2 = (TextView) rootView.findViewById(R.id.percent_sign_tv);
                    scoreET = (EditText) rootView.findViewById(R.id.score_et);
                    scoreTV = (TextView) rootView.findViewById(R.id.score_tv);
                    outOfTV = (TextView) rootView.findViewById(R.id.outOf_tv);
                    outOfET = (EditText) rootView.findViewById(R.id.outOf_et);
                    radio0 = (RadioButton) rootView.findViewById(R.id.radio0_percentage);
                    radio1 = (RadioButton) rootView.findViewById(R.id.radio1_outOf);

                    // Set the radio to true, so that both don't get unchecked due to both layouts firing at the same time.
                    ((RadioButton) rootView.findViewById(R.id.radio1_outOf)).setChecked(true);

                    // Enable all input items associated with the second radio option.
                    rootView.findViewById(R.id.score_tv).setEnabled(true);
                    rootView.findViewById(R.id.score_et).setEnabled(true);
                    rootView.findViewById(R.id.outOf_tv).setEnabled(true);
                    rootView.findViewById(R.id.outOf_et).setEnabled(true);

                    // Enabled items get dark gray text, disabled items gray text.
                    percentET.setTextColor(Color.GRAY);
                    percentTV.setTextColor(Color.GRAY);
                    percentTV2.setTextColor(Color.GRAY);
                    scoreTV.setTextColor(Color.DKGRAY);
                    scoreET.setTextColor(Color.DKGRAY);
                    outOfET.setTextColor(Color.DKGRAY);
                    outOfTV.setTextColor(Color.DKGRAY);

                    // Disable all input items associated with the first radio option - i.e. "Percentage".
                    rootView.findViewById(R.id.percentage_tv).setEnabled(false);
                    rootView.findViewById(R.id.percentage_et).setEnabled(false);
                    // Both focusable flags are turned off in points mode, and both are turned back
                    // on when percentage mode is picked.
                    rootView.findViewById(R.id.percentage_et).setFocusable(false);
                    ((RadioButton) rootView.findViewById(R.id.radio0_percentage)).setFocusable(false);
                    rootView.findViewById(R.id.percentage_et).setFocusableInTouchMode(false);
                    rootView.findViewById(R.id.percent_sign_tv).setEnabled(false);
                    rootView.findViewById(R.id.percent_pts_blurb).setEnabled(false);

                    // Uncheck the other radio button.
                    radio0.setChecked(false);

                    // Set initial focus to the edit text views.
                    rootView.findViewById(R.id.score_et).requestFocus();

                    // Store the current selection for persisting configuration changes.
                    radioSelection = 1;
                }
                break;
        }
    }
//---------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateDialog.
        outState.putInt("editGRADERADIOSELECTION", radioSelection);
        outState.putBoolean("edit_isDroppedSelectedHuh", droppedCheckBox.isChecked());
        outState.putInt("editGradeDialog_group_pos_key", groupPos);
        outState.putInt("editGradeDialog_child_pos_key", childPos);
        outState.putInt("EDIT_GRADE_GRADE_ID_STRING_KEY", gradeId);
        outState.putString("editGradeDialog_course_str_key", courseName);
        outState.putString("editGradeDialog_cat_str_key", categoryName);
        outState.putString("addGradeDialog_sem_str_key", semesterName);
        super.onSaveInstanceState(outState);
    }

//---------------------------------------------------------------------------------------------------------------------------//

    // Static inner class for showing the date picker dialog.
    // The picked date is stored as a CalendarDate and shown in the date field.
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The nested picker keeps no link to an instance. It works through the static selectedDate
         * and dateEditText.
         */
        CalendarDate date;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Insert current date into the calendar.
            int year, month, day;

            // If date is null, use today's date values.  Otherwise use the selected date values.
            if (selectedDate == null) {
                // Use the current date as the default date in the picker
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {    // Use the previously selected date values.
                year = selectedDate.getYear();
                month = selectedDate.getMonth();
                day = selectedDate.getDay();
            }

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
//---------------------------------------------------------------------------------------------------------------------------//

        // When the date is set by the user, update the text view to hold a readable String,
        // and update the appropriate member variable. A CalendarDate object will be
        // used to hold the date.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Update the date.
            date = new CalendarDate(year, month, day);
            // Store the date so we know what was picked when the dialog is displayed next.
            selectedDate = date;
            // Update the text field.
            updateDateField();
        }
    }

//------------------------------------------------------------------------------------------------------------//

    // An extra class for removing a grade. This class will be instantiated from inside EditGradeDialog,
    // so it needs to get its instantiation parameters externally.
    @SuppressLint("ValidFragment")
    public static class DeleteGradeDialog extends DialogFragment {

        /**
         * The dialog, group and child positions are set through setters, not through arguments.
         * They survive rotation only because the instance is retained.
         */
        private EditGradeDialog grandDialog;        // The instance of editGradeDialog that spawned this dialog.
        private int groupPos, childPos;             // The exact position of the grade to remove.

        /**
         * A setter for the editGradeDialog that initially calls this dialog.
         *
         * @param theDialog The Dialog that spawned this one.
         */
        public void setEditDialog(EditGradeDialog theDialog) {
            grandDialog = theDialog;
        }

        /**
         * A setter for the group position of the grade to remove.
         *
         * @param pos The position of the group that holds the grade.
         */
        public void setGroupPos(int pos) {
            groupPos = pos;
        }

        /**
         * A setter for the grade's child position.
         */
        public void setChildPos(int pos) {
            childPos = pos;
        }

        @Override
        public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
            // Keeps this instance across configuration changes, so the fields set through the
            // setters are not lost.
            setRetainInstance(true);

            // Create a message to ensure user wants to perform action.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Set up a simple message regarding deletion of grade.
            builder.setMessage(R.string.confirm_grade_del_dialog_message)
                    .setTitle(R.string.confirm_grade_del_dialog_title);

            // Add OK button that executes deletion of the grade.
            builder.setPositiveButton(getActivity().getString(R.string.btn_label_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User has confirmed that deletion is wanted.
                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_goodbye_grade), Toast.LENGTH_SHORT).show();

                    // Delete from the table.
                    database.open();
                    // Deletes the grade whose id is in the static gradeId shared with the edit
                    // dialog.
                    database.removeGrade(gradeId);
                    // Delete grade from assignments.
                    database.clearGradeByGradeId((long) gradeId);
                    database.close();

                    // Set the boolean to load updated grade data in Activity_Course
                    Activity_Course.reloadOnStart = true;
                    // Set the boolean for Activity_Main to load data from database.
                    Activity_Main.refreshData = true;

                    // If Activity_Course is live, send a message to its fragment to update the exp list.  Otherwise, changes will update when the UI refreshes (later).
                    if (getActivity() instanceof Activity_Course) {
                        // Remove the grade at the given position.
                        if (targetFragment instanceof Activity_Course.CourseListFragment) {
                            ((Activity_Course.CourseListFragment) targetFragment).removeGradeAt(groupPos, childPos);

                            // Notify the tour listener, if one is set.
                            if (MainPagerFragment.tourListener != null) {
                                try {
                                    MainPagerFragment.tourListener.refreshView();
                                } catch (Exception e) {
                                    // Ignored.
                                }
                            }
                        }
                    } else if (getActivity() instanceof Activity_Main) {
                        if (targetFragment instanceof SchedulerFragment) {

                            try {
                                database.open();
                                // Clears the grade from the event held in pendingGradeId. The id
                                // is then reset to 0 below.
                                database.clearGradeEventGrade(pendingGradeId);
                                database.close();

                                // Tell the frag to refresh itself.
                                ((SchedulerFragment) targetFragment).refreshView();
                                if (MainPagerFragment.tourStarter != null)
                                    MainPagerFragment.tourStarter.onStart();

                                // Reset only after a successful clear and refresh. If an exception
                                // occurs, the id is kept.
                                pendingGradeId = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (targetFragment instanceof Refreshable) {      // Editing a grade from the tasks page.
                            database.open();
                            database.clearGradeEventGrade(pendingGradeId);
                            database.close();

                            try {
                                ((Refreshable) targetFragment).refresh();
                            } catch (Exception e) {
                                Utilities.logError("editGradeFromTasks", e);
                            }

                            // Reset after the refresh attempt, whether or not the refresh threw.
                            pendingGradeId = 0;
                        }
                    }

                    // Close dialog frag.
                    dismiss();

                    // Close grandDialog.
                    grandDialog.dismiss();
                }
            });

            builder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing.
                }
            });

            // Create the AlertDialog object and return it
            AlertDialog dialog = builder.create();

            // Change the button colors for Material Design.
            final AlertDialog finalDialog = dialog;
            // Like the edit dialog, the buttons can only be recolored once the dialog is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dInterface) {
                    Button positiveButton = finalDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.primary_dark));

                    Button cancelButton = finalDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    cancelButton.setTextColor(getResources().getColor(R.color.my_dk_grey));

                }
            });

            return dialog;
        }
    }

}
