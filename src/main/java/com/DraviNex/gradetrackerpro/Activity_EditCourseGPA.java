/*
 * Lets the user pick a grade scale for one course from a spinner, shows the chosen scale as
 * fifteen rows from A+ down to F-, and on Save stores that scale's id as the course's scale.
 * onCreate reads the course id from the intent or from saved state, colours the action bar, then
 * calls bindViews, applyScreenMode, populateSpinner and setListeners in that order. A spinner
 * selection turns the scale into ScaleItems through buildScaleItems, and initializeScaleTable
 * writes them into the rows and attaches the row listeners. The edit and check callbacks keep each
 * row's bounds and grade points consistent with its nearest enabled neighbours, which they find
 * through findNextEnabled and findPrevEnabled. The updatingRows flag silences those callbacks
 * while the table is being filled.
 */
package com.DraviNex.gradetrackerpro;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Activity_EditCourseGPA extends AppCompatActivity implements ScaleInputListeners.ScaleCellListener {

    /**
     * The fifteen grade rows in A+ to F- order; index k here is the same k used in scaleItems. In
     * each row, child 0 is the checkbox, 1 is grade points, 2 is the lower bound and 3 is the
     * upper bound.
     */
    ArrayList<LinearLayout> rowLayouts = new ArrayList<LinearLayout>();
    /**
     * Filled from the database together with scaleRanges; the two lists are paired by index into
     * spinnerItems, so they must have the same length and order.
     */
    ArrayList<Career> scaleNames = new ArrayList<Career>();
    ArrayList<PercentScale> scaleRanges = new ArrayList<PercentScale>();
    ArrayList<BothScales> spinnerItems = new ArrayList<BothScales>();
    MaterialSpinner scaleSpinner;
    TextView manageScalesLink;
    ScrollView scaleScrollView;
    Button cancelButton;
    Button saveButton;
    GradeDatabase2 courseDb;
    ArrayAdapter<BothScales> spinnerAdapter;
    LinearLayout headerRow;
    public static boolean skipSelectionEvent;//Skips one onItemSelected call after the state is restored, when the spinner position is changed programmatically.
    public int courseId;
    /**
     * Static, so its value is shared by every instance of this activity; it is also saved and
     * restored with the instance state. 5 means no scale is chosen and 6 means an existing scale
     * is shown.
     */
    private static int screenMode;
    /**
     * One item per grade row. It starts empty on a fresh start and is restored from the bundle
     * after recreation, so initializeScaleTable can redraw the rows without a spinner event.
     */
    ArrayList<ScaleItem> scaleItems = new ArrayList<ScaleItem>();
    private Toolbar toolbar;
    boolean firstLoad = true;

    Activity_EditCourseGPA self = this;
    Activity_EditCourseGPA thisActivity;
    /**
     * Created before the table is built; its listener classes receive a row's ScaleItem and index.
     */
    ScaleInputListeners rowBinder;

    private Integer nextEnabledIndex, prevEnabledIndex;//positions of the last items found by findNextEnabled() and findPrevEnabled()

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session and a timed event; onStop ends both in the reverse order.
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("On_Grade_Scale_Activity", true);
    }

    @Override
    protected void onStop() {
        // The timed event is ended before the session closes, mirroring onStart.
        FlurryAgent.endTimedEvent("On_Grade_Scale_Activity");
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering; onBackPressed and onNavigateUp play the reverse slide.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        setContentView(R.layout.activity_set_course_gpa_scales);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The keyboard stays hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        thisActivity = this;


        if (savedInstanceState == null) {
            // On a fresh start the course id comes from the intent, defaulting to 0, and the
            // screen starts with no scale chosen.
            courseId = getIntent().getIntExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", 0);
            screenMode = 5;

        } else {
            courseId = savedInstanceState.getInt("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.COURSE_ID");
            screenMode = savedInstanceState.getInt("course_curSCREEN_MODE_KEYY", 5);
            // After recreation the first selection callback is skipped, so rebuilding from the
            // spinner's scale does not overwrite the restored scaleItems.
            skipSelectionEvent = true;
            scaleItems = savedInstanceState.getParcelableArrayList("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA_reallyCourse.SCALE_ITEMS");
        }

        courseDb = new GradeDatabase2(self);
        courseDb.open();
        int courseColor = courseDb.getCourseColor(courseId);
        courseDb.close();
        // Courses of non-premium users get the default colour instead of their own.
        Utilities.setActionBarColor(this, (!PremiumChecker.isPremium(courseDb)) ? PremiumChecker.defaultColor : courseColor );

        spinnerAdapter = new ArrayAdapter<BothScales>(this, R.layout.my_spinner_item, spinnerItems);

        // The binder must exist before populateSpinner, which fills the table through
        // initializeScaleTable and its listeners.
        rowBinder = new ScaleInputListeners(this);
        bindViews();//Associates member variables with their XML counterparts
        applyScreenMode();//Hide or show views and set up the correct view.
        populateSpinner();//Set up the spinner so the user can pick a scale
        setListeners();//Set up behavior when interacting with UI elements.
    }//END of onCreate()

    private void bindViews() {
        // Cleared first so that a repeated call does not append the rows twice. The add order must
        // stay A+ to F- to match buildScaleItems.
        rowLayouts.clear();
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_ap));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_a));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_am));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_bp));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_b));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_bm));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_cp));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_c));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_cm));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_dp));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_d));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_dm));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_fp));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_f));
        rowLayouts.add((LinearLayout)findViewById(R.id.linlay_fm));
        manageScalesLink = (TextView)findViewById(R.id.tv_course_scale_to_scale_management);
        headerRow = (LinearLayout)findViewById(R.id.linlay_scale_headers);
        scaleScrollView = (ScrollView)findViewById(R.id.sv_course_scale);
        saveButton = (Button)findViewById(R.id.btn_gpa_save);
        cancelButton = (Button)findViewById(R.id.btn_gpa_cancel);
        // The spinner is looked up only if it is not already set.
        if (scaleSpinner == null) {
            scaleSpinner = (MaterialSpinner)findViewById(R.id.spinner_existing_scales);
        }
    }

    private void populateSpinner() {
        courseDb.open();
        // The title is the course name. Both scale lists are read in the same database session.
        setTitle(courseDb.getCourse(courseId).getName());
        scaleNames = courseDb.getGpaScales();
        scaleRanges = courseDb.getPercentScales();
        courseDb.close();
        // Stays 0, the no-scale position, when the course's scale id matches no spinner item.
        int selectId = 0;

        for (int k = 0; k < scaleNames.size(); k++) {
            // scaleRanges is indexed by the same k, so fewer percent scales than GPA scales would
            // throw here.
            spinnerItems.add(new BothScales(scaleNames.get(k),scaleRanges.get(k)));
        }
        // Replaces the adapter made in onCreate so that it holds the items just added.
        spinnerAdapter = new ArrayAdapter<BothScales>(this, R.layout.my_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        scaleSpinner.setAdapter(spinnerAdapter);
        courseDb.open();
        // The course's current scale id, converted to an int for comparison with each item's
        // getScaleId().
        int scaleId = Integer.valueOf(courseDb.getScaleIdForCourse(courseId));
        courseDb.close();
        for (int k = 0; k < spinnerItems.size(); k++) {
            if (spinnerItems.get(k).getScaleId() == scaleId) {
                // Position 0 is left for the no-scale entry (applySelectedScale rejects positions
                // below 1), so item k is selected at position k + 1. For example, a match at index
                // 2 selects position 3.
                selectId = k + 1;
                break;
            }
        }

        try {
            scaleSpinner.setSelection(selectId);// <=> the currently assigned scale to the position in the spinner....
        } catch (IndexOutOfBoundsException ignored) {}
        // On a fresh start scaleItems is still empty, so nothing is drawn. After restore this
        // redraws the saved rows.
        initializeScaleTable();
    }

    /**
     * Each grade's range runs from its own percent cutoff up to the cutoff of the grade above it,
     * and A+ runs up to the percent scale's max value. For example, A = 93 and A+ = 97 give the A
     * row the range 93 to 97.
     */
    private ArrayList<ScaleItem> buildScaleItems(BothScales chosenScale) {
        ArrayList<ScaleItem> tmpItems = new ArrayList<ScaleItem>();
        //ScaleItem(String gradeName, Double gradePoints, Double lowerBound, Double upperBound)
        tmpItems.add(new ScaleItem("A+",chosenScale.getGpaScale().getAPlus(), chosenScale.getPercentScale().getAPlus(), chosenScale.getPercentScale().getMaxValue()));
        tmpItems.add(new ScaleItem("A",chosenScale.getGpaScale().getA(), chosenScale.getPercentScale().getA(), chosenScale.getPercentScale().getAPlus()));
        tmpItems.add(new ScaleItem("A-",chosenScale.getGpaScale().getAMinus(), chosenScale.getPercentScale().getAMinus(), chosenScale.getPercentScale().getA()));
        tmpItems.add(new ScaleItem("B+",chosenScale.getGpaScale().getBPlus(), chosenScale.getPercentScale().getBPlus(), chosenScale.getPercentScale().getAMinus()));
        tmpItems.add(new ScaleItem("B",chosenScale.getGpaScale().getB(), chosenScale.getPercentScale().getB(), chosenScale.getPercentScale().getBPlus()));
        tmpItems.add(new ScaleItem("B-",chosenScale.getGpaScale().getBMinus(), chosenScale.getPercentScale().getBMinus(), chosenScale.getPercentScale().getB()));
        tmpItems.add(new ScaleItem("C+",chosenScale.getGpaScale().getCPlus(), chosenScale.getPercentScale().getCPlus(), chosenScale.getPercentScale().getBMinus()));
        tmpItems.add(new ScaleItem("C",chosenScale.getGpaScale().getC(), chosenScale.getPercentScale().getC(), chosenScale.getPercentScale().getCPlus()));
        tmpItems.add(new ScaleItem("C-",chosenScale.getGpaScale().getCMinus(), chosenScale.getPercentScale().getCMinus(), chosenScale.getPercentScale().getC()));
        tmpItems.add(new ScaleItem("D+",chosenScale.getGpaScale().getDPlus(), chosenScale.getPercentScale().getDPlus(), chosenScale.getPercentScale().getCMinus()));
        tmpItems.add(new ScaleItem("D",chosenScale.getGpaScale().getD(), chosenScale.getPercentScale().getD(), chosenScale.getPercentScale().getDPlus()));
        tmpItems.add(new ScaleItem("D-",chosenScale.getGpaScale().getDMinus(), chosenScale.getPercentScale().getDMinus(), chosenScale.getPercentScale().getD()));
        tmpItems.add(new ScaleItem("F+",chosenScale.getGpaScale().getFPlus(), chosenScale.getPercentScale().getFPlus(), chosenScale.getPercentScale().getDMinus()));
        tmpItems.add(new ScaleItem("F",chosenScale.getGpaScale().getF(), chosenScale.getPercentScale().getF(), chosenScale.getPercentScale().getFPlus()));
        tmpItems.add(new ScaleItem("F-",chosenScale.getGpaScale().getFMinus(), chosenScale.getPercentScale().getFMinus(), chosenScale.getPercentScale().getF()));
        //Make sure non-existent scale values are not enabled while being displayed properly as nulls
        //Make sure the upper bound of enabled values is in place if needed as well.
        final int SIZE = tmpItems.size();
        // A grade with no grade points is treated as absent. Its row is disabled and both bounds
        // are cleared, so it shows as "-".
        for (int k = 0; k < SIZE; k++) {
            if (tmpItems.get(k).getGradePoints()== null) {
                tmpItems.get(k).setEnabled(false);
                tmpItems.get(k).setUpperBound(null);
                tmpItems.get(k).setLowerBound(null);
            }
        }

        // For example, if A+ has no points and no percent cutoff, A's upper bound is null. The
        // search finds row 0 with a null lower bound and stops, so A gets 100.0.
        for (int k = 0; k < SIZE; k++) {
            //An item with a value but no upper bound takes the nearest lower bound above it, or 100.
            if (tmpItems.get(k).getUpperBound()==null) {
                if (tmpItems.get(k).getGradePoints() != null) {
                    int cursor = k;//A search cursor
                    // Walks upward from row k and stops at the nearest row that still has a lower
                    // bound.
                    while (cursor >= 1) {
                        cursor--;
                        if (tmpItems.get(cursor).getLowerBound()!=null) {
                            tmpItems.get(k).setUpperBound(tmpItems.get(cursor).getLowerBound());
                            break;
                        }
                    }
                    if (tmpItems.get(k).getUpperBound()==null) tmpItems.get(k).setUpperBound(100.0);

                }
            }
        }
        //The first item with a value has no upper limit.
        for (int k = 0; k < SIZE; k++) {
            if (tmpItems.get(k).getGradePoints() != null) {
                tmpItems.get(k).setUnbounded(true);
                break;
            }
        }
        return tmpItems;
    }

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel leaves without saving, with the back slide animation.
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                applySelectedScale();
            }
        });

        scaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View mView, int pos,
                                       long arg3) {
                // The skip flag is consumed by exactly one callback. It is reset below whether or
                // not the event was skipped.
                if (!skipSelectionEvent) {

                    if (pos < 0) {
                        // A negative position means no scale is selected, so the rows are hidden
                        // again.
                        screenMode = 5;
                        applyScreenMode();
                    }

                    else {
                        // pos is used directly as the index into spinnerItems, unlike the k + 1
                        // offset used with setSelection.
                        BothScales chosenScale = spinnerItems.get(pos);
                        scaleItems = buildScaleItems(chosenScale);
                        initializeScaleTable();
                        // The rows are filled before the mode switch makes them visible.
                        screenMode = 6;
                        applyScreenMode();
                    }

                }
                skipSelectionEvent = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        manageScalesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes up to the main activity with a flag asking it to open in grade scale
                // management.
                Intent manageScalesIntent = new Intent(Activity_EditCourseGPA.this,
                        Activity_Main.class);
                manageScalesIntent.putExtra("KEY_START_IN_GRADE_SCALE_MANAGEMENT",
                        true);
                NavUtils.navigateUpTo(Activity_EditCourseGPA.this, manageScalesIntent);
            }
        });
    }

    private void applyScreenMode() {
        // Both modes end with lockRows, so the table is view-only either way: rows only change
        // through code, not through typing. Any value other than 5 or 6 changes nothing.
        switch (screenMode) {
            case 5://no scale chosen yet
                // Mode 5 also moves the spinner back to the no-scale position.
                scaleSpinner.setSelection(0);
                lockRows();
                hideRows();
                break;
            case 6://showing an existing scale
                showRows();
                lockRows();
                break;
            default:

        }
    }

    private void lockRows() {
        for (int k = 0; k < rowLayouts.size(); k++) {
            // Blocking descendant focus stops the EditTexts from taking focus, and disabling child
            // 0 stops the checkbox from toggling. Any field that already has focus is cleared
            // below.
            rowLayouts.get(k).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Assumes every row has at least four children; getChildAt returns null past the end,
            // and that would throw here.
            rowLayouts.get(k).getChildAt(0).setEnabled(false);
            if (rowLayouts.get(k).getChildAt(0).hasFocus())
                rowLayouts.get(k).getChildAt(0).clearFocus();
            if (rowLayouts.get(k).getChildAt(1).hasFocus())
                rowLayouts.get(k).getChildAt(1).clearFocus();
            if (rowLayouts.get(k).getChildAt(2).hasFocus())
                rowLayouts.get(k).getChildAt(2).clearFocus();
            if (rowLayouts.get(k).getChildAt(3).hasFocus())
                rowLayouts.get(k).getChildAt(3).clearFocus();
        }
    }

    private void hideRows() {
        for (int k = 0; k < rowLayouts.size(); k++) {
            rowLayouts.get(k).setVisibility(View.GONE);
            // The header row is set inside the loop, so with no rows its visibility is left
            // unchanged.
            headerRow.setVisibility(View.GONE);
        }
    }

    private void showRows() {
        for (int k = 0; k < rowLayouts.size(); k++) {
            rowLayouts.get(k).setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while initializeScaleTable writes into the rows; every edit callback returns early
     * while it is set, so those programmatic changes do not spread to neighbouring rows.
     */
    private boolean updatingRows = false;
    private void initializeScaleTable() {
        updatingRows = true;
        try {
            // Runs over scaleItems, not rowLayouts, so an empty list draws nothing. More items
            // than rows would throw and land in the catch below.
            final int SIZE = scaleItems.size();
            for (int k = 0; k < SIZE; k++) {
                ScaleInputListeners.ScaleTextSnapshotWatcher snapshotWatcher = new ScaleInputListeners.ScaleTextSnapshotWatcher(scaleItems.get(k), k);
                ScaleInputListeners.ScaleMinFocusListener minFocusListener = new ScaleInputListeners.ScaleMinFocusListener(scaleItems.get(k), k);
                ScaleInputListeners.ScaleGpaFocusListener gpaFocusListener = new ScaleInputListeners.ScaleGpaFocusListener(scaleItems.get(k), k);
                ScaleInputListeners.ScaleCheckedListener checkListener = new ScaleInputListeners.ScaleCheckedListener(scaleItems.get(k), k);
                ScaleInputListeners.ScaleGpaWatcher gpaWatcher = new ScaleInputListeners.ScaleGpaWatcher(scaleItems.get(k), k);
                ScaleInputListeners.ScaleMinWatcher minWatcher = new ScaleInputListeners.ScaleMinWatcher(scaleItems.get(k), k);
                ScaleInputListeners.ScaleMaxWatcher maxWatcher = new ScaleInputListeners.ScaleMaxWatcher(scaleItems.get(k), k);

                // In an enabled row, grade points and the lower bound are editable. The upper
                // bound is always read-only, because it follows from the row above.
                if (scaleItems.get(k).isEnabled()) {
                    ((CheckBox) rowLayouts.get(k).getChildAt(0)).setChecked(true);
                    ((EditText) rowLayouts.get(k).getChildAt(1)).setText(scaleItems.get(k)
                            .getGradePoints().toString());
                    ((EditText) rowLayouts.get(k).getChildAt(2)).setText(scaleItems.get(k)
                            .getLowerBound().toString());
                    ((EditText) rowLayouts.get(k).getChildAt(3)).setText(scaleItems.get(k)
                            .getUpperBound().toString());
                    rowLayouts.get(k).getChildAt(1).setEnabled(true);
                    rowLayouts.get(k).getChildAt(2).setEnabled(true);
                    rowLayouts.get(k).getChildAt(3).setEnabled(false);

                    rowLayouts.get(k).getChildAt(1).setFocusable(true);
                    rowLayouts.get(k).getChildAt(2).setFocusable(true);
                    rowLayouts.get(k).getChildAt(3).setFocusable(false);
                    rowLayouts.get(k).getChildAt(1).setFocusableInTouchMode(true);
                    rowLayouts.get(k).getChildAt(2).setFocusableInTouchMode(true);
                    rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);

                    // The unbounded top row shows the locale's infinity symbol in place of its
                    // stored upper bound.
                    if (scaleItems.get(k).isUnbounded()) {
                        try {
                            ((EditText) rowLayouts.get(k).getChildAt(3)).setText((DecimalFormatSymbols.getInstance().getInfinity()));
                        } catch (Exception dex) {
                            System.out.println("within initializeScaleTable() onUp and got exception:\n" + dex.getMessage());
                        }
                        rowLayouts.get(k).getChildAt(3).setEnabled(false);
                        rowLayouts.get(k).getChildAt(3).setFocusable(false);
                        rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);
                    }
                } else {
                    ((CheckBox) rowLayouts.get(k).getChildAt(0)).setChecked(false);
                    ((EditText) rowLayouts.get(k).getChildAt(1)).setText("-");
                    ((EditText) rowLayouts.get(k).getChildAt(2)).setText("-");
                    ((EditText) rowLayouts.get(k).getChildAt(3)).setText("-");
                    rowLayouts.get(k).getChildAt(1).setEnabled(false);
                    rowLayouts.get(k).getChildAt(2).setEnabled(false);
                    rowLayouts.get(k).getChildAt(3).setEnabled(false);

                    rowLayouts.get(k).getChildAt(1).setFocusable(false);
                    rowLayouts.get(k).getChildAt(2).setFocusable(false);
                    rowLayouts.get(k).getChildAt(3).setFocusable(false);
                    rowLayouts.get(k).getChildAt(1).setFocusableInTouchMode(false);
                    rowLayouts.get(k).getChildAt(2).setFocusableInTouchMode(false);
                    rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);

                }

                ((EditText) rowLayouts.get(k).getChildAt(1)).setOnFocusChangeListener(gpaFocusListener);
                ((EditText) rowLayouts.get(k).getChildAt(2)).setOnFocusChangeListener(minFocusListener);
                ((CheckBox) rowLayouts.get(k).getChildAt(0)).setOnCheckedChangeListener(checkListener);
                // A view keeps every text watcher added to it, so a row gets them on its first
                // build only; they pass the row index and the handlers read scaleItems by it.
                if (rowLayouts.get(k).getTag() == null) {
                    // The tag marks this row as already having its text watchers.
                    rowLayouts.get(k).setTag(k);
                    ((EditText) rowLayouts.get(k).getChildAt(1)).addTextChangedListener(gpaWatcher);
                    ((EditText) rowLayouts.get(k).getChildAt(2)).addTextChangedListener(minWatcher);
                    ((EditText) rowLayouts.get(k).getChildAt(3)).addTextChangedListener(maxWatcher);
                    ((EditText) rowLayouts.get(k).getChildAt(1)).addTextChangedListener(snapshotWatcher);
                    ((EditText) rowLayouts.get(k).getChildAt(2)).addTextChangedListener(snapshotWatcher);
                    ((EditText) rowLayouts.get(k).getChildAt(3)).addTextChangedListener(snapshotWatcher);
                }


            }
        }  catch (Exception e) {
        System.out.println("within initializeScaleTable(), caught large try block, got exception:\n" + e.getMessage());
        Toast.makeText(this, getString(R.string.uhoh_something_went_wrong_email_me),
                Toast.LENGTH_LONG).show();
        System.out.println("Exception message (hopefully) is: " + e.getMessage());
        Log.e("courseGPA.initScales", "Exception message (hopefully) is: " + e.getMessage());

        courseDb.open();
        System.out.println("Think recreating after onDestroy?");
        courseDb.close();
        try {
            // The rebuild is retried only once for the life of this activity, because retried is
            // never set back to false.
            if (!retried) {
                retried = true;
                initializeScaleTable();
            }
        } catch (Exception noW) {
            Toast.makeText(this, getString(R.string.uhoh_something_went_wrong_email_me),
                    Toast.LENGTH_LONG).show();
            System.out.println("Exception message (hopefully) is: " + e.getMessage());
            Log.e("courseGPA.initScales", "Exception message (hopefully) is: " + e.getMessage());
        }
    }
        // Cleared after both the normal path and the catch path, so later user edits are handled
        // again.
        updatingRows = false;
    }//END of initializeScaleTable()
    private boolean retried = false;
    /**
     * Saves the scale currently selected in the spinner as the scale of the current course.
     */
    public void applySelectedScale() {
        // Position 0 is the no-scale entry, so anything below 1 is rejected with a toast.
        if (scaleSpinner.getSelectedItemPosition() < 1) {
            Toast.makeText(this, R.string.toast_select_valid_grade_scale, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Integer tmp = ((BothScales)scaleSpinner.getSelectedItem()).getScaleId();
            // With no scale id, nothing is saved and the Save button's text shows an error message
            // instead.
            if (tmp == null) {
                System.out.println("For some reason the tmpScaleId was null");
                saveButton.setText(getString(R.string.error_contact_dev));
            }
            else {
                int tmpScaleId = tmp;
                String tmpScaleName = ((BothScales)scaleSpinner.getSelectedItem()).getScaleName();
                courseDb.open();
                // Stores only the chosen scale id for the course. The edited row values in
                // scaleItems are not written.
                courseDb.setCourseScale(courseId, tmpScaleId);
                courseDb.close();
                // Tells Android's backup service that app data has changed, so a backup is
                // scheduled.
                new BackupManager(this).dataChanged();
                Map<String, String> scaleApplied = new HashMap<String, String>();
                scaleApplied.put("Scale_Name",tmpScaleName);
                FlurryAgent.logEvent("Grade_Scale_Applied", scaleApplied);

                // Static flags that tell the course screen and the main screen to reload their
                // data when shown next.
                Activity_Course.reloadOnStart = true;
                Activity_Main.refreshData = true;
                Toast.makeText(this, getString(R.string.grade_scale_applied_w_colon) + tmpScaleName,
                        Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }
    }

    /**
     * Called with row index k and the new lower-bound text. It moves the next enabled row's upper
     * bound to match, so adjacent ranges meet. For example, with A at 93–97 and B enabled below
     * it, typing 90 sets A's lower bound to 90 and B's upper bound to 90.
     */
    public void onMinCellEdited(ScaleItem currItem, Integer k, String newVal) {
        if ((k) < scaleItems.size()) {
            ScaleItem nextEnabledScaleItem = findNextEnabled(k);
            // nextEnabledIndex is only meaningful when the search returned an item; after a failed
            // search it still holds an older index.
            Integer nextId = nextEnabledIndex;
            // The neighbour search has already run before this check, so even a suppressed call
            // updates nextEnabledIndex.
            if (updatingRows) return;
            if (scaleItems.get(k).getGradePoints() == null) {
                return;
            } else {
                // Double.valueOf throws NumberFormatException on text that is not a number, such
                // as "-".
                Double tempNext = Double.valueOf(newVal);
                // With no enabled row below, the last row's lower bound becomes 0.0 and the field
                // shows 0.0.
                if (nextEnabledScaleItem == null) {//skip everything and just set the field...
                    tempNext = 0.0;
                    ((EditText) rowLayouts.get(k).getChildAt(2)).setText(tempNext.toString());
                }
                scaleItems.get(k).setLowerBound(tempNext);
                // A lower bound above the upper one pushes the upper bound up. For example, lower
                // 98 with upper 97 makes the upper bound 98 as well.
                if (scaleItems.get(k).getLowerBound() > scaleItems.get(k).getUpperBound()) {
                    ((EditText) rowLayouts.get(k).getChildAt(3)).setText(scaleItems.get(k).getLowerBound().toString());
                    scaleItems.get(k).setUpperBound(Double.valueOf(scaleItems.get(k).getLowerBound()));
                }
                if (nextEnabledScaleItem == null) {
                    return;//nothing to update!
                }
                // A lower bound of exactly 0 leaves no range for rows below, so every enabled row
                // from nextId down is unchecked, which runs onRowCheckedChanged for each of them.
                if (tempNext == 0.0) {//uncheck the remaining below the current row.
                    // Unchecking row m runs onRowCheckedChanged, which clears that row and adjusts
                    // its neighbours, before the loop checks the next row.
                    for (int m = nextId; m < scaleItems.size(); m++) {
                        if (scaleItems.get(m).isEnabled()) {
                            ((CheckBox)rowLayouts.get(m).getChildAt(0)).setChecked(false);
                        }
                    }
                } else if (scaleItems.get(nextId).getUpperBound().doubleValue() != scaleItems.get(k).getLowerBound().doubleValue()) {
                    scaleItems.get(nextId).setUpperBound(Double.valueOf(scaleItems.get(k).getLowerBound()));
                    ((EditText) rowLayouts.get(nextId).getChildAt(3)).setText(scaleItems.get(k).getLowerBound().toString());
                }
            }
        }
    }

    /**
     * Keeps grade points non-increasing down the enabled rows. For example, with A 4.0, A- 3.7 and
     * B+ 3.3, setting A- to 4.3 raises A to 4.3, and setting it to 3.0 lowers B+ to 3.0.
     */
    public void onGpaCellEdited(ScaleItem currItem, Integer k, String newVal) {
        ScaleItem nextEnabledSI = findNextEnabled(k);
        ScaleItem prevEnabledSI = findPrevEnabled(k);
        Integer nextId = nextEnabledIndex, prevId = prevEnabledIndex;
        if (updatingRows) return;
        // A row whose grade points are null counts as absent, and its edits are ignored.
        if (scaleItems.get(k).getGradePoints() == null) {
            return;
        } else {
            scaleItems.get(k).setGradePoints(Double.valueOf(newVal));
            if (!(prevEnabledSI==null)) {
                if (scaleItems.get(k).getGradePoints() > prevEnabledSI.getGradePoints()) {
                    prevEnabledSI.setGradePoints(Double.valueOf(scaleItems.get(k).getGradePoints()));
                    ((EditText)rowLayouts.get(prevId).getChildAt(1)).setText(scaleItems.get(k).getGradePoints().toString());
                }
            }
            if (!(nextEnabledSI==null)) {
                if (scaleItems.get(k).getGradePoints() < nextEnabledSI.getGradePoints()) {
                    nextEnabledSI.setGradePoints(Double.valueOf(scaleItems.get(k).getGradePoints()));
                    ((EditText)rowLayouts.get(nextId).getChildAt(1)).setText(scaleItems.get(k).getGradePoints().toString());
                }
            }
        }
    }

    /**
     * Sets row k's upper bound and pulls its lower bound down if needed. It then moves the
     * previous enabled row's lower bound to the same value. For example, with B's upper bound
     * changed to 85 and A's lower bound at 87, A's lower bound becomes 85.
     */
    public void onMaxCellEdited(ScaleItem currItem, Integer k, String newVal) {
        ScaleItem prevEnabledSI = findPrevEnabled(k);
        Integer prevId = prevEnabledIndex;
        if (updatingRows) return;
        ScaleItem currentItem = scaleItems.get(k);
        currentItem.setUpperBound(Double.valueOf(newVal));
        if (currentItem.getUpperBound() < currentItem.getLowerBound()) {
            currentItem.setLowerBound(Double.valueOf(currentItem.getUpperBound()));
            ((EditText) rowLayouts.get(k).getChildAt(2)).setText(currentItem.getUpperBound().toString());
        }
        // The previous row is only written when the values differ, so its watcher does not fire
        // for an equal value.
        if (!(prevEnabledSI==null) && prevEnabledSI.getLowerBound().doubleValue() != currentItem.getUpperBound().doubleValue()) {
            prevEnabledSI.setLowerBound(Double.valueOf(currentItem.getUpperBound()));
            ((EditText) rowLayouts.get(prevId).getChildAt(2)).setText(currentItem.getUpperBound().toString());
        }
    }

    /**
     * The mirror of onMaxCellEdited, working downward. The new lower bound of row k becomes the
     * upper bound of the next enabled row.
     */
    public void onLowerCellEdited(ScaleItem currItem, Integer k, String newVal) {
        ScaleItem nextEnabledSI = findNextEnabled(k);
        Integer nextId = nextEnabledIndex;
        if (updatingRows) return;
        ScaleItem currentItem = scaleItems.get(k);
        if (currentItem ==null) return;
        currentItem.setLowerBound(Double.valueOf(newVal));
        if (currentItem.getUpperBound() < currentItem.getLowerBound()) {
            currentItem.setUpperBound(Double.valueOf(currentItem.getLowerBound()));
            // The unbounded row keeps showing the infinity sign, even though its stored upper
            // bound was raised.
            if (!currentItem.isUnbounded()) {
                ((EditText) rowLayouts.get(k).getChildAt(3)).setText(currentItem.getLowerBound().toString());
            }
        }
        if (!(nextEnabledSI==null) && nextEnabledSI.getUpperBound().doubleValue() != currentItem.getLowerBound().doubleValue()) {
            nextEnabledSI.setUpperBound(Double.valueOf(currentItem.getLowerBound()));
            ((EditText) rowLayouts.get(nextId).getChildAt(3)).setText(currentItem.getLowerBound().toString());
        }
    }

    /**
     * Stores the new grade points first, then searches for neighbours. A neighbour with null
     * points is skipped; otherwise the neighbour is clamped to the new value so that points never
     * rise going down the table.
     */
    public void onGpaTextChanged(ScaleItem currItem, Integer k, String newVal) {
        if ((k) < scaleItems.size()) {
            if (updatingRows) return;
            Double tmpVal = Double.valueOf(newVal);
            scaleItems.get(k).setGradePoints(tmpVal);
            ScaleItem nextEnabledSI = findNextEnabled(k);
            ScaleItem prevEnabledSI = findPrevEnabled(k);
            Integer nextId = nextEnabledIndex, prevId = prevEnabledIndex;
            if ((!(prevEnabledSI == null)) && (!(prevEnabledSI.getGradePoints() == null))) {
                if (prevEnabledSI.getGradePoints() < scaleItems.get(k).getGradePoints()) {
                    prevEnabledSI.setGradePoints(tmpVal);
                    ((EditText) rowLayouts.get(prevId).getChildAt(1)).setText(tmpVal.toString());
                }
            }
            if ((!(nextEnabledSI == null)) && (!(nextEnabledSI.getGradePoints() == null))) {
                if (nextEnabledSI.getGradePoints() > scaleItems.get(k).getGradePoints()) {
                    nextEnabledSI.setGradePoints(tmpVal);
                    ((EditText) rowLayouts.get(nextId).getChildAt(1)).setText(tmpVal.toString());
                }
            }
        }

    }

    /**
     * Called when row k's checkbox changes. The neighbour indices are read right after the
     * searches, and they are only meaningful for a search that returned an item.
     */
    public void onRowCheckedChanged(ScaleItem currItem, Integer k, boolean isChecked) {
        ScaleItem nextEnabledSI = findNextEnabled(k);
        ScaleItem prevEnabledSI = findPrevEnabled(k);
        Integer nextId = nextEnabledIndex, prevId = prevEnabledIndex;
        if (updatingRows) return;

        ScaleItem currentItem = scaleItems.get(k);
        Double bufferVal;
        // When the row being unchecked is the unbounded top row, its upper bound is kept so that
        // the next row can take over the top.
        if (currentItem.isUnbounded()) bufferVal = currentItem.getUpperBound().doubleValue();
        else bufferVal = null;
        if (!isChecked) {
            currentItem.setEnabled(false);
            currentItem.setGradePoints(null);
            currentItem.setLowerBound(null);
            currentItem.setUpperBound(null);
            currentItem.setUnbounded(false);

            rowLayouts.get(k).getChildAt(1).setEnabled(false);
            rowLayouts.get(k).getChildAt(2).setEnabled(false);
            rowLayouts.get(k).getChildAt(3).setEnabled(false);

            rowLayouts.get(k).getChildAt(1).setFocusable(false);
            rowLayouts.get(k).getChildAt(2).setFocusable(false);
            rowLayouts.get(k).getChildAt(3).setFocusable(false);

            ((EditText) rowLayouts.get(k).getChildAt(1)).setText("-");
            ((EditText) rowLayouts.get(k).getChildAt(2)).setText("-");
            ((EditText) rowLayouts.get(k).getChildAt(3)).setText("-");
            // Unchecking the only enabled row leaves the table with no enabled rows, and nothing
            // else is adjusted.
            if ((nextEnabledSI==null)&&(prevEnabledSI==null)) {
                System.out.println("unchecked: only item left");
                return;//we're done
            }
            if (nextEnabledSI==null) {
                System.out.println("unchecked: bottom of the list");
                // Once the bottom row is removed, the row above it becomes the last one, so its
                // range is stretched down to 0.0.
                prevEnabledSI.setLowerBound(Double.valueOf(0.0));
                ((EditText)rowLayouts.get(prevId).getChildAt(2)).setText(String.valueOf(0.0));
            } else if ((prevEnabledSI == null)||  (prevEnabledSI.getGradePoints() == null)) {
                System.out.println("unchecked: top of the list");
                if (bufferVal!=null) {//the next item takes over the unbounded top
                    nextEnabledSI.setUnbounded(true);
                    nextEnabledSI.setUpperBound(Double.valueOf(bufferVal.doubleValue()));
                }
                try {
                    ((EditText) rowLayouts.get(nextId).getChildAt(3)).setText(
                            DecimalFormatSymbols.getInstance().getInfinity());
                } catch (Exception dex) {
                    try {
                        ((EditText) rowLayouts.get(nextId).getChildAt(3)).setText(
                                    (nextEnabledSI.getUpperBound().toString()));
                    } catch (Exception ignored) {
                    }
                }
                rowLayouts.get(nextId).getChildAt(3).setEnabled(false);

                rowLayouts.get(k).getChildAt(3).setFocusable(false);

            } else {
                System.out.println("unchecked: item in the middle!");
                // Closes the gap left by the removed row. For example, with A's lower bound at 90
                // and B+'s upper bound at 80, removing the A- row between them gives B+ an upper
                // bound of 90.
                nextEnabledSI.setUpperBound(Double.valueOf(prevEnabledSI.getLowerBound()));
                ((EditText)rowLayouts.get(nextId).getChildAt(3)).setText(
                        nextEnabledSI.getUpperBound().toString());
            }
        } else {
            currentItem.setEnabled(true);
            // The row's values are cleared first and then rebuilt from its neighbours in one of
            // the four cases below.
            currentItem.setGradePoints(null);
            currentItem.setLowerBound(null);
            currentItem.setUpperBound(null);
            currentItem.setUnbounded(false);
            if ((nextEnabledSI==null)&&(prevEnabledSI==null)) {
                // The only enabled row gets default values: 2.0 points and the range 70 to 80.
                // Because it is marked unbounded, the field shows infinity in place of 80.
                currentItem.setUnbounded(true);
                currentItem.setEnabled(true);
                currentItem.setGradePoints(2.0);
                currentItem.setLowerBound(70.0);
                currentItem.setUpperBound(80.0);

                rowLayouts.get(k).getChildAt(1).setEnabled(true);
                rowLayouts.get(k).getChildAt(2).setEnabled(true);
                rowLayouts.get(k).getChildAt(3).setEnabled(false);

                rowLayouts.get(k).getChildAt(1).setFocusable(true);
                rowLayouts.get(k).getChildAt(2).setFocusable(true);
                rowLayouts.get(k).getChildAt(3).setFocusable(false);
                rowLayouts.get(k).getChildAt(1).setFocusableInTouchMode(true);
                rowLayouts.get(k).getChildAt(2).setFocusableInTouchMode(true);
                rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);

                ((EditText) rowLayouts.get(k).getChildAt(1)).setText("2.0");
                ((EditText) rowLayouts.get(k).getChildAt(2)).setText("70.0");
                try {
                    ((EditText) rowLayouts.get(k).getChildAt(3)).setText(DecimalFormatSymbols.getInstance().getInfinity());
                } catch (Exception dex) {
                    try {
                        ((EditText) rowLayouts.get(k).getChildAt(3)).setText("80.0");
                    } catch (Exception ignored) {}
                }
                return;
            }else if (nextEnabledSI==null) {

                // A new bottom row covers 0 up to the lower bound of the row above it, with 0
                // points.
                currentItem.setLowerBound(Double.valueOf(0.0));
                currentItem.setUpperBound(Double.valueOf(prevEnabledSI.getLowerBound()));
                currentItem.setGradePoints(Double.valueOf(0.0));
            } else if (prevEnabledSI==null) {
                // A new top row takes over the unbounded status from the former top row. It gets
                // that row's upper bound as both of its bounds, and copies that row's grade
                // points.
                currentItem.setUnbounded(true);
                nextEnabledSI.setUnbounded(false);
                currentItem.setUpperBound(Double.valueOf(nextEnabledSI.getUpperBound()));
                currentItem.setLowerBound(Double.valueOf(nextEnabledSI.getUpperBound()));
                currentItem.setGradePoints(Double.valueOf(nextEnabledSI.getGradePoints()));
                ((EditText)rowLayouts.get(nextId).getChildAt(3)).setText(nextEnabledSI.getUpperBound().toString());
            }else {

                // A new middle row fills the space between its neighbours and copies the points of
                // the row above. For example, with the row above starting at 90 and the row below
                // ending at 80, the new row spans 80 to 90.
                currentItem.setUpperBound(Double.valueOf(prevEnabledSI.getLowerBound()));
                currentItem.setLowerBound(Double.valueOf(nextEnabledSI.getUpperBound()));
                currentItem.setGradePoints(Double.valueOf(prevEnabledSI.getGradePoints()));
            }

            // In every case that reaches this point, grade points and the lower bound are
            // editable, and the upper bound stays read-only.
            rowLayouts.get(k).getChildAt(1).setEnabled(true);
            rowLayouts.get(k).getChildAt(2).setEnabled(true);
            rowLayouts.get(k).getChildAt(3).setEnabled(false);


            rowLayouts.get(k).getChildAt(1).setFocusable(true);
            rowLayouts.get(k).getChildAt(2).setFocusable(true);
            rowLayouts.get(k).getChildAt(3).setFocusable(false);

            rowLayouts.get(k).getChildAt(1).setFocusableInTouchMode(true);
            rowLayouts.get(k).getChildAt(2).setFocusableInTouchMode(true);
            rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);

            ((EditText)rowLayouts.get(k).getChildAt(1)).setText(currentItem.getGradePoints().toString());
            ((EditText)rowLayouts.get(k).getChildAt(2)).setText(currentItem.getLowerBound().toString());
            ((EditText) rowLayouts.get(k).getChildAt(3)).setText((currentItem.getUpperBound().toString()));



            if (currentItem.isUnbounded()) {//unbounded top row
                rowLayouts.get(k).getChildAt(3).setEnabled(false);

                rowLayouts.get(k).getChildAt(3).setFocusable(false);
                rowLayouts.get(k).getChildAt(3).setFocusableInTouchMode(false);
                try {
                        ((EditText) rowLayouts.get(k).getChildAt(3)).setText(DecimalFormatSymbols.getInstance().getInfinity());
                }catch (Exception dex) {
                }

                // The row below the new top is locked as well, so its upper bound can only follow
                // this row.
                if (null != nextEnabledSI) {
                    rowLayouts.get(nextId).getChildAt(3).setEnabled(false);

                    rowLayouts.get(nextId).getChildAt(3).setFocusable(false);
                    rowLayouts.get(nextId).getChildAt(3).setFocusableInTouchMode(false);

                }
            }

        }
    }

    //used by the on change methods to access the last/next enabled position for updating.
    public ScaleItem findNextEnabled(int k) {
        // Scans forward from k + 1 and returns the first enabled item, recording its index in
        // nextEnabledIndex. For k = 14, the last row, the loop never runs and the result is null.
        int lookForward = k+1;
        final int size = scaleItems.size();
        while (lookForward < size) {
            if (scaleItems.get(lookForward).isEnabled()) {
                nextEnabledIndex = lookForward;
                return scaleItems.get(lookForward);
            }
            lookForward++;
        }
        return null;
    }

    //used by the on change methods to access the last/next enabled position for updating.
    public ScaleItem findPrevEnabled(int k) {
        // Scans backward from k - 1 and records the index in prevEnabledIndex. It returns null for
        // k = 0, and in that case the index is left unchanged.
        int lookBackward = k-1;
        while (lookBackward>=0) {
            if (scaleItems.get(lookBackward).isEnabled()) {
                prevEnabledIndex = lookBackward;
                return scaleItems.get(lookBackward);
            }
            lookBackward--;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_edit_course_gpa, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onNavigateUp, so it plays the back slide
                // animation.
                onNavigateUp();
                return true;
            case R.id.settings_menu_item:
                // The settings menu item opens the FAQ screen.
                Intent faqIntent = new Intent(Activity_EditCourseGPA.this,Activity_Faq.class);
                startActivity(faqIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // These keys must match the ones onCreate reads when it restores state. The list is what
        // lets edited rows survive recreation.
        state.putInt("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.COURSE_ID", courseId);
        state.putInt("course_curSCREEN_MODE_KEYY", screenMode);
        state.putParcelableArrayList("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA_reallyCourse.SCALE_ITEMS", scaleItems);
        super.onSaveInstanceState(state);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when the screen opened.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public boolean onNavigateUp() {
        // Delegates to the support library's up navigation, then plays the back animation.
        boolean navigatedUp = super.onSupportNavigateUp();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        return navigatedUp;
    }
}//End of Class
