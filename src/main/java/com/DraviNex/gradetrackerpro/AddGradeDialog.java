/*
 * Shows a dialog that records one new grade in a category, entered either as a percentage or as a
 * score out of a total, along with a date, a note and a dropped flag. onCreateDialog loads the
 * category from GradeDatabase, fills in a numbered title and a date, picks the input mode from the
 * category's by-points flag, and wires the listeners through attachListeners. Each edit runs
 * validateInput, which sets inputValid, and the Save button calls createNewGrade only when that
 * flag is true. createNewGrade writes the row, then updates the target fragment if it is one of
 * three known kinds. The chosen date lives in static fields shared with the nested
 * DatePickerFragment.
 */
package com.DraviNex.gradetrackerpro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddGradeDialog extends DialogFragment {

    /**
     * Runs validateInput on every text change in the title, percentage, score and out-of fields it
     * is attached to in attachListeners, so inputValid keeps pace with the current text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateInput();
        }
        public void afterTextChanged(Editable s) {}
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    };

    /**
     * The category the new grade goes into; if no caller sets it, onCreateDialog loads it by
     * curCatId. Its getGradeId serves as the category id for the by-points lookup, the weight
     * lookup and the insert.
     */
    public Grade2 grade;
    /**
     * Passed unchanged as the categoryId argument of insertGrade, and saved and restored under the
     * course id key.
     */
    public int categoryId;
    View dialogView;
    /**
     * Static, so all instances share one GradeDatabase. Each method opens it before use and closes
     * it afterwards.
     */
    static GradeDatabase database;
    float widthDp;
    public boolean pendingFlag = false;

    /**
     * Set only by validateInput. It is true when the title and the fields of the active mode are
     * non-empty. Text that is not a number can still pass here and is caught in createNewGrade.
     */
    private boolean inputValid = false;

    /**
     * 0 means percentage mode and 1 means score-out-of mode, both set by onInputRadioSelect; the
     * starting value 99 matches neither. It is saved across recreation so the same mode comes
     * back.
     */
    public int radioSelection = 99;
    /**
     * When true, onInputRadioSelect reapplies a mode even if its label is already enabled.
     */
    public boolean forceRadioSelect = false;
    /**
     * Static, set by the one-argument setTargetFragment and kept apart from the framework's own
     * target. createNewGrade checks its type to decide what to update after saving.
     */
    static Fragment targetFragment;
    /**
     * Row position handed to CourseListFragment.addGrade; restored as -1 when it is missing from
     * saved state.
     */
    int groupPos;
    /**
     * Date to start from when no date has been picked yet; if it is null, today is used.
     */
    Calendar presetDate = null;
    /**
     * Id of the event that the scheduler and Refreshable paths link to the new grade's id; those
     * paths reset it to 0 afterwards.
     */
    public static long lastEventId;

    AlertDialog.Builder dialogBuilder;
    public void setGroupPos(int x){groupPos = x;}

    public void setCategoryId(int x){this.categoryId = x;}
    public void setGrade(Grade2 g){this.grade=g;}
    public void setCurCatId(int x){curCatId = x;}
    public void setPresetDate(Calendar x){
        presetDate = x;
    }
    public void setTargetFragment(Fragment f){targetFragment = f;}
    /**
     * Category id used to load grade when setGrade was not called, and to count existing grades
     * for the default title; restored as -1 when missing.
     */
    int curCatId;

    /**
     * Static, so DatePickerFragment can read and set it. It also outlives the dialog, so a later
     * dialog reuses the last picked date instead of today or presetDate.
     */
    public static CalendarDate selectedDate = null;
    /**
     * Static because the static refreshDateField writes to it; it points at the field of the
     * dialog created most recently.
     */
    private static EditText dateField;
    /**
     * Filled only from saved state here. courseName and semesterName make up the semester header
     * as "course, semester".
     */
    String courseName;
    String catName;
    String semesterName;
    CheckBox droppedCheckBox;

    /**
     * Order matters here. Saved state is restored first so that curCatId is known for the database
     * read, and isByPoints must be known before the mode, the blurb and the focus are set.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_grade, null);
        droppedCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_is_dropped);
        // On recreation, reads back the ids, names, mode and dropped flag under the keys written
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            curCatId = savedInstanceState.getInt("addGradeDialog_cur_cat_id", -1);
            categoryId = savedInstanceState.getInt("addGradeDialog_course_id_key");
            groupPos = savedInstanceState.getInt("addGradeDialog_group_pos_key", -1);
            courseName = savedInstanceState.getString("addGradeDialog_course_str_key");
            catName = savedInstanceState.getString("addGradeDialog_cat_str_key");
            semesterName = savedInstanceState.getString("addGradeDialog_sem_str_key");
            radioSelection = savedInstanceState.getInt("ADDGRADERADIOSELECTION");
            // Reapplies the saved mode. Any value other than 0 or 1, such as 99, applies none at
            // this point.
            if (radioSelection == 0)
                onInputRadioSelect(dialogView.findViewById(R.id.radio0_percentage));
            if (radioSelection == 1)
                onInputRadioSelect(dialogView.findViewById(R.id.radio1_outOf));
            droppedCheckBox.setChecked(savedInstanceState.getBoolean("isDroppedSelectedHuh"));
        }
        // The database is opened once for the three lookups and closed right after them.
        database = new GradeDatabase(getActivity());
        database.open();
        if (grade == null) grade = database.getCategory(curCatId);
        // x becomes the next grade number for the default title. With 3 grades in a category
        // titled Quiz, x is 4 and the title is "Quiz 4".
        int x = database.countAllGrades(curCatId);
        x++;
        boolean isByPoints = database.isCategoryByPoints(grade.getGradeId());
        database.close();
        dateField = (EditText) dialogView.findViewById(R.id.grade_date);
        // No date picked yet, so the dialog starts from presetDate or today; otherwise it keeps
        // the date picked before.
        if (AddGradeDialog.selectedDate == null) {
            CalendarDate cd;
            if (presetDate != null){
                // The month is passed as Calendar gives it, zero-based, which is the same form
                // DatePickerDialog takes and returns.
                cd = new CalendarDate(presetDate.get(Calendar.YEAR), presetDate.get(Calendar.MONTH), presetDate.get(Calendar.DAY_OF_MONTH));
            }else{
                cd = new CalendarDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH) );
            }
            dateField.setText(cd.getDateString());
            AddGradeDialog.selectedDate = cd;
        } else {
            dateField.setText(selectedDate.getDateString());
        }
        // For a new dialog, the mode follows the category's by-points flag.
        if(savedInstanceState == null) {
            if (isByPoints)onInputRadioSelect(dialogView.findViewById(R.id.radio1_outOf));
            else onInputRadioSelect(dialogView.findViewById(R.id.radio0_percentage));
        }
        TextView courseTV = (TextView) dialogView.findViewById(R.id.course_header);
        courseTV.setText(grade.getTitle());
        TextView semesterTV = (TextView) dialogView.findViewById(R.id.semester_header);
        semesterTV.setText("" + courseName + ", " + semesterName);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Width in dp is pixels divided by density. 1080 px at density 3.0 gives 360 dp, which
        // hides the blurb; 1440 px at 3.5 gives about 411 dp, which shows it.
        float density  = getResources().getDisplayMetrics().density;
        int heightPixels = outMetrics.heightPixels;
        widthDp = outMetrics.widthPixels / density;

        if (widthDp <= 360) {
            dialogView.findViewById(R.id.percent_pts_blurb).setVisibility(View.GONE);
        }else{
            // INVISIBLE, unlike GONE, keeps the blurb's space in the layout.
            if (isByPoints)dialogView.findViewById(R.id.percent_pts_blurb).setVisibility(View.VISIBLE);
            else dialogView.findViewById(R.id.percent_pts_blurb).setVisibility(View.INVISIBLE);
        }
        droppedCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_is_dropped);
        String title = grade.getTitle() + " " + x;
        EditText titleET = (EditText)dialogView.findViewById(R.id.grade_title);
        titleET.setText(title);

        // Puts the cursor after the filled-in title; an out-of-range index is ignored.
        try {
            titleET.setSelection(titleET.getText().length());
        }catch (IndexOutOfBoundsException e){}
        EditText percentageET = (EditText) dialogView.findViewById(R.id.percentage_et);

        ((EditText)dialogView.findViewById(R.id.grade_title)).requestFocus();

        attachListeners();
        dialogBuilder.setView(dialogView);

        // This handler is left empty, because a handler given to the builder closes the dialog
        // after every click, even on invalid input. The real save handler is attached in onShow.
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_save_grade),
                new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            // The click is handled in the show listener below.
                    }
                }
        );
        dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
        final AlertDialog dialog = dialogBuilder.create();

        // The show listener is only added while the fragment is attached, since onShow uses
        // getResources.
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface d) {
                    try {
                        // The buttons exist only once the dialog is shown, so they are styled
                        // here. Replacing the positive button's click listener keeps the dialog
                        // open when input is invalid, and createNewGrade dismisses it on success.
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setTextColor(getResources().getColor(R.color.primary_dark));
                        Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        c.setTextColor(getResources().getColor(R.color.my_dk_grey));
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (inputValid) {
                                    createNewGrade(v);
                                }else{
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_enter_valid_title_and_score), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }catch (IllegalStateException e){
                        // The failure is logged and the dialog still appears.
                        Log.e("AddCourse", e.getMessage());
                    }
                }
            });
        }
        // Focus the score input and show the keyboard.
        if (savedInstanceState == null) {
            // The repeated onInputRadioSelect call returns at once when the mode is already
            // active, unless forceRadioSelect is set. SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the
            // keyboard together with the dialog.
            if (isByPoints) {
                onInputRadioSelect(dialogView.findViewById(R.id.radio1_outOf));
                ((EditText) dialogView.findViewById(R.id.score_et)).requestFocus();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            } else {
                onInputRadioSelect(dialogView.findViewById(R.id.radio0_percentage));
                ((EditText) dialogView.findViewById(R.id.percentage_et)).requestFocus();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        return dialog;
    }

    /**
     * Needs dialogView and the static dateField, so it must run after onCreateDialog has assigned
     * both.
     */
    public void attachListeners() {
        RadioButton percentageRB = (RadioButton) dialogView.findViewById(R.id.radio0_percentage);
        RadioButton fractionRB = (RadioButton) dialogView.findViewById(R.id.radio1_outOf);
        EditText title = (EditText) dialogView.findViewById(R.id.grade_title);
        EditText percentage_et = (EditText) dialogView.findViewById(R.id.percentage_et);
        EditText score_et = (EditText) dialogView.findViewById(R.id.score_et);
        EditText outof_et = (EditText) dialogView.findViewById(R.id.outof_et);
        LinearLayout radioGroup1 = (LinearLayout) dialogView.findViewById(R.id.linLay_radio_group_1);
        LinearLayout radioGroup2 = (LinearLayout) dialogView.findViewById(R.id.linLay_radio_group_2);
        title.addTextChangedListener(textWatcher);
        score_et.addTextChangedListener(textWatcher);
        outof_et.addTextChangedListener(textWatcher);
        percentage_et.addTextChangedListener(textWatcher);

        // Each of the three number fields asks for the soft keyboard as soon as it gains focus.
        percentage_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        score_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        outof_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // The radio buttons and the rows around them all switch the mode and then revalidate,
        // because which fields count depends on the mode.
        percentageRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);
                validateInput();
            }
        });

        fractionRB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);
                validateInput();
            }
        });

        radioGroup1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);
                validateInput();
            }
        });

        radioGroup2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);
                validateInput();
            }
        });

        // Opens DatePickerFragment, which writes its pick back through selectedDate and
        // refreshDateField.
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment d = new DatePickerFragment();
                d.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

    }

    /**
     * True for any text Double.parseDouble accepts, for example "45", " 4.5 ", "1e2" or "NaN";
     * false when it throws NumberFormatException.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Static nested class, so the framework can recreate it without an outer instance. It reaches
     * the dialog only through the static selectedDate and refreshDateField.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        CalendarDate d;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;

            // Opens on the last picked date, or on today if there is none.
            if (AddGradeDialog.selectedDate == null) {
                final Calendar c = Calendar.getInstance();
                 year = c.get(Calendar.YEAR);
                 month = c.get(Calendar.MONTH);
                 day = c.get(Calendar.DAY_OF_MONTH);
            }else {
                CalendarDate t = AddGradeDialog.selectedDate;
                 year = t.getYear();
                 month = t.getMonth();
                 day = t.getDay();
            }

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
        /**
         * Stores the pick both in d and in the shared selectedDate, then rewrites the date field's
         * text.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            d = new CalendarDate(year, month, day);
            selectedDate = d;
            AddGradeDialog.refreshDateField();
        }
    }

    /**
     * Updates whichever dialog last set dateField, and needs selectedDate to be non-null.
     */
    public static void refreshDateField(){

        dateField.setText(selectedDate.getDateString());
    }

    /**
     * Reads the inputs, checks that the numbers parse, inserts one grade row, and then updates
     * whatever opened the dialog. Every path that opens the database closes it before it returns
     * or moves on.
     */
    public void createNewGrade(View view) {

        if (dialogView == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.something_wrong_refreshing_course_screen), Toast.LENGTH_LONG).show();
            dismiss();
        }

        System.out.println("Starting createNewGrade method");

        // Hides the keyboard on the host activity's window while saving.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        EditText entry = (EditText) dialogView.findViewById(R.id.grade_title);
        EditText note = (EditText) dialogView.findViewById(R.id.add_grade_note_et);
        // Main inputs
        final String gradeTitle = entry.getText().toString();
        int categoryId = this.categoryId;
        final int gradeId = grade.getGradeId();
        String CourseName = grade.getTitle();

        database.open();
        // The category's weight is stored with the grade.
        double weight = database.getCategoryWeight(gradeId);
        // Both the date string and the time string come from the shared selectedDate.
        String date = selectedDate.getDateString();
        String time = selectedDate.getTimeString();
        String notes = note.getText().toString();
        final boolean dropped = droppedCheckBox.isChecked();
        // Percentage mode stores the value over 100.0, so 87.5 is inserted as 87.5 out of 100.
        if (((RadioButton) dialogView.findViewById(R.id.radio0_percentage)).isChecked()){
            if (!isNumeric(((EditText) dialogView.findViewById(R.id.percentage_et)).getText().toString())){
                Toast.makeText(getActivity(), R.string.toast_enter_valid_number, Toast.LENGTH_SHORT).show();
                database.close();
                return;
            }
            final double percentage = Double.parseDouble(((EditText) dialogView.findViewById(R.id.percentage_et)).getText().toString());
            database.insertGrade(gradeTitle, categoryId, gradeId, CourseName, percentage, 100.0, weight, date, time, notes, dropped);
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Grade_Mode", "Percent_Grade_Mode");
            FlurryAgent.logEvent("New_Grade_Saved", articleParams);
        } else {
            // Score mode needs both numbers; 45 out of 50 is inserted as 45 and 50.
            if (!isNumeric(((EditText) dialogView.findViewById(R.id.score_et)).getText().toString()) || !isNumeric(((EditText) dialogView.findViewById(R.id.outof_et)).getText().toString())) {
                Toast.makeText(getActivity(), R.string.please_enter_valid_number, Toast.LENGTH_SHORT).show();
                database.close();
                return;
            }
            final double score = Double.parseDouble(((EditText) dialogView.findViewById(R.id.score_et)).getText().toString());
            final double outof = Double.parseDouble(((EditText) dialogView.findViewById(R.id.outof_et)).getText().toString());
            database.insertGrade(gradeTitle, categoryId, gradeId, CourseName, score, outof, weight, date, time, notes, dropped);
            Map<String, String> articleParams = new HashMap<>();
            articleParams.put("Grade_Mode", "Fraction_Grade_Mode");
            FlurryAgent.logEvent("New_Grade_Saved", articleParams);
        }
        Grade g;
        // Reads back the row just inserted so its id and data can be handed on.
        g = database.getLatestGrade();
        database.close();
        BackupManager mgr = new BackupManager(getActivity());
        // Tells the Android backup service that app data changed, so a backup pass gets scheduled.
        mgr.dataChanged();
        showConfirmation();
        // Static flags that make those screens reload their data next time they start.
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        // Only the first matching branch runs. A course list adds the grade at groupPos, and only
        // when hosted in Activity_Course. A scheduler or Refreshable target has lastEventId
        // completed with the new grade's id, is refreshed, and then lastEventId is reset to 0.
        if(targetFragment instanceof Activity_Course.CourseListFragment){
            if (getActivity() instanceof Activity_Course)((Activity_Course.CourseListFragment)targetFragment).addGrade(groupPos, g);
        }else if(targetFragment instanceof SchedulerFragment){
            System.out.println("Grade Event ID is surely " + lastEventId);
            database.open();
            database.completeGradeEvent(lastEventId, g.getId());
            database.close();
            ((SchedulerFragment)targetFragment).refreshView();
            // Starts the tour only when hosted in Activity_Main and a tour starter exists.
            if (getActivity() instanceof Activity_Main)if(MainPagerFragment.tourStarter != null)MainPagerFragment.tourStarter.onStart();
            lastEventId = 0;
        }else if (targetFragment instanceof Refreshable){
            database.open();
            database.completeGradeEvent(lastEventId, g.getId());
            database.close();
            // Refresh errors are logged instead of thrown, so the dialog still dismisses.
            try {
                ((Refreshable)targetFragment).refresh();
            }catch (Exception e){
                Utilities.logError("addGradeFromTasks", e);
            }
            lastEventId = 0;
        }
        dismiss();
    }

    /**
     * Reads the title from the latest grade row, so it must run after the insert for the toast to
     * name the grade just saved.
     */
    public void showConfirmation() {
        database.open();
        String title = database.getLatestGradeTitle();
        Toast.makeText(getActivity(), getString(R.string.add_grade_confirmation) + " " + title, Toast.LENGTH_SHORT).show();
        database.close();
    }

    /**
     * Only checks for empty text in the fields of the active mode. For example, in score mode, the
     * title "Quiz 4", the score "45" and an empty out-of field give false.
     */
    private void validateInput() {

        Button btn = (Button) dialogView.findViewById(R.id.add_grade_btn);
        String title = ((EditText)dialogView.findViewById(R.id.grade_title)).getText().toString();
        if (((RadioButton) dialogView.findViewById(R.id.radio0_percentage)).isChecked()) {
            String score = ((EditText) dialogView.findViewById(R.id.percentage_et)).getText().toString();
            if (score.isEmpty() || title.isEmpty()) {
                inputValid = false;

            }else {inputValid = true;}
        }else {
            String score = ((EditText) dialogView.findViewById(R.id.score_et)).getText().toString();
            String outof = ((EditText) dialogView.findViewById(R.id.outof_et)).getText().toString();

            if (score.isEmpty() || outof.isEmpty() || title.isEmpty()) {
                inputValid = false;

            }else {
                inputValid = true;

            }
        }

    }

    /**
     * Switches between percentage and score-out-of input. It enables and darkens the active
     * fields, greys out the others, checks one radio and clears the other. Each radio and its
     * surrounding row share a case. A mode is skipped when its label is already enabled, unless
     * forceRadioSelect is set.
     */
    public void onInputRadioSelect(View v){
        switch (v.getId()) {
            case R.id.linLay_radio_group_1:
            case R.id.radio0_percentage:
                if (dialogView.findViewById(R.id.percentage_tv).isEnabled() && !forceRadioSelect) break;
                EditText percentage = (EditText) dialogView.findViewById(R.id.percentage_et);
                TextView percentage_tv = (TextView) dialogView.findViewById(R.id.percentage_tv);
                TextView percent_sign_tv = (TextView) dialogView.findViewById(R.id.percent_sign_tv);
                EditText score_et = (EditText) dialogView.findViewById(R.id.score_et);
                TextView score_tv = (TextView) dialogView.findViewById(R.id.score_tv);
                TextView outof_tv = (TextView) dialogView.findViewById(R.id.outOf_tv);
                EditText outof_et = (EditText) dialogView.findViewById(R.id.outof_et);
                RadioButton radio0 = (RadioButton) dialogView.findViewById(R.id.radio0_percentage);
                RadioButton radio1 = (RadioButton) dialogView.findViewById(R.id.radio1_outOf);

                radio0.setChecked(true);
                percentage_tv.setEnabled(true);
                percentage.setEnabled(true);
                percentage.setFocusable(true);
                percentage.setFocusableInTouchMode(true);
                radio0.setFocusable(true);
                percent_sign_tv.setEnabled(true);
                dialogView.findViewById(R.id.percent_pts_blurb).setEnabled(true);

                score_tv.setEnabled(false);
                score_et.setEnabled(false);
                outof_tv.setEnabled(false);
                outof_et.setEnabled(false);

                percentage.setTextColor(Color.DKGRAY);
                percentage_tv.setTextColor(Color.DKGRAY);
                percent_sign_tv.setTextColor(Color.DKGRAY);
                score_tv.setTextColor(Color.GRAY);
                score_et.setTextColor(Color.GRAY);
                outof_et.setTextColor(Color.GRAY);
                outof_tv.setTextColor(Color.GRAY);

                // Starts a timed analytics event, which the score branch ends.
                FlurryAgent.logEvent("percentage_selected", true);


                radio1.setChecked(false);
                EditText f = (EditText) dialogView.findViewById(R.id.percentage_et);
                ((EditText) dialogView.findViewById(R.id.percentage_et)).requestFocus();
                // Recorded so that onSaveInstanceState can restore the mode.
                radioSelection = 0;
                break;
            case R.id.linLay_radio_group_2:
            case R.id.radio1_outOf:
                if (dialogView.findViewById(R.id.score_tv).isEnabled() && !forceRadioSelect) break;
                percentage = (EditText) dialogView.findViewById(R.id.percentage_et);
                percentage_tv = (TextView) dialogView.findViewById(R.id.percentage_tv);
                percent_sign_tv = (TextView) dialogView.findViewById(R.id.percent_sign_tv);
                score_et = (EditText) dialogView.findViewById(R.id.score_et);
                score_tv = (TextView) dialogView.findViewById(R.id.score_tv);
                outof_tv = (TextView) dialogView.findViewById(R.id.outOf_tv);
                outof_et = (EditText) dialogView.findViewById(R.id.outof_et);
                radio0 = (RadioButton) dialogView.findViewById(R.id.radio0_percentage);
                radio1 = (RadioButton) dialogView.findViewById(R.id.radio1_outOf);

                radio1.setChecked(true);
                dialogView.findViewById(R.id.score_tv).setEnabled(true);
                dialogView.findViewById(R.id.score_et).setEnabled(true);
                dialogView.findViewById(R.id.outOf_tv).setEnabled(true);
                dialogView.findViewById(R.id.outof_et).setEnabled(true);

                percentage.setTextColor(Color.GRAY);
                percentage_tv.setTextColor(Color.GRAY);
                percent_sign_tv.setTextColor(Color.GRAY);
                score_tv.setTextColor(Color.DKGRAY);
                score_et.setTextColor(Color.DKGRAY);
                outof_et.setTextColor(Color.DKGRAY);
                outof_tv.setTextColor(Color.DKGRAY);

                // Ends the timed event started by the percentage branch.
                FlurryAgent.endTimedEvent("percentage_selected");

                // The percentage field and its radio also lose focusability, so focus cannot land
                // on the disabled side.
                dialogView.findViewById(R.id.percentage_tv).setEnabled(false);
                dialogView.findViewById(R.id.percentage_et).setEnabled(false);
                dialogView.findViewById(R.id.percentage_et).setFocusable(false);
                ((RadioButton) dialogView.findViewById(R.id.radio0_percentage)).setFocusable(false);
                ((RadioButton) dialogView.findViewById(R.id.radio0_percentage)).setFocusableInTouchMode(false);
                dialogView.findViewById(R.id.percent_sign_tv).setEnabled(false);
                dialogView.findViewById(R.id.percent_pts_blurb).setEnabled(false);
                radio0.setChecked(false);
                f = (EditText) dialogView.findViewById(R.id.score_et);
                ((EditText) dialogView.findViewById(R.id.score_et)).requestFocus();
                radioSelection = 1;

        }
    }

    /**
     * The keys must match those read in onCreateDialog. droppedCheckBox must already be assigned,
     * which onCreateDialog does.
     */
    @Override
    public void onSaveInstanceState(Bundle oldInstanceState){
        oldInstanceState.putInt("ADDGRADERADIOSELECTION", radioSelection);
        oldInstanceState.putBoolean("isDroppedSelectedHuh", droppedCheckBox.isChecked());
        oldInstanceState.putInt("addGradeDialog_cur_cat_id", curCatId);
        oldInstanceState.putInt("addGradeDialog_course_id_key", categoryId);
        oldInstanceState.putInt("addGradeDialog_group_pos_key", groupPos);
        oldInstanceState.putString("addGradeDialog_course_str_key", courseName);
        oldInstanceState.putString("addGradeDialog_cat_str_key", catName);
        oldInstanceState.putString("addGradeDialog_sem_str_key", semesterName);
        super.onSaveInstanceState(oldInstanceState);
    }

    @Override
    public void onResume(){super.onResume();}
}
