/*
 * Implements a grade calculator screen that either finds the score needed on one new assignment to
 * reach a target course grade, or predicts the course grade a given new score would produce. The
 * course spinner is filled from the database plus a trailing 'No course' entry, and the category
 * spinner is reloaded whenever a real course is picked. Text fields hold the manual grade, weight,
 * target, predicted score and possible points. Spinner changes, radio clicks and text edits lead
 * to updateCalculateButton, which enables calculation only when the fields needed by the current
 * mode are present and numeric. calculate derives a mode from the course choice and the radio
 * button, gathers data from the database or the manual fields, and passes it to showTargetResult
 * or showPredictResult, which compute and display the result.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * Retained across configuration changes (see onCreate), so the database, course list and adapters
 * survive while the views are rebuilt; view lookups all go through the static rootView.
 */
public class GradeCalcFragment extends Fragment {
    Context context;
    /**
     * Opened before and closed after each group of queries in this class rather than held open for
     * the fragment's lifetime.
     */
    GradeDatabase2 database;
    /**
     * Backs courseSpinner with the courses list; spinner position 0 is treated as nothing
     * selected, and position p is read through getItem(p - 1).
     */
    ArrayAdapter<Assignment> courseAdapter;
    /**
     * Rebuilt after each reload of categories, because loadCategories replaces the list reference
     * the adapter was built on.
     */
    ArrayAdapter<Grade2> categoryAdapter;

    Button calculateButton;
    Button resetButton;

    /**
     * Id of the course whose categories are loaded; reset sets it to 0, and the result methods
     * pass it to the database for course-wide queries.
     */
    int selectedCourseId = 0;
    /**
     * Starts at 0 and becomes 1 at the first course selection past position 0; that selection
     * skips updateCalculateButton, and every later one calls it.
     */
    int initialSelectionCount = 0;

    /**
     * Courses of the current semester with a 'No course' entry (index 9999999) appended by
     * initSpinners; courseAdapter displays this list.
     */
    ArrayList<Assignment> courses = new ArrayList<Assignment>();
    /**
     * Categories of selectedCourseId; loadCategories substitutes an empty list for a null query
     * result.
     */
    ArrayList<Grade2> categories = new ArrayList<>();

    Spinner courseSpinner ;
    Spinner categorySpinner;

    TextView categoryHeader;
    LinearLayout noCourseLayout;

    /**
     * currentGradeEdit holds the grade of everything else and currentWeightEdit the percent weight
     * of the new work; both are read only in the manual modes.
     */
    EditText currentGradeEdit ;
    EditText currentWeightEdit ;
    /**
     * targetEdit is the target percent for the target modes; predictEdit is the predicted score,
     * taken as points when the category is by points.
     */
    EditText targetEdit ;
    EditText predictEdit ;

    TextView targetInputText ;
    TextView targetResultText ;

    TextView predictInputText ;
    TextView predictResultText ;

    TextView moreInfoLink ;
    TextView detailsView ;

    ImageView pointsHelpImage ;

    RadioButton targetRadio ;
    RadioButton predictRadio ;

    LinearLayout radioGroup1 ;
    LinearLayout radioGroup2 ;
    LinearLayout targetResultLayout ;
    LinearLayout predictResultLayout ;
    /**
     * Shown only for by-points categories; while visible, updateCalculateButton requires
     * newPointsEdit to be numeric, which lets calculate parse it without a check.
     */
    LinearLayout newPointsLayout ;
    EditText newPointsEdit ;

    /**
     * Static, so it is shared by every instance of this fragment; onCreateView reassigns it each
     * time the layout is inflated.
     */
    static View rootView ;

    /**
     * Working values reset to 0.0 by initSpinners and calculate, then filled from the database or
     * the manual fields before a result is shown.
     */
    Double currentGrade ;
    Double currentWeight ;
    int mode ; //0=targetCourse, 1=targetManual, 2=predictCourse, 3=predicManual


    /* Lifecycle ************************************************************************************************************** */
    @Override
    public void onStart() {
        // initSpinners and setupListeners run before reset, so the text watchers attached here
        // already fire while reset clears the fields; reset then calls initSpinners again, so the
        // spinners are built twice on each start.
        super.onStart();

        initSpinners();
        setupListeners();

        reset(null);

        // Starts a timed analytics event; the endTimedEvent call in onStop closes it, so both must
        // use the same event name.
        FlurryAgent.logEvent("On_GradeCalc_Activity", true);
    }

    @Override
    public void onStop() {
        // Closes the timed event opened in onStart before the fragment stops.
        FlurryAgent.endTimedEvent("On_GradeCalc_Activity");

        super.onStop();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard so it is not left showing after the fragment pauses.
        Utilities.hideKeyboard(getActivity());  // Cleanup keyboard
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; fields such as database, courses and
        // the adapters persist, while onCreateView rebuilds the views and findViews rebinds them.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated against parent for its layout parameters but not attached, since the fragment
        // framework attaches the returned view itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.activity_grade_calculator, parent, false);
        context = getActivity();

        database = new GradeDatabase2(getActivity());
        database.open();

        // Loaded here so data exists before onStart; initSpinners queries the same list again and
        // appends the 'No course' entry.
        courses = database.getCoursesInCurrentSemester();
        database.close();

        // Must follow the inflation above, because every lookup in findViews reads from rootView.
        findViews();

        return rootView;
    }

    // Helpers **************************************************************************************************************************** //
    private void findViews() {
        // Caches the widgets that the listeners and calculations use; the methods below rely on
        // these fields having been set in onCreateView.
        courseSpinner = (Spinner)rootView.findViewById(R.id.spin_grade_calc_course);
        categorySpinner = (Spinner)rootView.findViewById(R.id.spin_grade_calc_cat);
        categoryHeader = (TextView)rootView.findViewById(R.id.tv_grade_calc_cat_header);
        noCourseLayout = (LinearLayout)rootView.findViewById(R.id.linlay_grade_calc_no_course);

        currentGradeEdit = (EditText)rootView.findViewById(R.id.et_grade_calc_cur_grade);
        currentWeightEdit = (EditText)rootView.findViewById(R.id.et_grade_calc_cur_weight);
        targetEdit = (EditText)rootView.findViewById(R.id.et_grade_calc_target);
        predictEdit = (EditText)rootView.findViewById(R.id.et_grade_calc_predict);

        targetInputText = (TextView)rootView.findViewById(R.id.tv_grade_calc_target_input);
        targetResultText = (TextView)rootView.findViewById(R.id.tv_grade_calc_target_result);

        predictInputText = (TextView)rootView.findViewById(R.id.tv_grade_calc_predict_input);
        predictResultText = (TextView)rootView.findViewById(R.id.tv_grade_calc_predict_result);

        moreInfoLink = (TextView)rootView.findViewById(R.id.tv_grade_calc_more_info);
        detailsView = (TextView)rootView.findViewById(R.id.tv_details);

        pointsHelpImage = (ImageView)rootView.findViewById(R.id.img_points_possible_help);

        radioGroup1 = (LinearLayout)rootView.findViewById(R.id.linlay_radio_group_1);
        radioGroup2 = (LinearLayout)rootView.findViewById(R.id.linlay_radio_group_2);
        targetResultLayout = (LinearLayout)rootView.findViewById(R.id.linlay_grade_calc_result_target);
        predictResultLayout = (LinearLayout)rootView.findViewById(R.id.linlay_grade_calc_result_predict);
        newPointsLayout = (LinearLayout)rootView.findViewById(R.id.linlay_new_grade_possible_points_area);
        newPointsEdit = (EditText)rootView.findViewById(R.id.et_new_grade_possible_points);

        targetRadio = (RadioButton)rootView.findViewById(R.id.radio0_target);
        predictRadio = (RadioButton)rootView.findViewById(R.id.radio1_predict);

        calculateButton = (Button)rootView.findViewById(R.id.btn_grade_calc_calculate);
        resetButton = (Button)rootView.findViewById(R.id.btn_grade_calc_reset);
    }


    /**
     * Rebuilds both spinners from the database: courses get a trailing 'No course' entry whichever
     * way the query returns, categories come from loadCategories for the current selectedCourseId,
     * and result views start hidden with calculation disabled. Called from onStart and at the end
     * of reset.
     */
    private void initSpinners() {
        currentGrade = 0.0;
        currentWeight = 0.0;


        database.open();
        courses = database.getCoursesInCurrentSemester();
        database.close();
        if (courses == null) {
            // If there aren't any courses, display a list with only 'No course' and disable the
            // calculate button.
            courses = new ArrayList<>();
            // Both branches append the same entry, so the course adapter always holds at least 'No
            // course'.
            courses.add(new Assignment(9999999, getString(R.string.no_course)));
        } else {
            courses.add(new Assignment(9999999, getString(R.string.no_course)));
        }

        Resources res = getResources();

        // Hide/Show or enable/disable views and buttons that should start disabled
        categoryHeader.setVisibility(View.GONE);
        // Calculation stays off until updateCalculateButton finds a complete set of inputs.
        calculateButton.setEnabled(false);
        targetResultLayout.setVisibility(View.INVISIBLE);
        predictResultLayout.setVisibility(View.INVISIBLE);
        detailsView.setVisibility(View.INVISIBLE);

        //Setup the adapters for the spinners.
        courseAdapter = new ArrayAdapter<Assignment>(getActivity(), R.layout.my_spinner_item, courses);
        courseAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        courseSpinner.setAdapter(courseAdapter);
        courseSpinner.setSelection(0);

        // Must run before the category adapter is built below, because loadCategories replaces the
        // categories reference that the adapter is given.
        loadCategories();

        // Built on the custom spinner layout, while the course listener and reset build their
        // category adapters with the platform simple_spinner_item.
        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.my_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

        categorySpinner.setAdapter(categoryAdapter);
        // Both branches select position 0, which the category listener and updateCalculateButton
        // treat as no category chosen.
        if (categoryAdapter.getCount() == 0) {
            categorySpinner.setSelection(0);    // = the 'Nothing Selected' position
        } else {
            categorySpinner.setSelection(0);
        }

        // The target label is disabled first so onInputRadioSelect sees target mode as inactive
        // and runs its branch, enabling the target inputs and disabling the predict ones; with the
        // label already enabled that branch would do nothing.
        rootView.findViewById(R.id.tv_grade_calc_target_label).setEnabled(false);

        onInputRadioSelect(rootView.findViewById(R.id.radio0_target));
    }


    /**
     * Reloads categories for selectedCourseId. clear() empties the list object the current
     * category adapter was given before the field is pointed at the new query result, so callers
     * rebuild the adapter afterwards, as initSpinners, reset and the course listener do.
     */
    public void loadCategories() {
        categories.clear();

        database.open(); // ======================================================================================DB open
        categories = database.getCategories(selectedCourseId);
        database.close(); // ======================================================================================= DB Close

        // A null query result becomes an empty list, so categories is not null after this runs.
        if (categories == null) {
            categories = new ArrayList<>();
        }
    }


    /**
     * Attaches handlers for both spinners, the radio buttons and their surrounding rows, the text
     * fields, the info links and the calculate and reset buttons.
     */
    private void setupListeners() {
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                int coursePos = courseSpinner.getSelectedItemPosition();

                // Position 0 counts as no course: the category spinner and points field are hidden
                // and the button state refreshed, without touching initialSelectionCount.
                if (coursePos == 0) {
                    categorySpinner.setVisibility(View.GONE);
                    newPointsLayout.setVisibility(View.GONE);
                    updateCalculateButton();
                    return;
                } else {
                    categorySpinner.setVisibility(View.VISIBLE);
                }

                // Position p reads adapter item p - 1; its index selects among the 5555555 entry,
                // the 'No course' entry and a real course.
                int courseIndex2 = courseAdapter.getItem(coursePos-1).getIndex();
                if ( courseIndex2 == 5555555 /*'Other Category'*/) {
                    if (initialSelectionCount == 0) {
                        initialSelectionCount++;
                    } else {
                        updateCalculateButton();
                    }
                } else if ( courseIndex2 == 9999999 /*'No course'*/) {
                    // 'No course' shows noCourseLayout and the category header, and hides the
                    // category spinner and the points field.
                    showNoCourseState();
                    if (initialSelectionCount == 0) {
                        initialSelectionCount++;
                    } else {
                        updateCalculateButton();
                    }
                } else {
                    // selectedCourseId is set before loadCategories, which queries by it; the
                    // result methods read it again later.
                    selectedCourseId = courseIndex2;
                    loadCategories();

                    // The new adapter is built on the freshly loaded list and reset to position 0;
                    // any exception from this block is ignored and the code goes on to
                    // hideNoCourseState.
                    try {
                        categoryAdapter = new ArrayAdapter<Grade2>(context, android.R.layout.simple_spinner_item, categories);
                        categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
                        categorySpinner.setAdapter(categoryAdapter);
                        categorySpinner.setSelection(0);
                    } catch (Exception e) {

                    }

                    hideNoCourseState();
                    if (initialSelectionCount == 0) {
                        initialSelectionCount++;
                    } else {
                        updateCalculateButton();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Log.e("klkl", "klkl");
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {

                // Position 0 means no category; hiding the points field stops
                // updateCalculateButton from demanding possible points.
                int catPos = categorySpinner.getSelectedItemPosition();
                if (catPos == 0) {
                    newPointsLayout.setVisibility(View.GONE);
                    updateCalculateButton();
                    return;
                } else {
                    categorySpinner.setVisibility(View.VISIBLE);
                }
                // The category is read at catPos-1, with the same offset as the course spinner. A
                // by-points category needs possible points for the new grade, so the field is shown
                // and given a default of 100.
                if (categoryAdapter.getItem(catPos-1).isByPoints()) {
                    newPointsLayout.setVisibility(View.VISIBLE);
                    newPointsEdit.setText("100");
                    newPointsEdit.requestFocus();
                } else {
                    newPointsLayout.setVisibility(View.GONE);
                }
                updateCalculateButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {


            }
        });


        // Both radio buttons and both surrounding rows call onInputRadioSelect, which switches on
        // the clicked view's id, so tapping the button or its row changes mode.
        targetRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onInputRadioSelect(v);
            }
        });

        predictRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onInputRadioSelect(v);

            }
        });

        radioGroup1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);

            }
        });

        radioGroup2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputRadioSelect(v);

            }
        });

        moreInfoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open 'More Info' dialog
                MoreInfoDialogFragment dialog = new MoreInfoDialogFragment();
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                dialog.show(fm, "MoreInfo");
            }
        });


        // One watcher serves all five fields; any edit reruns updateCalculateButton, including the
        // setText calls made by reset and by the category listener.
        currentGradeEdit.addTextChangedListener(inputWatcher);
        currentWeightEdit.addTextChangedListener(inputWatcher);
        targetEdit.addTextChangedListener(inputWatcher);
        predictEdit.addTextChangedListener(inputWatcher);
        newPointsEdit.addTextChangedListener(inputWatcher);

        // Opens a dialog listing the factors the calculation considers; its OK button only closes
        // it.
        detailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setMessage(R.string.grade_calc_dialog_factors_considered);
                dialogBuilder.setPositiveButton(R.string.btn_label_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                // Show the pop-up
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });

        pointsHelpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.toast_grade_calc_points_prompt, Toast.LENGTH_SHORT).show();
            }
        });


        // Calculation is only reachable once updateCalculateButton has approved the inputs, which
        // calculate relies on when it parses text without checks.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calculate(v);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset(v);
            }
        });

    }

    /**
     * Used for the 'No course' choice; the category spinner is made INVISIBLE rather than GONE, so
     * it keeps its space in the layout.
     */
    public void showNoCourseState() {
        categoryHeader.setVisibility(View.VISIBLE);
        categorySpinner.setVisibility(View.INVISIBLE);
        noCourseLayout.setVisibility(View.VISIBLE);
        newPointsLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses showNoCourseState except for newPointsLayout, which the category listener controls.
     */
    public void hideNoCourseState() {
        categoryHeader.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.VISIBLE);
        noCourseLayout.setVisibility(View.GONE);
    }

    /**
     * Each branch acts only when its label is disabled, meaning that mode is not yet active; it
     * then checks its own radio button, enables its label and field, and disables and unchecks the
     * other pair, so one mode is active at a time. updateCalculateButton runs after any click
     * because the required field changes with the mode.
     */
    public void onInputRadioSelect(View v){
        // Check which radio button was clicked
        switch(v.getId()) {
            case R.id.linlay_radio_group_1:
            case R.id.radio0_target:
                if (!rootView.findViewById(R.id.tv_grade_calc_target_label).isEnabled()) {
                    ((RadioButton)rootView.findViewById(R.id.radio0_target)).setChecked(true);

                    rootView.findViewById(R.id.tv_grade_calc_target_label).setEnabled(true);
                    rootView.findViewById(R.id.et_grade_calc_target).setEnabled(true);
                    rootView.findViewById(R.id.tv_grade_calc_predict_label).setEnabled(false);
                    rootView.findViewById(R.id.et_grade_calc_predict).setEnabled(false);

                    ((RadioButton)rootView.findViewById(R.id.radio1_predict)).setChecked(false);
                }
                break;

            case R.id.linlay_radio_group_2:
            case R.id.radio1_predict:

                if (!rootView.findViewById(R.id.tv_grade_calc_predict_label).isEnabled()) {
                    ((RadioButton)rootView.findViewById(R.id.radio1_predict)).setChecked(true);

                    rootView.findViewById(R.id.tv_grade_calc_predict_label).setEnabled(true);
                    rootView.findViewById(R.id.et_grade_calc_predict).setEnabled(true);
                    rootView.findViewById(R.id.tv_grade_calc_target_label).setEnabled(false);
                    rootView.findViewById(R.id.et_grade_calc_target).setEnabled(false);

                    ((RadioButton)rootView.findViewById(R.id.radio0_target)).setChecked(false);
                }
                break;
        }
        updateCalculateButton();
    }


    /**
     * The mode counts 1 for 'No course' and 2 for the predict radio button: 0 is target in a
     * course, 1 manual target, 2 predict in a course and 3 manual predict; 'No course' with
     * predict checked gives 1 + 2 = 3. Course modes read grade, extra credit, weight and points
     * data from the database; manual modes parse the text fields and pass total weight 100,
     * category 0, extra credit 0.0 and no points.
     */
    public void calculate(View v) {
        // Reset possibly incorrect info
        currentGrade = 0.0;
        currentWeight = 0.0;

        mode = 0; // Which mode the user has selected, based on criteria below
        // the mode also determines what info needs to be gleaned from the user's input

        int coursePos = courseSpinner.getSelectedItemPosition();

        // Position 0 means no course; the button is disabled in that state, so this only guards
        // direct calls.
        if (coursePos == 0) {
            return;
        }

        Assignment selectedCourse = courseAdapter.getItem(coursePos-1);
        if (selectedCourse.getIndex() == 9999999) {     // If no course selected (9999999 is index of the 'No Course' option)
            mode++;
        }

        if (((RadioButton)rootView.findViewById(R.id.radio1_predict)).isChecked()) {
            mode += 2;
        }

        switch (mode) {
            case 0:
                // Will target the score within a course
                database.open(); // =====================================================================================DB Open

                // A null course grade ends the calculation with the invalid-grade toast instead of
                // a result.
                int courseId = selectedCourse.getIndex();
                currentGrade = database.getCourseGrade(courseId);
                if (currentGrade == null) {
                    String error = context.getString(R.string.toast_grade_calc_invalid_grade);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The course extra credit is passed on as the result methods' drop total; they
                // subtract it from the grades before their formulas and add it back for display.
                Double courseExtraCredit = database.getCourseExtraCredit(courseId);

                // Retrieve the category that the user input
                int catSpinnerPos = categorySpinner.getSelectedItemPosition();
                if (catSpinnerPos == 0) {
                    return;
                }
                Grade2 selectedCategory = categoryAdapter.getItem(catSpinnerPos - 1);
                int categoryId = selectedCategory.getGradeId();
                // Total weight for this course and category, used as fractTotalWeight in the
                // formulas.
                Double categoryTotalWeight = database.getTotalWeight(courseId, categoryId);

                // Retrieve the weight of the selected category.
                currentWeight = ((Grade2) categorySpinner.getSelectedItem()).getScore();

                // The by-points flag is read from the database; when set, newPointsEdit is parsed
                // without a check, relying on updateCalculateButton enabling calculation only
                // while a visible points field holds a number.
                boolean isCategoryByPoints = database.isCategoryByPoints(categoryId);
                Double newPoints = null;
                if (isCategoryByPoints) {
                    newPoints = Double.parseDouble(newPointsEdit.getText().toString());
                }
                Double totalDroppedPoints = 0.0;

                database.close(); //======================================================================================= DB Close


                // The category weight serves as the weight of the new work and the course extra
                // credit as the drop total.
                showTargetResult(currentGrade, currentWeight, categoryTotalWeight, categoryId, courseExtraCredit, isCategoryByPoints, newPoints);
                break;

            // The typed grade stands for everything except the new work and the typed weight is
            // the new work's share of a total of 100; category 0 makes showTargetResult skip its
            // main database block.
            case 1:
                // Will target the score without saving it to a specific course.
                try {
                    currentGrade = Double.parseDouble(currentGradeEdit.getText().toString());
                    currentWeight = Double.parseDouble(currentWeightEdit.getText().toString());
                    showTargetResult(currentGrade, currentWeight, 100.0, 0, 0.0, false, null);
                } catch (NumberFormatException e) {
                    // Any non-numeric field shows the invalid-input toast; a parse failure inside
                    // showTargetResult's own read of targetEdit also lands here.
                    String error = context.getString(R.string.pref_invalid_message_oldCredit);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
                break;

            // Mirrors case 0 but hands the data to showPredictResult.
            case 2:
                // Will predict the potential score within a course
                database.open(); // =========================================================================================== DB open
                int courseIndex = selectedCourse.getIndex();
                currentGrade = database.getCourseGrade(courseIndex);
                if (currentGrade == null) {
                    String error = context.getString(R.string.toast_grade_calc_invalid_grade);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    break;
                }
                Double courseExtraCredit2 = database.getCourseExtraCredit(courseIndex);

                // Retrieve the category that the user input
                int selectedCatPos = categorySpinner.getSelectedItemPosition();
                if (selectedCatPos == 0) {
                    return;
                }
                Grade2 selectedCategory2 = categoryAdapter.getItem(selectedCatPos - 1);
                int categoryId2 = selectedCategory2.getGradeId();
                Double categoryTotalWeight2 = database.getTotalWeight(courseIndex, categoryId2);

                // Retrieve the weight of the selected category.
                currentWeight = ((Grade2) categorySpinner.getSelectedItem()).getScore();

                boolean isCategoryByPoints2 = database.isCategoryByPoints(categoryId2);

                Double newPoints2 = null;
                if (isCategoryByPoints2) {
                    newPoints2 = Double.parseDouble(newPointsEdit.getText().toString());
                }
                database.close(); //============================================================================================== DB Close

                showPredictResult(currentGrade, currentWeight, categoryTotalWeight2, categoryId2, courseExtraCredit2, isCategoryByPoints2, newPoints2);
                break;

            case 3:
                // Will predict the potential score without saving it to a specific course.
                try {
                    // Parse failures here, or in showPredictResult's read of predictEdit, show the
                    // invalid-input toast instead of a result.
                    currentGrade = Double.parseDouble(currentGradeEdit.getText().toString());
                    currentWeight = Double.parseDouble(currentWeightEdit.getText().toString());
                    showPredictResult(currentGrade, currentWeight, 100.0, 0, 0.0, false, null);
                } catch (NumberFormatException e) {
                    String error = context.getString(R.string.pref_invalid_message_oldCredit);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                System.out.println("User selection not interpretted correctly");
                break;
        }
    }

    /**
     * Computes the score needed on one new assignment for the course grade to reach the value in
     * targetEdit. It first finds the category grade the target requires, then the score on the new
     * item that brings the category there, or the points needed when the course or the category is
     * by points. A null grade, weight, total weight or category id shows the invalid-grade toast
     * instead.
     */
    public void showTargetResult(Double currentGrade, Double currentWeight, Double totalWeight, Integer categoryId, Double dropsTotal , boolean byPoints, Double newPoints) {
        if (currentGrade != null && currentWeight != null && totalWeight != null && categoryId != null) {
            // User input valid


            Double targetValue    = Double.parseDouble(targetEdit.getText().toString());
            // Extra credit is removed from both the current grade and the target so the formulas
            // work on earned grade alone; the target gets it back before display.
            Double totalGrade     = currentGrade;
            if (dropsTotal != null) {
                totalGrade  -= dropsTotal;
                targetValue   -= dropsTotal;

            }

            // Defaults for the manual modes: no existing grades and a 0.0 category grade; the
            // points values stay null because manual calls pass byPoints false and skip course
            // points mode.
            int numGradesCategory = 0;
            Double categoryPercent = 0.0;
            Double categoryPoints = 0.0;
            /* Only used with points-based calculations */
            Double totalPoints          = null;
            Double totalPossiblePoints  = null;
            Double courseGradePoints     = null;
            Double coursePossiblePoints  = null;
            boolean coursePointsMode    = false;

            // Category 0 marks the manual modes, which have no database rows, so the typed grade
            // stays in totalGrade and the defaults above apply.
            if (categoryId != 0) {
                database.open(); //========================================================================================== DB Open
                // Because you're targeting a new assignment, we must add one to the default number of grades in
                // the category at the moment.
                numGradesCategory  = database.countActiveGrades(categoryId);
                categoryPercent  = database.getCategoryPercent(categoryId);
                if (categoryPercent == null) {
                    categoryPercent = 0.0;
                }
                // For a course, the grade of everything outside this category replaces the course
                // grade, because the category's own share is solved for below.
                totalGrade = database.getGradeExcludingCategory(selectedCourseId, categoryId);
                if (totalGrade == null) {
                    totalGrade = 0.0;
                }
                if (dropsTotal != null) {
                    totalGrade -= dropsTotal;
                }
                // Points data for both the category and the whole course is loaded even though at
                // most one points branch below uses it.
                totalPoints          = database.getTotalScore(categoryId);
                totalPossiblePoints  = database.getTotalOutOf(categoryId);
                courseGradePoints    = database.calculateCourseScore(selectedCourseId, true);
                coursePossiblePoints = database.getCourseTotalOutOf(selectedCourseId);
                coursePointsMode     = database.isCoursePointsMode(selectedCourseId);
                database.close(); // =======================================================================================DB Close

            }

            // Weights are converted from percent to fractions; fractOtherWeight is the share of
            // the total outside this category, e.g. total 100 and weight 30 give 1.0 - 0.3 = 0.7.
            Double fractWeight = currentWeight/100.0;
            Double fractTotalWeight = totalWeight/100.0;
            Double fractOtherWeight = 0.0;

            /* ===================================================
            * Regular percent-mode formula.
            */
            // ============= Determine the fractional total weight that every other assignment make up, if
            // ============= any others exist. This is applicable for situations where the total weight
            // ============= accumulated up to this point isn't 100%.

            fractOtherWeight = fractTotalWeight - fractWeight;
            // ================================================================
            /**
             * (All units are in percent) --> (x=New score, a=targetValue, fT=fractTotalWeight, fW=fractWeight)
             */
            Double pointsEarned;

            // Calculates the 'calculator' grade that the person needs to get to make
            // the 'calculator' category grade the same as the targetValue.
            pointsEarned = ((targetValue * fractTotalWeight) / fractWeight)
                         - ((totalGrade * fractOtherWeight) / fractWeight);

            // pointsEarned above is the category grade that lifts the weighted average to the
            // target: (target x fT - totalGrade x fA) / fW. Manual example: target 85, grade 80,
            // weight 30, total 100 gives (85 - 80 x 0.7) / 0.3 = 29 / 0.3 = 96.67. Outside course
            // points mode the category's extra credit is subtracted from it; any exception in that
            // lookup is ignored and leaves pointsEarned unchanged.
            if (!coursePointsMode) {
                try {
                    database.open();
                    Double categoryExtraCredit = database.getCategoryExtraCredit(categoryId);
                    pointsEarned -= categoryExtraCredit;
                    database.close();
                } catch (Exception e) {
                    /* Nothing */
                }
            }

            // ================================================================
            /* ===================================================
             * Points based calculator mode.
             */
            Double resultGrade = 0.0;
            // Course points mode takes the target fraction of all possible points including the
            // new ones, minus points earned: target 90, 400 possible, 100 new and 430 earned give
            // 0.9 x 500 - 430 = 20 points, with dropsTotal added back to restore the full target.
            // A by-points category does the same with category points and the needed category
            // grade, e.g. 0.9 x (200 + 50) - 180 = 45 points.
            if (coursePointsMode) {

                // Get the amount of points needed on the new assignment to meet the target,
                // assuming that there are no other points to be added.
                resultGrade = (((targetValue+dropsTotal)/100.0))
                        * (coursePossiblePoints + newPoints)
                        - (courseGradePoints);

            } else if (byPoints) {
                // Same as the last one, only for a category based on points.
                resultGrade  = (pointsEarned / 100.0) * (totalPossiblePoints + newPoints) - totalPoints;

            } else {
                // We need to determine the grade needed on the 'new assignment'.
                // The weight of the new assignment.
                Double myNewWeight = (fractWeight / (numGradesCategory + 1));
                // The total weight other grades make up after adding the new assignment.
                Double otherWeight = fractWeight - myNewWeight;

                // A percent category splits fractWeight evenly over its current grades plus the
                // new one and solves for the new grade. With 3 grades, weight 0.4, needed category
                // grade 90 and current category grade 85: new weight 0.1, other 0.3, result (90 x
                // 0.4 - 85 x 0.3) / 0.1 = 105. Manual mode has 0 grades, so the new item carries
                // the whole weight and the result equals pointsEarned.
                resultGrade = ((pointsEarned * fractWeight) / myNewWeight) - ((categoryPercent * otherWeight) / myNewWeight);
            }

            if (dropsTotal != null) {
                targetValue += dropsTotal;
            }
            // The target is shown with extra credit restored; the result gets the points
            // abbreviation for a by-points category and a percent sign otherwise.
            targetInputText.setText(String.format("%.2f", targetValue) + "%");
            if (byPoints) {
                targetResultText.setText(String.format("%.2f ", resultGrade) + getActivity().getString(R.string.points_abbreviation));
            } else {
                targetResultText.setText(String.format("%.2f", resultGrade) + "%");
            }
            // Only one result panel is visible at a time, and the details link is shown with it.
            predictResultLayout.setVisibility(View.INVISIBLE);
            detailsView.setVisibility(View.VISIBLE);
            targetResultLayout.setVisibility(View.VISIBLE);

        } else {
            // Invalid user input
            String message = context.getString(R.string.toast_grade_calc_invalid_grade);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Predicts the course grade after the new score in predictEdit: it works out the category
     * grade with that score included, adds the category extra credit, then weights it with the
     * rest of the course, or in course points mode divides all earned points by all possible
     * points. Inputs and database reads match showTargetResult, including the null check that
     * shows the invalid-grade toast.
     */
    public void showPredictResult(Double currentGrade, Double currentWeight, Double totalWeight, Integer categoryId, Double assignsToDropTotal, boolean byPoints, Double newPoints) {
        if (currentGrade != null && currentWeight != null && totalWeight != null && categoryId != null) {
            // User input valid

            Double predictValue    = Double.parseDouble(predictEdit.getText().toString());
            // Course extra credit is taken out of the other-course grade here and added back to
            // the final grade after the formula.
            Double totalGrade     = currentGrade;
            if (assignsToDropTotal != null) {
                totalGrade  -= assignsToDropTotal;
            }

            int numGradesCategory = 0;
            Double categoryPercent = 0.0;
            Double categorysGrade = 0.0;
            /* Only used in points-based calculations */
            Double totalPoints          = null;
            Double totalPossiblePoints  = null;
            Double courseGradePoints    = null;
            Double coursePossiblePoints = null;
            boolean coursePointsMode     = false;

            // Category 0, the manual modes, skips the database; the typed grade then stands for
            // the rest of the course and the category is treated as empty.
            if (categoryId != 0) {
                database.open(); //========================================================================================== DB Open
                // Because you're targeting a new assignment, we must add one to the default number of grades in
                // the category at the moment.
                numGradesCategory  = database.countActiveGrades(categoryId);
                categoryPercent    = database.getCategoryPercent(categoryId);
                if (categoryPercent == null) {
                    categoryPercent = 0.0;
                }
                totalGrade = database.getGradeExcludingCategory(selectedCourseId, categoryId);
                if (totalGrade == null) {
                    totalGrade = 0.0;
                }
                if (assignsToDropTotal != null) {
                    totalGrade -= assignsToDropTotal;
                }
                totalPoints         = database.getTotalScore(categoryId);
                totalPossiblePoints = database.getTotalOutOf(categoryId);
                courseGradePoints   = database.calculateCourseScore(selectedCourseId, true);
                coursePossiblePoints = database.getCourseTotalOutOf(selectedCourseId);
                coursePointsMode    = database.isCoursePointsMode(selectedCourseId);
                database.close(); // =======================================================================================DB Close

            }

            // Fractions of the total weight as in showTargetResult; the new score's weight is the
            // category weight shared over its existing grades plus one.
            Double fractWeight = currentWeight/100.0;
            Double fractTotalWeight = totalWeight/100.0;
            Double fractOtherWeight;

            // ============= Determine the fractional total weight that every other assignment make up, if
            // ============= any others exist. This is applicable for situations where the total weight
            // ============= accumulated up to this point isn't 100%.

            fractOtherWeight = fractTotalWeight - fractWeight;
            // ================================================================
            /**
             * Percent-mode formula.
             */
            /**
             * (All scores are in percent) --> (x=New score, a=predictValue, fT=fractTotalWeight, fW=fractWeight, b=categoryPercent, fA=fractOtherWeight)
             */
            // represents the 'calculator' grade.
            Double resultGrade = 0.0;

            // We need to determine the grade that this new prediction grade will
            // make the 'calculator' category grade be.

            // The weight of the new assignment.
            Double myNewWeight = (fractWeight / (numGradesCategory + 1));
            // The total weight other grades make up after adding the new assignment.
            Double otherWeight = fractWeight - myNewWeight;

            // A percent category averages the new score with the current category grade: 3 grades,
            // weight 0.4, prediction 100 and category grade 80 give (100 x 0.1 + 80 x 0.3) / 0.4 =
            // 85. By points, the category grade is earned over possible points including the new
            // ones, e.g. (180 + 45) / (200 + 50) x 100 = 90.
            if (!byPoints) {
                resultGrade = ((predictValue * myNewWeight + categoryPercent * otherWeight) / fractWeight);
            } else {
                resultGrade = ((totalPoints + predictValue) / (totalPossiblePoints + newPoints)) * 100.0;
            }
            // Category extra credit is added to the category grade; any exception in the lookup is
            // ignored and resultGrade stays as computed.
            try {
                database.open();
                Double categoryExtraCredit = database.getCategoryExtraCredit(categoryId);
                resultGrade += categoryExtraCredit;
                database.close();
            } catch (Exception e) {
                /* Nothing */
            }

            // Calculate the overall course grade, using the new known grade.
            Double newGrade = 0.0;

            // Course points mode divides earned by possible course points including the new ones,
            // and the dropsTotal subtracted here is added back just below, so it cancels.
            // Otherwise the category grade and the rest of the course are weighted together:
            // manual grade 80, weight 30, prediction 90 and total 100 give (90 x 0.3 + 80 x 0.7) /
            // 1.0 = 83 when no category extra credit is added.
            if (coursePointsMode) {
                // If we're using points mode, there is a special way of calculating the result for the overall grade.
                newGrade = (((courseGradePoints + predictValue)
                        / (coursePossiblePoints + newPoints)) * 100.0) - assignsToDropTotal;

            } else {
                // Uses 'resultGrade', which represents what the category grade with added prediction,newPossPoints was BEFORE this line.
                newGrade = (resultGrade * fractWeight + totalGrade * fractOtherWeight) / fractTotalWeight;
            }

            // Restores the course extra credit that was removed from totalGrade before the
            // formula.
            if (assignsToDropTotal != null) {
                newGrade += assignsToDropTotal;
            }
            if (byPoints) {
                // The prediction is labelled in points for a by-points category; the resulting
                // course grade is always shown as a percentage.
                predictInputText.setText(String.format("%.2f ", predictValue) + getActivity().getString(R.string.points_abbreviation));
            } else {
                predictInputText.setText(String.format("%.2f", predictValue) + "%");
            }
            predictResultText.setText(String.format("%.2f", newGrade) + "%");
            targetResultLayout.setVisibility(View.INVISIBLE);
            detailsView.setVisibility(View.VISIBLE);
            predictResultLayout.setVisibility(View.VISIBLE);

        } else {
            // User's input is invalid
            String message = context.getString(R.string.toast_grade_calc_invalid_grade);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    // Custom TextWatcher for input, that re-evaluates the calculate button whenever the input changes.
    public TextWatcher inputWatcher = new TextWatcher() {
        // Fires on every edit, including setText calls in code, so clearing fields in reset or
        // defaulting possible points re-evaluates the button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCalculateButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * If the user has selected enough values to activate the 'calculate' button,
     * this method enables the 'calculate' button.
     */
    public void updateCalculateButton() {
        if (categories == null) {
            calculateButton.setEnabled(false);
            return;
        }

        // A visible points field must hold a number, because calculate parses it without a check.
        if (newPointsLayout.getVisibility() == View.VISIBLE) {
            if (!isNumeric(newPointsEdit.getText().toString())) {
                calculateButton.setEnabled(false);
                return;
            }
        }

        // Position 0 means no course; otherwise item p - 1 is read, matching the course listener
        // and calculate.
        int coursePos = courseSpinner.getSelectedItemPosition();
        if (coursePos == 0) {
            calculateButton.setEnabled(false);
            return;
        } else {
            // Check for the type of calculate button function to run

            Assignment course = courseAdapter.getItem(coursePos-1);
            // Same mode arithmetic as calculate, e.g. a real course with predict checked gives 0 +
            // 2 = 2.
            int mode = 0; //0=targetCourse, 1=targetManual, 2=predictCourse, 3=predicManual
            if (course.getIndex() == 9999999 /*'No course' selector*/) {
                // Course isn't selected
                mode = 1;
            }

            if (((RadioButton)rootView.findViewById(R.id.radio1_predict)).isChecked()) {    // Predict
                // Adds 2
                mode += 2;
            }

            // If no course is selected, only requires a current grade and weight.
            Grade2 selectedCategory = new Grade2();
            // For a real course a category must be chosen and the adapter must be non-empty, and
            // selectedCategory comes from item position - 1; for 'No course' it stays a new Grade2
            // that modes 1 and 3 never inspect.
            if (course.getIndex() != 9999999) {
                int catSpinnerPos = categorySpinner.getSelectedItemPosition();
                if (catSpinnerPos == 0 && course.getIndex() != 9999999) {
                    calculateButton.setEnabled(false);
                    return;
                } else {
                    if (categoryAdapter.getCount() < 1 && course.getIndex() != 9999999) {
                        calculateButton.setEnabled(false);
                        return;
                    }
                    selectedCategory = categoryAdapter.getItem(catSpinnerPos-1);
                }
            }

            // Based on the mode given above (calculate target in a course, manual target, etc.),
            // checks the different variables and enables the calculate button if all relevant
            // variables are present. This way, the calculate button is only enabled if all the option
            // are correctly set, and if no variables are missing.
            if (mode == 0) {
                // Mode is target
                if (categorySpinner.getSelectedItem() == null)  {
                    calculateButton.setEnabled(false);
                    return;
                } else {
                    // A category without a grade id keeps the button off; otherwise the target
                    // field decides.
                    if (selectedCategory.getGradeId() == null /* mode 0 */) {
                        calculateButton.setEnabled(false);
                    } else {
                        if (isNumeric(targetEdit.getText().toString())) {
                            calculateButton.setEnabled(true);
                        } else {
                            calculateButton.setEnabled(false);
                        }
                    }
                }

            } else if (mode == 1) {
                // Mode is manual target
                if (!isNumeric(currentGradeEdit.getText().toString()) ||
                        !isNumeric(currentWeightEdit.getText().toString()) ||
                        !isNumeric(targetEdit.getText().toString())) {


                    // Reached when any of the current grade, weight or target fails isNumeric.
                    calculateButton.setEnabled(false);
                } else {
                    calculateButton.setEnabled(true);
                }

            } else if (mode == 2) {
                // mode is predict (based on a course)
                if (selectedCategory == null) {
                    calculateButton.setEnabled(false);
                    return;
                } else if (selectedCategory.getGradeId() == null) {
                    calculateButton.setEnabled(false);
                } else {
                    // Predict in a course needs only a numeric prediction once a category with a
                    // grade id is chosen.
                    if (isNumeric(predictEdit.getText().toString())) {
                        calculateButton.setEnabled(true);
                    } else {
                        calculateButton.setEnabled(false);
                    }
                }

            } else if (mode == 3) {
                // Mode is manual predict
                if (!isNumeric(currentGradeEdit.getText().toString()) ||
                        !isNumeric(currentWeightEdit.getText().toString()) ||
                        !isNumeric(predictEdit.getText().toString())) {


                    calculateButton.setEnabled(false);
                } else {
                    calculateButton.setEnabled(true);
                }
            }

        }
    }

    /**
     * Returns the screen to its starting state: categories are reloaded for course 0 with a new
     * adapter, every text field is cleared, results are hidden and target mode is checked. Each
     * setText fires inputWatcher, and initSpinners at the end rebuilds the course spinner and
     * re-enables the target inputs.
     */
    public void reset(View v) {
        selectedCourseId = 0;
        loadCategories();
        categoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        currentGradeEdit.setText("");
        currentWeightEdit.setText("");
        targetEdit.setText("");
        predictEdit.setText("");
        newPointsEdit.setText("");
        hideNoCourseState();
        // Forced off whatever the watcher calls during the clearing above decided.
        calculateButton.setEnabled(false);
        targetResultLayout.setVisibility(View.INVISIBLE);
        predictResultLayout.setVisibility(View.INVISIBLE);

        // Predict inputs are disabled here, and initSpinners then disables the target label, so
        // onInputRadioSelect treats target mode as inactive and switches it on.
        rootView.findViewById(R.id.tv_grade_calc_predict_label).setEnabled(false);
        rootView.findViewById(R.id.et_grade_calc_predict).setEnabled(false);

        ((RadioButton)rootView.findViewById(R.id.radio1_predict)).setChecked(false);
        final RadioButton target_button = ((RadioButton)rootView.findViewById(R.id.radio0_target));
        target_button.setChecked(true);

        // Runs last because it re-queries the courses, rebuilds the category adapter and switches
        // target mode on through onInputRadioSelect.
        initSpinners();
    }

    /**
     * Determines whether or not the string can be interpreted as a number.
     * @param str The string to be tested.
     * @return true if it can, false if not.
     */
    public static boolean isNumeric(String str)
    {
        // Double.parseDouble decides: it accepts surrounding whitespace, exponents and the words
        // NaN and Infinity, and throws for a field with no text, so such a field counts as not
        // numeric.
        try
        {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }


    /**
     * Static nested so the fragment manager can recreate it through its no-argument constructor
     * without an enclosing GradeCalcFragment.
     */
    public static class MoreInfoDialogFragment extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View myView = getActivity().getLayoutInflater().inflate(R.layout.dialog_more_info_gradecalc, null);
            System.out.println("myView isn't null.... "+myView);

            // On API levels below 11 the inflated view is given an explicit background color.
            if (Build.VERSION.SDK_INT < 11) {
                myView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
            }

            // Tapping the link text opens the store listing through openPlayStore.
            TextView publisher = (TextView)myView.findViewById(R.id.link_more_info_gradecalc);
            publisher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open playstore on link
                    openPlayStore(v);
                }
            });


            builder.setView(myView)
                    .setTitle(R.string.grade_calc_more_info_title);
            builder.setPositiveButton(getString(R.string.btn_label_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // End dialog
                        }
                    });
            final AlertDialog dialog = builder.create();

            // The positive button exists only once the dialog is shown, so its text color is set
            // in the show listener.
            dialog.setOnShowListener(new AlertDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.primary_dark));
                }
            });
            return dialog;
        }

        /**
         * Sends an ACTION_VIEW intent for the store web address, which the system hands to an app
         * able to open it.
         */
        public void openPlayStore(View v) {
            Intent googlePlay = new Intent(Intent.ACTION_VIEW);
            googlePlay.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.gradecalculator"));
            startActivity(googlePlay);
        }
    }

}
