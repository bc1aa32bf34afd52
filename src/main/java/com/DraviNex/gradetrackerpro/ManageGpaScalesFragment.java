/*
 * Stores, shows and edits grade scales on one screen. A spinner lists each stored scale as a GPA
 * scale paired with a percent scale, and a fixed table of fifteen rows, A+ down to F-, shows or
 * edits the chosen one. The static screenMode picks the layout (5 select, 6 display, 7 edit, 8
 * create), and applyScreenMode shows, hides, locks or unlocks the table to match. Choosing a scale
 * turns it into scaleItems through buildScaleItems, and initScaleTable copies those items into the
 * row views and attaches the row listeners. Row edits come back through the handler methods, which
 * keep neighbouring checked rows consistent, while the save, delete and apply actions write
 * through GradeDatabase2 and then return to select mode.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Implements ScaleInputListeners.ScaleCellListener and hands itself to ScaleInputListeners in
 * onCreateView; every handler below takes a row index that is both the position in scaleRows and
 * the position in scaleItems.
 */
public class ManageGpaScalesFragment extends Fragment implements ScaleInputListeners.ScaleCellListener {
    View rootView;
    ScrollView scaleScrollView;
    TextView deleteAreaTextView;
    /**
     * Only carried through the saved state: a fresh start sets it to the radio0_existing_scale id
     * and a restore reads it back from the bundle.
     */
    int radioSelectionId;
    /**
     * Static, so its value outlives this fragment instance; onSaveInstanceState also stores it and
     * onCreateView reads it back, falling back to 5 when the key is missing.
     */
    public static int screenMode;//5 select, 6 display, 7 edit, 8 create
    /**
     * Each method that uses the database opens it and closes it again before it returns normally,
     * including on its early-exit paths.
     */
    GradeDatabase2 scaleDb;
    LinearLayout selectModeLayout, editScaleLayout, saveButtonsLayout, newScaleLayout;
    LinearLayout scaleHeadersLayout;
    TextView moreInfoTextView, editScaleTextView, createNewScaleTextView, resetTextView, scaleOptionsTextView;
    MaterialSpinner existingScalesSpinner;
    EditText newScaleNameEdit, editScaleNameEdit;
    Button cancelButton, saveButton;
    ArrayAdapter<BothScales> scalesAdapter;
    /**
     * Fifteen row layouts from A+ to F-, filled by bindViews in the same order buildScaleItems
     * builds its items, so index i names the same grade in both lists. In each row child 0 is the
     * checkbox, child 1 the GPA field, child 2 the lower percent and child 3 the upper percent.
     */
    ArrayList<LinearLayout> scaleRows = new ArrayList<>();
    /**
     * Filled in the same order as percentScales. The two lists are paired by index to build each
     * BothScales, so they must have equal length.
     */
    ArrayList<Career> gpaScales = new ArrayList<>();
    ArrayList<PercentScale> percentScales = new ArrayList<>();
    /**
     * Backing list of scalesAdapter; it is cleared and refilled in place, so the adapter keeps the
     * same list and notifyDataSetChanged is enough to refresh the spinner.
     */
    ArrayList<BothScales> spinnerOptions = new ArrayList<>();
    /**
     * Working copy of the scale on screen, one item per row. The handlers edit it, saves pass it
     * unchanged to addScale or updateScale, and onSaveInstanceState stores it. It is empty on a
     * fresh start until a spinner selection builds it.
     */
    ArrayList<ScaleItem> scaleItems = new ArrayList<>();
    /**
     * spinnerEnabled is false after a restore, so bindViews leaves the spinner's enabled state
     * alone; fieldsEnabled drives the new-scale name field; updatingRows makes the handlers ignore
     * the events raised while initScaleTable writes the rows; ignoreNextSelection drops exactly
     * one spinner event.
     */
    boolean spinnerEnabled = true, updatingRows = false, fieldsEnabled = true,
            ignoreNextSelection = false;
    /**
     * Set just before initScaleTable retries after an exception, so the retried pass cannot start
     * another retry.
     */
    private boolean recreatingTable = false;
    /**
     * Static and set on restore when a scale is shown (mode other than 5), so the spinner's next
     * selection keeps the restored scaleItems instead of rebuilding them from the database: the
     * restored spinner then reports its selection twice, and ignoreNextSelection takes only the
     * first. It is cleared after that one handled event.
     */
    public static boolean suppressSpinnerEvent; //set when restoring saved state
    /**
     * Row indexes recorded by findPreviousCheckedItem and findNextCheckedItem. They change only
     * when a checked row is found, so they are meaningful only after a non-null lookup; each
     * handler copies them into locals right after its lookups and reads them only behind a null
     * check on the item.
     */
    private Integer prevChecked, nextCheckedIndex;
    ScaleInputListeners rowListeners;

    /**
     * Starts a timed analytics event for this screen; onStop ends the same event name, so the two
     * calls have to stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent("On_Grade_Scale_Activity", true);
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent("On_Grade_Scale_Activity");
        super.onStop();
    }

    /**
     * The setup order matters. bindViews must find the spinner and rows before loadScaleOptions
     * sets the adapter and writes the table, and applyScreenMode needs both. setupListeners comes
     * last, so the listener objects are attached only after the views hold their first values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.
                fragment_manage_gpa_scales, container, false);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains
        // several text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //inits//
        if (savedInstanceState == null) {
            radioSelectionId = R.id.radio0_existing_scale;//default
            screenMode = 5;//select scale mode
        } else { radioSelectionId = savedInstanceState.getInt("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.RADIO_INT");
            spinnerEnabled = false;
            fieldsEnabled = savedInstanceState.getBoolean("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.FIELD_ENABLED");
            screenMode = savedInstanceState.getInt("curSCREEN_MODE_KEYY", 5);//select scale mode by default
            suppressSpinnerEvent = screenMode != 5;
            // On restore scaleItems comes back from the bundle, so the table shows the user's
            // unsaved edits instead of the stored scale; suppressSpinnerEvent then stops the
            // restored spinner selection from overwriting them.
            scaleItems = savedInstanceState.getParcelableArrayList("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.SCALE_ITEMS");
        } ignoreNextSelection = true;//skip the spinner's first selection event
        scaleDb = new GradeDatabase2(this.getActivity());
        rowListeners = new ScaleInputListeners(this);

        bindViews();
        //set up scales and so on//
        loadScaleOptions();
        applyScreenMode();
        setupListeners();
        return rootView;
    }

    /**
     * Must run before any method that touches scaleRows or the named views. The list is cleared
     * first, so a repeated onCreateView on the same fragment replaces the old view's rows instead
     * of appending fifteen more.
     */
    private void bindViews(){
        scaleRows.clear();
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_ap));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_a));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_am));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_bp));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_b));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_bm));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_cp));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_c));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_cm));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_dp));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_d));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_dm));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_fp));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_f));
        scaleRows.add((LinearLayout) rootView.findViewById(R.id.linlay_fm));
        //formatting //
        selectModeLayout = (LinearLayout) rootView.findViewById(R.id.linlay_select_mode);
        newScaleLayout = (LinearLayout) rootView.findViewById(R.id.linlay_new_scale);
        editScaleLayout = (LinearLayout) rootView.findViewById(R.id.linlay_edit_scale);
        saveButtonsLayout = (LinearLayout) rootView.findViewById(R.id.linlay_scale_save_buttons);
        resetTextView = (TextView) rootView.findViewById(R.id.tv_reset);
        scaleHeadersLayout = (LinearLayout) rootView.findViewById(R.id.linlay_scale_headers);
        editScaleTextView = (TextView) rootView.findViewById(R.id.tv_edit_scale);
        scaleOptionsTextView = (TextView) rootView.findViewById(R.id.tv_scale_options);
        createNewScaleTextView = (TextView) rootView.findViewById(R.id.tv_create_new_scale);
        deleteAreaTextView = (TextView) rootView.findViewById(R.id.tv_edit_scale_delete_area);
        moreInfoTextView = (TextView) rootView.findViewById(R.id.tv_course_scale_more_info);
        scaleScrollView = (ScrollView) rootView.findViewById(R.id.sv_course_scale);
        saveButton = (Button) rootView.findViewById(R.id.btn_gpa_save);
        cancelButton = (Button) rootView.findViewById(R.id.btn_gpa_cancel);
        newScaleNameEdit = (EditText) rootView.findViewById(R.id.et_new_scale);
        editScaleNameEdit = (EditText) rootView.findViewById(R.id.et_edit_scale_name);
        // fieldsEnabled is true on a fresh start and comes from the bundle after a restore.
        newScaleNameEdit.setEnabled(fieldsEnabled);
        //spinner and adapter//
        existingScalesSpinner = (MaterialSpinner) rootView.findViewById(R.id.spinner_existing_scales);
        // After a restore spinnerEnabled is false, and the spinner keeps whatever enabled state
        // the layout gives it.
        if (spinnerEnabled) {
            existingScalesSpinner.setEnabled(true);
        }
    }

    /**
     * Refreshes the spinner after a save, delete or apply. Unlike loadScaleOptions it neither
     * builds the adapter nor calls restoreScale, so it depends on scalesAdapter already existing
     * and on both lists being non-null.
     */
    private void reloadSpinnerOptions() {
        spinnerOptions.clear();
        scaleDb.open();
        gpaScales = scaleDb.getGpaScales();
        percentScales = scaleDb.getPercentScales();
        scaleDb.close();
        // Each BothScales joins entry i of gpaScales with entry i of percentScales, so both lists
        // must describe the same stored scales in the same order.
        for (int i = 0; i < gpaScales.size(); i++) {
            BothScales scales = new BothScales(gpaScales.get(i), percentScales.get(i));
            spinnerOptions.add(scales);
        } scalesAdapter.notifyDataSetChanged();
    }

    /**
     * First fill of the spinner: reads both scale lists, builds the adapter with the custom item
     * and dropdown layouts, and then writes the current scaleItems into the rows. On a fresh start
     * scaleItems is empty, so initScaleTable writes nothing until a spinner selection builds
     * items.
     */
    private void loadScaleOptions() {
        spinnerOptions.clear();
        scaleDb.open();
        gpaScales = scaleDb.getGpaScales();
        percentScales = scaleDb.getPercentScales();
        // When either list comes back null, restoreScale(1) is called and both lists are read
        // again before the connection closes, so the pairing loop below gets lists to work with.
        if (gpaScales == null || percentScales == null) {
            scaleDb.restoreScale(1);
            gpaScales = scaleDb.getGpaScales();
            percentScales = scaleDb.getPercentScales();
        } scaleDb.close();
        for (int i = 0; i < gpaScales.size(); i++) {
            BothScales scales = new BothScales(gpaScales.get(i), percentScales.get(i));
            spinnerOptions.add(scales);
        }
        scalesAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.my_spinner_item,
                spinnerOptions);
        scalesAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        existingScalesSpinner.setAdapter(scalesAdapter);
        if (!suppressSpinnerEvent) {
            scaleDb.open();
            scaleDb.close();
        } initScaleTable();
    }

    /**
     * Only changes visibility and locking and never reloads data, so a caller that changes
     * scaleItems must also call initScaleTable. A mode value outside 5 to 8 leaves the layout as
     * it is.
     */
    private void applyScreenMode() {
        switch (screenMode) {
            // Select mode: the mode layouts, the delete area and the table are hidden, and the
            // save buttons turn INVISIBLE, which keeps their space. The spinner goes back to entry
            // 0 and the rows are locked.
            case 5:
                selectModeLayout.setVisibility(View.GONE); editScaleLayout.setVisibility(View.GONE);
                newScaleLayout.setVisibility(View.GONE);
                deleteAreaTextView.setVisibility(View.GONE); saveButtonsLayout.setVisibility(View.INVISIBLE);
                existingScalesSpinner.setSelection(0); lockScaleRows(); hideScaleRows(); break;
            // Display mode shows the select-mode layout and the rows, but keeps the rows locked,
            // so the scale can be read but not changed.
            case 6:
                selectModeLayout.setVisibility(View.VISIBLE);
                editScaleLayout.setVisibility(View.GONE); deleteAreaTextView.setVisibility(View.GONE);
                newScaleLayout.setVisibility(View.GONE); saveButtonsLayout.setVisibility(View.INVISIBLE);
                showScaleRows(); lockScaleRows(); break;
            // Edit mode shows the name layout, the long-press delete area and the save buttons,
            // and unlocks the rows of the scale that is currently loaded.
            case 7:
                selectModeLayout.setVisibility(View.GONE); editScaleLayout.setVisibility(View.VISIBLE);
                deleteAreaTextView.setVisibility(View.VISIBLE); newScaleLayout.setVisibility(View.GONE);
                saveButtonsLayout.setVisibility(View.VISIBLE); showScaleRows(); unlockScaleRows(); break;
            // Create mode clears the name field but keeps the values already in scaleItems, so a
            // new scale starts as a copy of whatever the table last showed.
            case 8:
                selectModeLayout.setVisibility(View.GONE); editScaleLayout.setVisibility(View.GONE);
                newScaleLayout.setVisibility(View.VISIBLE); deleteAreaTextView.setVisibility(View.GONE); saveButtonsLayout.setVisibility(View.VISIBLE);
                newScaleNameEdit.setText(""); showScaleRows(); unlockScaleRows(); break;
            default: break;
        }
    }

    /**
     * Copies scaleItems into the first scaleItems.size() rows, so scaleRows must hold at least
     * that many. updatingRows stays true for the whole pass, so the handlers ignore the checked
     * and text events that setChecked and setText raise here. It is set back to false at the end,
     * even after a failure.
     */
    private void initScaleTable() {
        updatingRows = true;
        try {
            int end;
            end = scaleItems.size();
            for (int i = 0; i < end; i++) {
                //listeners
                ScaleInputListeners.ScaleTextSnapshotWatcher snapshotWatcher = new ScaleInputListeners.ScaleTextSnapshotWatcher(scaleItems.get(i), i);
                // New listener objects are built for every row on every pass. The focus and
                // checked listeners replace the previous ones on the views, while the text
                // watchers are attached only on a row view's first pass.
                ScaleInputListeners.ScaleMinFocusListener minFocusListener = new ScaleInputListeners.ScaleMinFocusListener(scaleItems.get(i), i);
                ScaleInputListeners.ScaleGpaFocusListener gpaFocusListener = new ScaleInputListeners.ScaleGpaFocusListener(scaleItems.get(i), i);
                ScaleInputListeners.ScaleCheckedListener checkListener = new ScaleInputListeners.ScaleCheckedListener(scaleItems.get(i), i);
                ScaleInputListeners.ScaleGpaWatcher gpaWatcher = new ScaleInputListeners.ScaleGpaWatcher(scaleItems.get(i), i);
                ScaleInputListeners.ScaleMinWatcher minWatcher = new ScaleInputListeners.ScaleMinWatcher(scaleItems.get(i), i);
                ScaleInputListeners.ScaleMaxWatcher maxWatcher = new ScaleInputListeners.ScaleMaxWatcher(scaleItems.get(i), i);
                // A checked row lets the user edit its GPA and lower bound. Its upper field stays
                // disabled because the handlers set it from the lower bound of the checked row
                // above.
                if (scaleItems.get(i).isChecked()) {
                    ((CheckBox) scaleRows.get(i).getChildAt(0)).setChecked(true);
                    ((EditText) scaleRows.get(i).getChildAt(1)).setText(scaleItems.get(i).getGpa().toString());
                    ((EditText) scaleRows.get(i).getChildAt(2)).setText(scaleItems.get(i).getMin().toString());
                    ((EditText) scaleRows.get(i).getChildAt(3)).setText(scaleItems.get(i).getMax().toString());
                    //formatting//
                    scaleRows.get(i).getChildAt(1).setEnabled(true);
                    scaleRows.get(i).getChildAt(2).setEnabled(true);
                    scaleRows.get(i).getChildAt(3).setEnabled(false);
                    scaleRows.get(i).getChildAt(1).setFocusable(true);
                    scaleRows.get(i).getChildAt(2).setFocusable(true);
                    scaleRows.get(i).getChildAt(3).setFocusable(false);
                    scaleRows.get(i).getChildAt(1).setFocusableInTouchMode(true);
                    scaleRows.get(i).getChildAt(2).setFocusableInTouchMode(true);
                    scaleRows.get(i).getChildAt(3).setFocusableInTouchMode(false);
                    //infinity special case//
                    if (scaleItems.get(i).hasInfiniteMax()) {
                        try {
                            ((EditText) scaleRows.get(i).getChildAt(3))
                                    .setText(DecimalFormatSymbols.getInstance().getInfinity());
                        } catch (Exception e) {
                            System.out.println("within initializeScaleTable() onUp and got exception:\n" + e.getMessage());
                        } scaleRows.get(i).getChildAt(3).setEnabled(false);
                        scaleRows.get(i).getChildAt(3).setFocusable(false);
                        scaleRows.get(i).getChildAt(3).setFocusableInTouchMode(false);
                    }
                } else {
                    ((CheckBox) scaleRows.get(i).getChildAt(0)).setChecked(false);
                    ((EditText) scaleRows.get(i).getChildAt(1)).setText("-");
                    ((EditText) scaleRows.get(i).getChildAt(2)).setText("-");
                    ((EditText) scaleRows.get(i).getChildAt(3)).setText("-");
                    //formatting//
                    scaleRows.get(i).getChildAt(1).setEnabled(false);
                    scaleRows.get(i).getChildAt(2).setEnabled(false);
                    scaleRows.get(i).getChildAt(3).setEnabled(false);
                    scaleRows.get(i).getChildAt(1).setFocusable(false);
                    scaleRows.get(i).getChildAt(2).setFocusable(false);
                    scaleRows.get(i).getChildAt(3).setFocusable(false);
                    scaleRows.get(i).getChildAt(1).setFocusableInTouchMode(false);
                    scaleRows.get(i).getChildAt(2).setFocusableInTouchMode(false);
                    scaleRows.get(i).getChildAt(3).setFocusableInTouchMode(false);
                } //assign listeners
                ((EditText) scaleRows.get(i).getChildAt(1)).setOnFocusChangeListener(gpaFocusListener);
                ((EditText) scaleRows.get(i).getChildAt(2)).setOnFocusChangeListener(minFocusListener);
                ((CheckBox) scaleRows.get(i).getChildAt(0)).setOnCheckedChangeListener(checkListener);
                // A view keeps every text watcher added to it, so a row view gets them on its
                // first build only; they pass the row index and the handlers read scaleItems by it.
                if (scaleRows.get(i).getTag() == null) {
                    scaleRows.get(i).setTag(i);
                    ((EditText) scaleRows.get(i).getChildAt(1)).addTextChangedListener(gpaWatcher);
                    ((EditText) scaleRows.get(i).getChildAt(2)).addTextChangedListener(minWatcher);
                    ((EditText) scaleRows.get(i).getChildAt(3)).addTextChangedListener(maxWatcher);
                    ((EditText) scaleRows.get(i).getChildAt(1)).addTextChangedListener(snapshotWatcher);
                    ((EditText) scaleRows.get(i).getChildAt(2)).addTextChangedListener(snapshotWatcher);
                    ((EditText) scaleRows.get(i).getChildAt(3)).addTextChangedListener(snapshotWatcher);
                }
            }//end of upper for
        } catch (Exception e) {
            // A failure while writing the rows shows a toast and logs the message, then the whole
            // pass is retried once. recreatingTable stops the retried pass from retrying again.
            System.out.println("within initializeScaleTable(), caught large try block, got exception:\n" + e.getMessage());
            Toast.makeText(getActivity(), getString(R.string.uhoh_something_went_wrong_email_me), Toast.LENGTH_LONG).show();
            System.out.println("Exception message (hopefully) is: " + e.getMessage());
            Log.e("courseGPA.initScales", "Exception message (hopefully) is: " + e.getMessage());
            scaleDb.open();
            System.out.println("Think recreating after onDestroy?");
            scaleDb.close();
            //retry once
            try {
                if (!recreatingTable) {
                    recreatingTable = true;
                    initScaleTable();
                }
            } catch (Exception recreateException) {
                Toast.makeText(getActivity(), getString(R.string.uhoh_something_went_wrong_email_me), Toast.LENGTH_LONG).show();
                System.out.println("Exception message (hopefully) is: " + e.getMessage());
                Log.e("courseGPA.initScales", "Exception message (hopefully) is: " + e.getMessage());
            }
        } updatingRows = false;
    }

    /**
     * Turns one stored scale pair into the fifteen working rows, A+ to F-, in scaleRows order.
     * Each item receives the grade's GPA, its own percent and the percent of the grade above; A+
     * receives the scale's max value instead. Three passes then tidy the list. Example: A+ has no
     * GPA and A has GPA 4.0 with no max. A+ is unchecked and emptied; A finds no row above with a
     * min and takes 100.0; as the first row with a GPA it gets the infinite top.
     */
    private ArrayList<ScaleItem> buildScaleItems(BothScales be) {
        ArrayList<ScaleItem> items = new ArrayList<>();
        items.add(new ScaleItem("A+", be.getGpaScale().getAPlus(),
                be.getPercentScale().getAPlus(), be.getPercentScale().getMaxValue()));
        items.add(new ScaleItem("A", be.getGpaScale().getA(),
                be.getPercentScale().getA(), be.getPercentScale().getAPlus()));
        items.add(new ScaleItem("A-", be.getGpaScale().getAMinus(),
                be.getPercentScale().getAMinus(), be.getPercentScale().getA()));
        items.add(new ScaleItem("B+", be.getGpaScale().getBPlus(),
                be.getPercentScale().getBPlus(), be.getPercentScale().getAMinus()));
        items.add(new ScaleItem("B", be.getGpaScale().getB(),
                be.getPercentScale().getB(), be.getPercentScale().getBPlus()));
        items.add(new ScaleItem("B-", be.getGpaScale().getBMinus(),
                be.getPercentScale().getBMinus(), be.getPercentScale().getB()));
        items.add(new ScaleItem("C+", be.getGpaScale().getCPlus(),
                be.getPercentScale().getCPlus(), be.getPercentScale().getBMinus()));
        items.add(new ScaleItem("C", be.getGpaScale().getC(),
                be.getPercentScale().getC(), be.getPercentScale().getCPlus()));
        items.add(new ScaleItem("C-", be.getGpaScale().getCMinus(),
                be.getPercentScale().getCMinus(), be.getPercentScale().getC()));
        items.add(new ScaleItem("D+", be.getGpaScale().getDPlus(),
                be.getPercentScale().getDPlus(), be.getPercentScale().getCMinus()));
        items.add(new ScaleItem("D", be.getGpaScale().getD(),
                be.getPercentScale().getD(), be.getPercentScale().getDPlus()));
        items.add(new ScaleItem("D-", be.getGpaScale().getDMinus(),
                be.getPercentScale().getDMinus(), be.getPercentScale().getD()));
        items.add(new ScaleItem("F+", be.getGpaScale().getFPlus(),
                be.getPercentScale().getFPlus(), be.getPercentScale().getDMinus()));
        items.add(new ScaleItem("F", be.getGpaScale().getF(),
                be.getPercentScale().getF(), be.getPercentScale().getFPlus()));
        items.add(new ScaleItem("F-", be.getGpaScale().getFMinus(),
                be.getPercentScale().getFMinus(), be.getPercentScale().getF()));
        int itemCount = items.size();
        int j;
        for (j = 0; j < itemCount; j++) {//grades without a gpa value are unchecked
            if (items.get(j).getGpa() == null) {
                items.get(j).setChecked(false); items.get(j).setMax(null);
                items.get(j).setMin(null);
            }
        } for (j = 0; j < itemCount; j++) { //filling missing maximums from the row above
            if (items.get(j).getMax() == null && items.get(j).getGpa() != null) {
                // The search walks upward past rows whose min is null, so unused grades between
                // two used ones are skipped. If nothing is found, the row's max is 100.0.
                int k = j;
                while (k > 0) {
                    k--;
                    if (items.get(k).getMin() != null) {
                        items.get(j).setMax(items.get(k).getMin());
                        break;
                    }
                }
                if (items.get(j).getMax() == null) {
                    items.get(j).setMax(100.0);
                }
            }
        } for (j = 0; j < itemCount; j++) { //topmost used row has no upper limit
            if (items.get(j).getGpa() != null) {
                items.get(j).setInfiniteMax(true);
                break;
            }
        }
        return items;
    }

    /**
     * Wires the screen's click, long-click and spinner listeners. The mode links only set
     * screenMode and call applyScreenMode; deletes, applies and saves of an edited scale go
     * through the confirm dialogs below.
     */
    private void setupListeners() {
        moreInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreInfoDialog grDetailDialog = new MoreInfoDialog();
                grDetailDialog.show(getActivity().getSupportFragmentManager(),
                        "MoreInfo");
            } //end of onClick
        }); //end of more info textview
        // Cancel drops to select mode without reloading anything. scaleItems keeps its unsaved
        // values until a spinner selection rebuilds it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(getActivity());
                screenMode = 5;
                applyScreenMode();
                scaleScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Clearing focus first makes Android call the focused field's focus-change listener set in
        // initScaleTable, so an edit in progress reaches scaleItems before it is saved. A new
        // scale (mode 8) is saved at once, an edited one (mode 7) goes through confirmEditScale,
        // and any other mode does nothing.
        saveButton.setOnClickListener(new View.OnClickListener() { //mode save button
            @Override
            public void onClick(View v) {
                //clear any lingering focus before saving
                for (int j = 0; j < scaleRows.size(); j++) {
                    if (scaleRows.get(j).getChildAt(0).hasFocus()) {
                        scaleRows.get(j).getChildAt(0).clearFocus();
                    } if (scaleRows.get(j).getChildAt(1).hasFocus()) {
                        scaleRows.get(j).getChildAt(1).clearFocus();
                    } if (scaleRows.get(j).getChildAt(2).hasFocus()) {
                        scaleRows.get(j).getChildAt(2).clearFocus();
                    } if (scaleRows.get(j).getChildAt(3).hasFocus()) {
                        scaleRows.get(j).getChildAt(3).clearFocus();
                    }
                }
                Utilities.hideKeyboard(getActivity());
                if (screenMode == 8) { //creating a new scale
                    saveNewScale();
                } else if (screenMode == 7) { //edit button
                    confirmEditScale();
                }
            } //end of onClick method
        });
        // Rebuilds the table from the stored scale only for real choices; the one ignored event
        // and a restored scale keep the current scaleItems. A selection builds items from
        // spinnerOptions at that position, which matches the adapter position because the adapter
        // wraps that list. It then copies the name into the edit field with the cursor at the end,
        // writes the rows and switches to display mode.
        existingScalesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (ignoreNextSelection) {
                    ignoreNextSelection = false;
                    return;
                }
                if (!suppressSpinnerEvent) {
                    // A negative position returns to select mode and leaves scaleItems untouched.
                    if (position < 0) {
                        screenMode = 5;//select scale
                        applyScreenMode();
                        return;
                    }
                    BothScales selectedScales = spinnerOptions.get(position);
                    scaleItems = buildScaleItems(selectedScales);
                    String tmpScaleName = selectedScales.getScaleName();
                    editScaleNameEdit.setText(tmpScaleName);
                    try {
                        editScaleNameEdit.setSelection(editScaleNameEdit.length());
                    } catch (IndexOutOfBoundsException e) {
                        //do nothing
                    }
                    initScaleTable();
                    screenMode = 6; //select-scale (existing -- display mode)
                    applyScreenMode();
                } //end of if wanting to render a new row of data
                suppressSpinnerEvent = false;
            } //end of onItemSelected method
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                //do nothing
            } // end of onNothingSelected method
        }); //end of GPA spinner listener
        // Reset returns to select mode with the spinner on entry 0; no stored data is changed.
        resetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenMode = 5;
                applyScreenMode();
                existingScalesSpinner.setSelection(0);
            }
        });
        editScaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenMode = 7;
                applyScreenMode();
            }
        });
        scaleOptionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScaleOptions();
            }
        });
        createNewScaleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenMode = 8;
                applyScreenMode();
            }
        });
        // Only a long press on the delete area leads to a delete, and even then a confirm dialog
        // comes first.
        deleteAreaTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDeleteScale();
                return true;
            }
        });
    }

    /**
     * Each confirm method shows a message with one action button and Cancel. Only the action
     * button does any work; Cancel has a null listener, so it just closes the dialog.
     */
    void confirmApplyToAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.are_sure_apply_scale_all);
        builder.setPositiveButton(R.string.btn_label_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyScaleToAll();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Same dialog as confirmApplyToAll, except that Apply runs applyScaleToSemester.
     */
    void confirmApplyToSemester() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.are_sure_apply_scale_sem);
        builder.setPositiveButton(R.string.btn_label_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyScaleToSemester();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * A saved edit of an existing scale runs saveEditedScale only after this confirm; creating a
     * scale skips this step.
     */
    void confirmEditScale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.edit_scale_warning);
        builder.setPositiveButton(R.string.btn_label_apply_changes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveEditedScale();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Reached from the long press on the delete area. Even after the user confirms, deleteScale
     * still refuses to remove the last remaining scale.
     */
    void confirmDeleteScale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.confirm_delete_grade_scale);
        builder.setPositiveButton(R.string.btn_label_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteScale();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    //options for the selected scale: apply to semester, apply to all, make default
    void showScaleOptions() {
        // The title reads the spinner's selected item, so a scale must be selected. Each option
        // closes this dialog after starting its own step; making a scale the default runs at once,
        // while both apply options open a confirm dialog first.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_scale_options, null);
        TextView scaleTitleTextView = (TextView) v.findViewById(R.id.tv_scale_title);
        TextView semesterTextView = (TextView) v.findViewById(R.id.tv_apply_to_semester);
        TextView careerTextView = (TextView) v.findViewById(R.id.tv_apply_to_all_career);
        TextView defaultTextView = (TextView) v.findViewById(R.id.tv_make_default_scale);
        scaleTitleTextView.setText(((BothScales) existingScalesSpinner.getSelectedItem()).getScaleName());
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        semesterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmApplyToSemester();
                dialog.dismiss();
            }
        });
        careerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmApplyToAll();
                dialog.dismiss();
            }
        });
        defaultTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsDefaultScale();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //event-listening child class implementations
    public void onMinCellEdited(ScaleItem sitem, Integer row, String value) {
        // Handles a new lower bound typed into a row. A row beyond scaleItems is ignored. The
        // bottom checked row is forced to 0.0, and a min above the row's max lifts the max to
        // match. Otherwise the next checked row's max follows this min: with A from 90 and B at
        // 80–90, typing 85 for A gives B 80–85. A 0.0 entered above other rows unchecks every
        // checked row from the next one down.
        if (row >= scaleItems.size()) return;
        ScaleItem nextItem = findNextCheckedItem(row);
        Integer followingChecked = nextCheckedIndex;
        if (updatingRows) return;
        // Rows without a GPA are unchecked, so their dash text never reaches Double.valueOf.
        if (scaleItems.get(row).getGpa() == null) return;
        Double numericVal = Double.valueOf(value);
        if (nextItem == null) {
            //bottom row always starts at 0.0
            numericVal = 0.0;
            ((EditText) scaleRows.get(row).getChildAt(2))
                    .setText(numericVal.toString());
        }
        scaleItems.get(row).setMin(numericVal);
        if (scaleItems.get(row).getMin() > scaleItems.get(row).getMax()) {
            ((EditText) scaleRows.get(row).getChildAt(3))
                    .setText(scaleItems.get(row).getMin().toString());
            scaleItems.get(row).setMax(scaleItems.get(row).getMin());
        }
        if (nextItem == null) return;
        if (numericVal.doubleValue() == 0.0) {
            int idx;
            //uncheck every lower row when 0.0 is entered
            for (idx = followingChecked; idx < scaleItems.size(); idx++) {
                if (scaleItems.get(idx).isChecked()) {
                    ((CheckBox) scaleRows.get(idx).getChildAt(0)).setChecked(false);
                }
            }
        } else if (scaleItems.get(followingChecked).getMax().doubleValue() !=
                scaleItems.get(row).getMin().doubleValue()) {
            //next checked row's maximum follows this row's minimum
            scaleItems.get(followingChecked).setMax(scaleItems.get(row).getMin());
            ((EditText) scaleRows.get(followingChecked).getChildAt(3))
                    .setText(scaleItems.get(row).getMin().toString());
        }
    }

    /**
     * Keeps GPA values non-increasing down the checked rows. A GPA above the previous checked
     * row's value lifts that row to match, and one below the next checked row's value lowers that
     * row. With A at 4.0 and A- at 3.7, typing 4.3 for A- sets A to 4.3 too.
     */
    public void onGpaCellEdited(ScaleItem sitem, Integer row, String value) {
        ScaleItem nextItem = findNextCheckedItem(row);
        ScaleItem prevItem = findPreviousCheckedItem(row);
        // The lookups run before the updatingRows check, and their indexes are copied into locals
        // that shadow the fields, so a neighbour's setText below cannot change which row gets
        // written.
        Integer followingChecked = nextCheckedIndex;
        Integer prevChecked = this.prevChecked;
        if (updatingRows) return; //entirely ignore users if we've got this flag set
        if (scaleItems.get(row).getGpa() == null) return; //blank range ("1 to -" for example)
        ScaleItem curItem = scaleItems.get(row);
        curItem.setGpa(Double.valueOf(value));
        if (prevItem != null && curItem.getGpa() > prevItem.getGpa()) {
            prevItem.setGpa(curItem.getGpa());
            ((EditText) scaleRows.get(prevChecked).getChildAt(1)).setText(curItem.getGpa().toString());
        }
        if (nextItem != null && curItem.getGpa() < nextItem.getGpa()) {
            nextItem.setGpa(curItem.getGpa());
            ((EditText) scaleRows.get(followingChecked).getChildAt(1)).setText(curItem.getGpa().toString());
        }
    }

    /**
     * Handles a new upper bound. A max below the row's min pulls the min down to it, and the
     * previous checked row's min follows this max so the two bands meet. With A from 90 and B at
     * 80–90, typing 88 for B's max sets A's min to 88. The StackOverflowError catch logs the row's
     * values and the item count, then rethrows.
     */
    public void onMaxCellEdited(ScaleItem sitem, Integer row, String value) {
        ScaleItem prevItem = findPreviousCheckedItem(row);
        Integer prevChecked = this.prevChecked;
        if (updatingRows) return;
        ScaleItem curItem = scaleItems.get(row);
        curItem.setMax(Double.valueOf(value));
        //assign minimum, if less
        if (curItem.getMax() < curItem.getMin()) {
            curItem.setMin(curItem.getMax());
            try {
                ((EditText) scaleRows.get(row).getChildAt(2)).setText(curItem.getMax().toString());
            } catch (StackOverflowError soe) {
                Toast.makeText(getActivity(), R.string.error_contact_dev, Toast.LENGTH_SHORT).show();
                String logmsg = "title + gpa + max + min + item list length " + curItem.getTitle()
                        + curItem.getGpa() + curItem.getMax() + curItem.getMin();
                Log.e("updateMaxChange", logmsg + scaleItems.size());
                soe.printStackTrace();
                throw soe;
            }
        }
        if (prevItem != null && prevItem.getMin().doubleValue() != curItem.getMax().doubleValue()) {
            prevItem.setMin(curItem.getMax());
            ((EditText) scaleRows.get(prevChecked).getChildAt(2)).setText(curItem.getMax().toString());
        }
    }

    /**
     * Keeps the same lower-bound bookkeeping as onMinCellEdited without the 0.0 and bottom-row
     * rules. It sets the min, raises the max when the min passes it (writing the field unless the
     * row shows infinity), and sets the next checked row's max to this min.
     */
    public void onLowerCellEdited(ScaleItem sitem, Integer row, String value) {
        ScaleItem nextItem = findNextCheckedItem(row);;
        Integer followingChecked = nextCheckedIndex;
        if (updatingRows) return;
        ScaleItem curItem = scaleItems.get(row);
        if (curItem == null) return;
        curItem.setMin(Double.valueOf(value));
        if (curItem.getMax() < curItem.getMin()) { //raise the maximum to the new minimum
            curItem.setMax(curItem.getMin());
            if (!curItem.hasInfiniteMax())
                ((EditText) scaleRows.get(row).getChildAt(3)).setText(curItem.getMin().toString());
        }
        if (nextItem != null) {
            if (nextItem.getMax().doubleValue() != curItem.getMin().doubleValue()) {
                nextItem.setMax(curItem.getMin());
                ((EditText) scaleRows.get(followingChecked).getChildAt(3)).setText(curItem.getMin().toString());
            }
        }
    }

    /**
     * GPA edits that arrive through a text watcher. The GPA is stored before the lookups, then a
     * previous checked row with a lower GPA is raised to it and a next checked row with a higher
     * GPA is lowered to it. Unlike onGpaCellEdited, neighbours whose GPA is null are skipped.
     */
    public void onGpaTextChanged(ScaleItem sitem, Integer row, String value) {
        if (row >= scaleItems.size()) return;
        if (updatingRows) return;
        Double newDouble = Double.valueOf(value);
        scaleItems.get(row).setGpa(newDouble);
        ScaleItem nextItem = findNextCheckedItem(row);
        ScaleItem priorItem = findPreviousCheckedItem(row);
        Integer followingChecked = nextCheckedIndex;
        Integer priorChecked = prevChecked;
        if (priorItem != null && priorItem.getGpa() != null
                && priorItem.getGpa() < scaleItems.get(row).getGpa()) {
            priorItem.setGpa(newDouble);
            ((EditText) scaleRows.get(priorChecked).getChildAt(1)).setText(newDouble.toString());
        } if (nextItem != null && nextItem.getGpa() != null
                && nextItem.getGpa() > scaleItems.get(row).getGpa()) {
            nextItem.setGpa(newDouble);
            ((EditText) scaleRows.get(followingChecked).getChildAt(1)).setText(newDouble.toString());
        }
    }

    /**
     * Checking or unchecking a row rewrites its item and fields, then repairs the neighbours so
     * the checked rows still form one chain of joined bands. topMax holds a value only when this
     * row is the infinite top row.
     */
    public void onRowCheckedChanged(ScaleItem sitem, Integer row, boolean isChecked) {
        ScaleItem nextItem = findNextCheckedItem(row);
        ScaleItem prevItem = findPreviousCheckedItem(row);
        Integer followingChecked = nextCheckedIndex;
        Integer prevChecked = this.prevChecked;
        if (updatingRows) return;
        ScaleItem curItem = scaleItems.get(row);
        Double topMax;
        if (curItem.hasInfiniteMax()) {
            topMax = curItem.getMax().doubleValue();
        } else {
            topMax = null;
        } //kept so the next row can take over the top bound
        // Unchecking empties the item and disables its fields, then closes the gap. With A from
        // 90, B at 80–90 and C at 70–80: unchecking B (middle) sets C's max to A's min, 90;
        // unchecking C (bottom) sets B's min to 0.0; unchecking A (top) gives B the infinite top
        // and A's old max.
        if (!isChecked) {
            curItem.setChecked(false);
            curItem.setGpa(null);
            curItem.setMin(null);
            curItem.setMax(null);
            curItem.setInfiniteMax(false);
            scaleRows.get(row).getChildAt(1).setEnabled(false);
            scaleRows.get(row).getChildAt(2).setEnabled(false);
            scaleRows.get(row).getChildAt(3).setEnabled(false);
            scaleRows.get(row).getChildAt(1).setFocusable(false);
            scaleRows.get(row).getChildAt(2).setFocusable(false);
            scaleRows.get(row).getChildAt(3).setFocusable(false);
            ((EditText) scaleRows.get(row).getChildAt(1)).setText("-");
            ((EditText) scaleRows.get(row).getChildAt(2)).setText("-");
            ((EditText) scaleRows.get(row).getChildAt(3)).setText("-");
            if (nextItem == null && prevItem == null) {
                System.out.println("unchecked: only item left");
                return; //can't do anything if only item left
            } else if (nextItem == null) {//bottom
                System.out.println("unchecked: bottom of the list");
                prevItem.setMin(0.0);
                ((EditText) scaleRows.get(prevChecked).getChildAt(2)).setText("0.0");
            } else if (prevItem == null || prevItem.getGpa() == null) {//top
                System.out.println("unchecked: top of the list");
                if (topMax != null) {//next row becomes the top
                    nextItem.setInfiniteMax(true);
                    nextItem.setMax(topMax);
                } try {
                    ((EditText) scaleRows.get(followingChecked).getChildAt(3)).setText(DecimalFormatSymbols.getInstance().getInfinity());
                } catch (Exception e) { try {
                    ((EditText) scaleRows.get(followingChecked).getChildAt(3)).setText(nextItem.getMax().toString());
                } catch (Exception f) {
                    //ignore
                } }
                scaleRows.get(followingChecked).getChildAt(3).setEnabled(false);
                scaleRows.get(row).getChildAt(3).setFocusable(false);
            } else {
                System.out.println("unchecked: item in the middle!");
                nextItem.setMax(prevItem.getMin());
                ((EditText) scaleRows.get(followingChecked).getChildAt(3)).setText(nextItem.getMax().toString());
            }
        } else { curItem.setChecked(true);
            // Checking fills the row from its neighbours. With A from 90 and C at 80–90, checking
            // B between them gives B a max of 90 and a min of 90, a zero-width band, plus A's GPA.
            // A new bottom row gets 0.0 to the previous min with GPA 0.0. A new top row takes the
            // infinite top and the next row's max and GPA, and that next row loses the top.
            curItem.setGpa(null);
            curItem.setMin(null);
            curItem.setMax(null);
            curItem.setInfiniteMax(false);
            // A lone checked row gets fixed starting values and the infinite top, and the method
            // returns before the shared field writes below.
            if (nextItem == null && prevItem == null) { //only item
                curItem.setInfiniteMax(true); curItem.setChecked(true); curItem.setGpa(2.0);
                curItem.setMin(70.0); curItem.setMax(80.0);
                 scaleRows.get(row).getChildAt(1).setEnabled(true); scaleRows.get(row).getChildAt(2).setEnabled(true);
                 scaleRows.get(row).getChildAt(3).setEnabled(false);
                scaleRows.get(row).getChildAt(1).setFocusable(true); scaleRows.get(row).getChildAt(2).setFocusable(true);
                 scaleRows.get(row).getChildAt(3).setFocusable(false);
                 scaleRows.get(row).getChildAt(1).setFocusableInTouchMode(true); scaleRows.get(row).getChildAt(2).setFocusableInTouchMode(true);
                 scaleRows.get(row).getChildAt(3).setFocusableInTouchMode(false);
                ((EditText) scaleRows.get(row).getChildAt(1)).setText("2.0");
                ((EditText) scaleRows.get(row).getChildAt(2)).setText("70.0");
                try {
                    ((EditText) scaleRows.get(row).getChildAt(3)).setText(DecimalFormatSymbols.getInstance().getInfinity());
                } catch (Exception e) { try { ((EditText) scaleRows.get(row).getChildAt(3)).setText("80.0");
                } catch (Exception e1) { } } return;
            } else if (nextItem == null) { //bottom
                curItem.setMin(0.0);
                curItem.setMax(prevItem.getMin());
                curItem.setGpa(0.0);
            } else if (prevItem == null) { //top item in list
                curItem.setInfiniteMax(true); nextItem.setInfiniteMax(false);
                curItem.setMax(nextItem.getMax()); curItem.setMin(nextItem.getMax());
                curItem.setGpa(nextItem.getGpa());
                ((EditText) scaleRows.get(followingChecked).getChildAt(3)).setText(nextItem.getMax().toString());
            } else { //middle item in list
                curItem.setMax(prevItem.getMin()); curItem.setMin(nextItem.getMax());
                curItem.setGpa(prevItem.getGpa());
            } //formatting//
            // Every case except the lone row ends here: GPA and min become editable, max stays
            // read-only, and all three fields show the new values.
            scaleRows.get(row).getChildAt(1).setEnabled(true); scaleRows.get(row).getChildAt(2).setEnabled(true);
             scaleRows.get(row).getChildAt(3).setEnabled(false);
            scaleRows.get(row).getChildAt(1).setFocusable(true); scaleRows.get(row).getChildAt(2).setFocusable(true);
             scaleRows.get(row).getChildAt(3).setFocusable(false);
             scaleRows.get(row).getChildAt(1).setFocusableInTouchMode(true); scaleRows.get(row).getChildAt(2).setFocusableInTouchMode(true);
             scaleRows.get(row).getChildAt(3).setFocusableInTouchMode(false);
            ((EditText) scaleRows.get(row).getChildAt(1)).setText(curItem.getGpa().toString());
            ((EditText) scaleRows.get(row).getChildAt(2)).setText(curItem.getMin().toString());
            ((EditText) scaleRows.get(row).getChildAt(3)).setText(curItem.getMax().toString());
            //special case//
            if (curItem.hasInfiniteMax()) {
                // A new top row shows infinity in its upper field, and the row below it, which has
                // just lost the top, keeps its max field locked.
                scaleRows.get(row).getChildAt(3).setEnabled(false);
                scaleRows.get(row).getChildAt(3).setFocusable(false);
                scaleRows.get(row).getChildAt(3).setFocusableInTouchMode(false);
                try { //infinity special case//
                    ((EditText) scaleRows.get(row).getChildAt(3)).setText(DecimalFormatSymbols.getInstance().getInfinity());
                } catch (Exception e) {
                    //ignore
                } if (nextItem != null) {
                    scaleRows.get(followingChecked).getChildAt(3).setEnabled(false);
                    scaleRows.get(followingChecked).getChildAt(3).setFocusable(false);
                    scaleRows.get(followingChecked).getChildAt(3).setFocusableInTouchMode(false);
                }
            }
        }
    }

    //helper methods under this line, not visual-listener handlers//
    public ScaleItem findNextCheckedItem(int startRow) {
        // Scans downward from the row after startRow. It returns the first checked item and
        // records its index in nextCheckedIndex, or returns null and leaves the field as it was.
        for (int i = startRow + 1; i < scaleItems.size(); i++) {
            if (scaleItems.get(i).isChecked()) {
                nextCheckedIndex = i;
                return scaleItems.get(i);
            }
        } return null;
    }
    /**
     * Scans upward from the row before startRow. It returns the first checked item and records its
     * index in prevChecked, or returns null and leaves the field as it was.
     */
    public ScaleItem findPreviousCheckedItem(int startRow) {
        for (int i = startRow - 1; i >= 0; i--) {
            if (scaleItems.get(i).isChecked()) {
                prevChecked = i;
                return scaleItems.get(i);
            }
        } return null;
    }

    //screen mode save methods//
    public void saveNewScale() {
        // Validation reads the row checkboxes and the trimmed name; a blank name or no checked row
        // only shows a toast. addScale receives scaleItems as edited, and a -1 result leaves the
        // screen in create mode with no message.
        if (!isAnyRowChecked()) {
            Toast.makeText(getActivity(),
                    getString(R.string.invalid_please_check_one_row),
                    Toast.LENGTH_LONG).show();
            return; //just do nothing
        }
        String tmpName = newScaleNameEdit.getText().toString().trim();
        if (tmpName.length() < 1) {
            Toast.makeText(getActivity(),
                    R.string.please_enter_scale_name,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        scaleDb.open();
        long newScaleId = scaleDb.addScale(scaleItems, tmpName);
        if (newScaleId == -1) {
            scaleDb.close();
            return;
        } else scaleDb.close();
        // After a successful write the same steps follow in each action: the backup manager is
        // told the data changed, the course and main screens are flagged through their static
        // fields to reload, a toast names the scale, and the screen returns to select mode with a
        // freshly read spinner list.
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(),
                getActivity().getString(R.string.saved_scale_w_colon) + tmpName,
                Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Writes the edited rows and name over the scale selected in the spinner. A failed cast of the
     * selection is logged and reported with a toast; a null id puts an error text on the save
     * button and writes nothing. A negative result from updateScale stops before the success
     * steps.
     */
    public void saveEditedScale() {
        if (!isAnyRowChecked()) {
            Toast.makeText(getActivity(),
                    getString(R.string.invalid_please_check_one_row),
                    Toast.LENGTH_LONG).show();
            return;
        }
        String tmpName = editScaleNameEdit.getText().toString().trim();
        if (tmpName.length() < 1) {
            Toast.makeText(getActivity(),
                    R.string.please_enter_scale_name,
                    Toast.LENGTH_SHORT).show();
            return;
        } Integer tmpScaleId;
        try { //assume selection is valid, to begin with
            tmpScaleId = ((BothScales) existingScalesSpinner
                    .getSelectedItem()).getScaleId();
        } catch (Exception e) {
            Utilities.logErrorWithMessage("updateExistingScale", e,
                    "Class attempted to cast to BothScales: "
                    + existingScalesSpinner.getSelectedItem()
                            .getClass().toString());
            Toast.makeText(getActivity(),
                    R.string.uhoh_hmm_something_went_wrong_reload_screen,
                    Toast.LENGTH_SHORT).show();
            return; //abort with toast for unexpected exception
        }
        if (tmpScaleId == null) {
            System.out.println("For some reason the tmpScaleId was null");
            saveButton.setText(getString(R.string.error_contact_dev));
            return;
        } int tmpScaleInt = tmpScaleId;
        scaleDb.open();
        long justChecking = scaleDb.updateScale(tmpScaleInt, scaleItems, tmpName);
        if (justChecking < 0) {
            scaleDb.close();
            return;
        } else scaleDb.close();
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(),
                getActivity().getString(R.string.updated_scale_w_colon) + tmpName,
                Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Points every course at the selected scale through setScaleForAllCourses and logs a
     * Grade_Scale_Applied event carrying the scale name. A null id shows an error on the reset
     * text and writes nothing.
     */
    public void applyScaleToAll() {
        String tmpName;
        try { //assume selection is valid, to begin with
            tmpName = ((BothScales) existingScalesSpinner
                    .getSelectedItem()).getScaleName();
        } catch (Exception e) {
            Utilities.logErrorWithMessage("applyScaleToAll", e,
                    "Class attempted to cast to BothScales: "
                    + existingScalesSpinner.getSelectedItem()
                            .getClass().toString());
            Toast.makeText(getActivity(),
                    R.string.uhoh_something_went_wrong,
                    Toast.LENGTH_SHORT).show(); //abort with toast for unexpected exception
            return;
        } Integer tmpScaleId = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleId();
        if (tmpScaleId == null) {
            System.out.println("For some reason the tmpScaleId was null");
            resetTextView.setText(getString(R.string.error_contact_dev));
            return;
        } int tmpScaleInt = tmpScaleId;
        scaleDb.open();
        scaleDb.setScaleForAllCourses(tmpScaleInt);
        scaleDb.close();
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        HashMap<String, String> AppliedScaleParams = new HashMap<>();
        AppliedScaleParams.put("Scale_Name", tmpName);
        FlurryAgent.logEvent("Grade_Scale_Applied", AppliedScaleParams);
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(),
                getActivity().getString(R.string.applied_scale_to_all_w_colon) + tmpName,
                Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Same steps as applyScaleToAll, but applied through setScaleForCurrentSemester and with its
     * own toast text.
     */
    public void applyScaleToSemester() {
        //assume selection is valid, to begin with
        String tmpName;
        tmpName = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleName();
        Integer tmpScaleId = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleId();
        if (tmpScaleId == null) {
            System.out.println("For some reason the tmpScaleId was null");
            resetTextView.setText(getString(R.string.error_contact_dev));
            return;
        }
        int tmpScaleInt = tmpScaleId;
        scaleDb.open();
        scaleDb.setScaleForCurrentSemester(tmpScaleInt);
        scaleDb.close();
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        HashMap<String, String> AppliedScaleParams = new HashMap<>();
        AppliedScaleParams.put("Scale_Name", tmpName);
        FlurryAgent.logEvent("Grade_Scale_Applied", AppliedScaleParams);
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(),
                getActivity().getString(R.string.applied_scale_to_sem_w_colon) + tmpName,
                Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Makes the selected scale the default through setDefaultScale. It logs the same
     * Grade_Scale_Applied event as the apply actions and runs straight from the options dialog
     * with no confirm step.
     */
    public void setAsDefaultScale() {
        //assume selection is valid, to begin with
        String tmpName;
        tmpName = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleName();
        Integer tmpScaleId = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleId();
        if (tmpScaleId == null) {
            System.out.println("For some reason the tmpScaleId was null");
            resetTextView.setText(getString(R.string.error_contact_dev));
            return;
        }
        int tmpScaleInt = tmpScaleId;
        scaleDb.open();
        scaleDb.setDefaultScale(tmpScaleInt);
        scaleDb.close();
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        HashMap<String, String> AppliedScaleParams = new HashMap<>();
        AppliedScaleParams.put("Scale_Name", tmpName);
        FlurryAgent.logEvent("Grade_Scale_Applied", AppliedScaleParams);
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(),
                getActivity().getString(R.string.set_default_scale_w_colon) + tmpName,
                Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Removes the selected scale unless gpaScales, the list last read from the database, holds
     * only one entry. That check comes after the null-id check and before the database opens. A
     * negative removeScale result closes the connection and stops quietly.
     */
    public void deleteScale() {
        Integer i = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleId();
        if (i == null) {
            System.out.println("For some reason the tmpScaleId was null");
            saveButton.setText(getString(R.string.error_contact_dev));
            return;
        }
        String tmpName = ((BothScales) existingScalesSpinner.getSelectedItem()).getScaleName();
        final int tmpScaleInt = i;
        if (gpaScales.size() == 1) {    //the last scale can't be removed
            try {
                Toast.makeText(getActivity(),
                        R.string.must_have_one_grade_scale,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                //ignore
            } return;
        } scaleDb.open();
        long rvalIfAnyOne = scaleDb.removeScale(tmpScaleInt);
        if (rvalIfAnyOne < 0) {
            System.out.println("uh oh, something went wrong when creating the new scale");
            scaleDb.close();
            return;
        } else scaleDb.close();
        BackupManager backupMgr = new BackupManager(getActivity());
        backupMgr.dataChanged();
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Toast.makeText(getActivity(), getActivity().getString(R.string.removed_scale_w_colon)
                + tmpName, Toast.LENGTH_SHORT).show();
        screenMode = 5;//enable select scale mode as necessary
        applyScreenMode();
        reloadSpinnerOptions();
    }

    /**
     * Reads the checkbox views rather than scaleItems, so the result matches what the user sees;
     * it is true as soon as any one of the fifteen rows is checked.
     */
    public boolean isAnyRowChecked() {
        boolean isGood = false;
        for (int j = 0; j < scaleRows.size(); j++) {
            if (((CheckBox) scaleRows.get(j).getChildAt(0)).isChecked()) {
                isGood = true;
                break;
            }
        } return isGood;
    }

    /**
     * Blocks focus for each row's children, disables the checkboxes and clears any focus already
     * held, so the locked table cannot be edited by touch. The text fields keep the enabled states
     * initScaleTable gave them.
     */
    private void lockScaleRows() {
        for (int j = 0; j < scaleRows.size(); j++) {
            scaleRows.get(j).setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            scaleRows.get(j).getChildAt(0).setEnabled(false);
            if (scaleRows.get(j).getChildAt(0).hasFocus())
                scaleRows.get(j).getChildAt(0).clearFocus();
            if (scaleRows.get(j).getChildAt(1).hasFocus())
                scaleRows.get(j).getChildAt(1).clearFocus();
            if (scaleRows.get(j).getChildAt(2).hasFocus())
                scaleRows.get(j).getChildAt(2).clearFocus();
            if (scaleRows.get(j).getChildAt(3).hasFocus())
                scaleRows.get(j).getChildAt(3).clearFocus();
        }
    }
    /**
     * Undoes lockScaleRows: row children can take focus again and the checkboxes are enabled.
     * Which text fields can be edited still follows the per-row enabled and focusable flags.
     */
    private void unlockScaleRows() {
        for (int j = 0; j < scaleRows.size(); j++) {
            scaleRows.get(j).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            scaleRows.get(j).getChildAt(0).setEnabled(true);
        }
    }

    /**
     * Hides every row together with the shared header; showScaleRows makes both visible again.
     */
    private void hideScaleRows() {
        for (int j = 0; j < scaleRows.size(); j++) {
            scaleRows.get(j).setVisibility(View.GONE);
            scaleHeadersLayout.setVisibility(View.GONE);
        }
    }
    private void showScaleRows() {
        for (int j = 0; j < scaleRows.size(); j++) {
            scaleRows.get(j).setVisibility(View.VISIBLE);
            scaleHeadersLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys must match the ones read in onCreateView. scaleItems is stored as a parcelable list
     * so unsaved edits survive recreation, and the static screenMode is stored with it.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.RADIO_INT",
                radioSelectionId);
        savedInstanceState.putBoolean("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.IS_RESET", true);
        savedInstanceState.putBoolean("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.FIELD_ENABLED", fieldsEnabled);
        savedInstanceState.putInt("curSCREEN_MODE_KEYY", screenMode);
        savedInstanceState.putParcelableArrayList("com.draviNex.gradetrackerpro.Activity_Edit_Course_GPA.SCALE_ITEMS", scaleItems);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Help dialog for the scale editor, opened from the more-info text. It is a public static
     * nested DialogFragment so the fragment manager can recreate it without the outer fragment,
     * and its single OK button only closes it.
     */
    public static class MoreInfoDialog
            extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View v = inflater.inflate(R.layout.dialog_more_info_scale_edit, null);
            // Older platforms get a fixed background colour on the inflated view.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
                v.setBackgroundColor(Color.parseColor("#fff3f3f3"));
            builder
                    .setView(v)
                    .setTitle(R.string.grade_calc_more_info_title);
            // Add action buttons
            builder.setPositiveButton(getActivity()
                            .getString(R.string.btn_label_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing (close dialog)
                        } //end of onClick
                    });
            final AlertDialog bd = builder.create();
            // The positive button exists only once the dialog is showing, so its text colour is
            // set in the show listener rather than right after create.
            bd.setOnShowListener(new DialogInterface.OnShowListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onShow(DialogInterface dialog) {
                    bd.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(getResources()
                                    .getColor(R.color.primary_dark));
                }
            });
            return bd;
        } //end of onCreateDialog method
    } //end of MoreInfoDialog nested class
}
