package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dialog fragment for editing an existing grade event, either an assignment event (with a course and
 * category) or a task event (with a color).
 */
public class EditGradeEventDialog extends DialogFragment {

    static GradeDatabase2 db;
    private static EditText dateField;
    View rootView;
    private long gradeEventId;

    MaterialSpinner courseSpinner;
    MaterialSpinner categorySpinner;
    ArrayList<Assignment> courses;
    ArrayAdapter<Assignment> courseAdapter;
    ArrayList<Grade2> categories;
    ArrayAdapter<Grade2> categoryAdapter;

    /** Determines whether all values needed to save a grade event have been entered */
    boolean inputValid = false;
    /** Selected positions in the spinners, offset by one for the hint item */
    int courseSpinnerIndex = 0;
    int categorySpinnerIndex = 0;
    int selectedColor = Utilities.Colors.blue;

    public static CalendarDate selectedDate;
    static com.alamkanak.weekview.GradeEvent gradeEvent;
    boolean suppressCourseReset = false;
    boolean suppressCategoryReset = false;
    int courseId;
    int categoryId;
    String text;
    TimePicker timePicker;
    CheckBox timeCheckBox;

    /*** Views ***/
    EditText notesField;
    TextView deleteArea;
    ImageView colorImage;
    TextView promptText;
    EditText titleField;
    LinearLayout courseLayout;
    LinearLayout categoryLayout;
    LinearLayout colorLayout;

    AlertDialog.Builder dialogBuilder;

    public static void setGradeEvent(com.alamkanak.weekview.GradeEvent event){
        gradeEvent = event;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.fragment_edit_grade_event, null);

        bindViews();

        db = new GradeDatabase2(getActivity());
        db.open();
        courses = db.getCoursesInCurrentSemester();
        db.close();


        // A restored dialog takes its state from the Bundle. A new dialog takes it from the static
        // gradeEvent, which must be set through setGradeEvent before showing.
        if (savedInstanceState != null) {
            courseSpinnerIndex = savedInstanceState.getInt("AddGradeEventCourseSelectedSpinnerIndexKey", 0);
            categorySpinnerIndex = savedInstanceState.getInt("AddGradeEventCatSelectedSpinnerIndexKey", 0);
            courseId = savedInstanceState.getInt("AddGradeEventCOURSE_ID_Key");
            categoryId = savedInstanceState.getInt("AddGradeEventCat_ID_Key");
            timeCheckBox.setChecked(savedInstanceState.getBoolean("AddGradeEventTimeCheckboxKey"));
            gradeEventId = savedInstanceState.getLong("EditGradeEventGradeEventIdKey");
            selectedColor = savedInstanceState.getInt("selectedTaskColorKey", Utilities.Colors.blue);

            // After a restore only the course reset is suppressed. The first course selection
            // event then loads categories without rebuilding the category adapter chosen before
            // rotation.
            suppressCourseReset = true;
        } else {

            gradeEventId = gradeEvent.z();

            //gradeEvent has been set externally before this dialog was created with the data contained in the assignment to be edited
            titleField.setText(gradeEvent.a());
            selectedColor = gradeEvent.y();
            // setSelection can throw for an out-of-range index, so the error is ignored and the
            // cursor stays where it was.
            try {
                titleField.setSelection(titleField.getText().length());    //Show cursor at end of EditText
            } catch (IndexOutOfBoundsException ignored){}
            dateField.setText(formatDisplayDate(gradeEvent.j()));
            //Set the time if not null
            if (gradeEvent.i() != null) {
                //Set the time on the time picker dialog
                int[] time = parseTime(gradeEvent.i());
                timePicker.setCurrentHour(time[0]);
                timePicker.setCurrentMinute(time[1]);
                timeCheckBox.setChecked(true);
            } else {
                timeCheckBox.setChecked(false);
            }
            // A selectedDate set before the dialog opened overrides the event's own date.
            if (selectedDate != null) dateField.setText(selectedDate.toDisplayString());

            //Pre-set the course and category selection spinners
            if (gradeEvent.d() > 0) {

                //This grade event has an positive course ID, which indicates this is actually an assignment event
                courseId = gradeEvent.d();
                categoryId = gradeEvent.e();
                //Set initially selected item in the spinner to the current course.
                courseSpinnerIndex = 0;
                for (int i = 0; i < courses.size(); i++ ) {
                    if (courses.get(i).getIndex() == courseId) {
                        // Spinner positions are one greater than list indexes because position 0
                        // is the hint item. A course that isn't found leaves the index at 0, which
                        // shows the hint.
                        courseSpinnerIndex = (i+1);      //Add 1 for the NULL item
                        break;
                    }
                }

                /** Now do the same for the category spinner */
                if (courseSpinnerIndex > 0) {
                    db.open();
                    categories = db.getCategories(this.courseId);
                    db.close();
                    //Set initially selected item in the spinner to the current category
                    categorySpinnerIndex = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getGradeId() == categoryId) {
                            categorySpinnerIndex = (i+1);  //Add 1 for the NULL item
                            break;
                        }
                    }
                }
                // These flags make the first onItemSelected calls from restoring the selection
                // skip resetting the category spinner and overwriting the title the user already
                // has.
                this.suppressCourseReset = true;
                this.suppressCategoryReset = true;

            }
        }

        // On restore the static gradeEvent may already be gone, so it is fetched again by the id
        // saved in the Bundle. The id stays usable because onSaveInstanceState stores
        // gradeEvent.z().
        if (gradeEvent == null) {
            Utilities.logErrorWithMessage("edtAsgnSetDescr", new Exception("gradeEvent null"),
                    "gradeEvent was NULL, refetching from db");
            db.open();
            gradeEvent = db.getGradeEventById(gradeEventId);
            db.close();
        }

        //Populate notes field if gradeEvent descr isn't null
        try {
            if (gradeEvent.h() != null) {
                notesField.setText(gradeEvent.h());
            }
        } catch (RuntimeException r) {
            Utilities.logError("edtAsgnSetDescr", r);
        }

        //Update the color of the little image view
        colorImage.getDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

        updateViewsForMode();

        /*** Configure the other views ***/

        //This empty field will have its date set and displayed to user as the prompt to set date
        dateField = (EditText) rootView.findViewById(R.id.event_date);

        //selectedDate stores the date for the grade event
        if (selectedDate == null) {
            //Display the event's own date on the field as default
            initSelectedDate();
            dateField.setText(selectedDate.toDisplayString());
        } else {
            dateField.setText(selectedDate.toDisplayString());
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        updateTimePickerVisibility();

        //Spinners are only needed for assignment events
        if (gradeEvent.d() > 0) setupSpinners();

        setupListeners();

        final AlertDialog.Builder builder = dialogBuilder;
        builder.setView(rootView);
        builder.setPositiveButton(getActivity().getString(R.string.btn_label_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditGradeEventDialog.this.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The Save listener is replaced in onShow so the dialog stays open when input
                    // is invalid. The builder's own Save handler is empty and would dismiss the
                    // dialog.
                    try {
                        //Override the positive button in order to keep the dialog open if necessary
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Validate input and either close the dialog or show a toast message
                                validateInput();
                                if (inputValid) {

                                    //If this is an assignment event (meaning its course ID > 0), check
                                    //to see if this new date is within the assignment's date range
                                    if (gradeEvent.d() > 0) {
                                        saveIfInRange();
                                    } else {
                                        //Just save it
                                        saveGradeEvent();
                                        dismiss();
                                    }
                                } else {
                                    if (gradeEvent.d() > 0) {
                                        Toast.makeText(getActivity(), R.string.toast_invalid_assignment_info, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.enter_valid_title, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });

                        //Style the buttons
                        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okBtn.setTextColor(getResources().getColor(R.color.primary_dark));
                        Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        cancelBtn.setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e) {
                        Log.e("EditAssignment", e.getMessage());
                    }
                }
            });
        }
        return dialog;
    }

    private void bindViews() {
        dateField = (EditText) rootView.findViewById(R.id.event_date);
        courseSpinner = (MaterialSpinner) rootView.findViewById(R.id.spinner_course_select);
        categorySpinner = (MaterialSpinner) rootView.findViewById(R.id.spinner_cat_select);
        titleField = (EditText) rootView.findViewById(R.id.et_title);
        notesField = (EditText) rootView.findViewById(R.id.et_notes);
        timePicker = (TimePicker) rootView.findViewById(R.id.time_picker);
        timeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_time);
        deleteArea = (TextView) rootView.findViewById(R.id.edit_grade_event_delete_area);  //Might be task (not assignment)
        courseLayout = (LinearLayout) rootView.findViewById(R.id.linlay_course_select);
        categoryLayout = (LinearLayout) rootView.findViewById(R.id.linlay_cat_select);
        colorLayout = (LinearLayout) rootView.findViewById(R.id.linlay_color_select);
        colorImage = (ImageView) rootView.findViewById(R.id.img_selected_color);
        promptText = (TextView) rootView.findViewById(R.id.tv_add_assignment_prompt);
    }

    /**
     * When d() is positive the course and category rows are shown. Otherwise the color row is
     * shown and the labels switch to task wording.
     */
    private void updateViewsForMode() {
        if (gradeEvent.d() > 0) {  //Locked assignment
            courseLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.INVISIBLE);
            promptText.setText(R.string.edit_assignment_label);
            deleteArea.setText(R.string.label_long_press_to_remove_assignment);
        } else {  //Not locked - Task event
            courseLayout.setVisibility(View.INVISIBLE);
            categoryLayout.setVisibility(View.INVISIBLE);
            colorLayout.setVisibility(View.VISIBLE);
            promptText.setText(R.string.edit_task);
            deleteArea.setText(R.string.label_long_press_to_remove_task);
        }
    }

    /**
     * This returns early if the course adapter can't be attached. The category spinner stays
     * disabled until a course is chosen.
     */
    private void setupSpinners() {

        // Initialize the course adapter
        courseAdapter = new ArrayAdapter<Assignment>(getActivity(), R.layout.my_spinner_item, courses);
        courseAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        try {
            courseSpinner.setAdapter(courseAdapter);
        } catch (NullPointerException npe) {
            Utilities.logError("EditTaskNullCrsAdp", npe);
            return;
        }

        courseSpinner.setSelection(courseSpinnerIndex);  //Set the spinner to be in initial state

        //Set up the category spinner
        //If the course spinner has now been set to a course, populate the grades spinner with its categories
        if (courseSpinnerIndex > 0) {
            // The subtraction of one undoes the hint offset. This runs only when
            // courseSpinnerIndex is above 0, so the index is at least 0.
            Assignment selectedCourse = courseAdapter.getItem(this.courseSpinner.getSelectedItemPosition() - 1);
            courseId = selectedCourse.getIndex();
            db.open();
            categories = db.getCategories(courseId);
            db.close();
            categoryAdapter = new ArrayAdapter<Grade2>(getActivity(), R.layout.my_spinner_item, categories);
            categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);
            categorySpinner.setSelection(categorySpinnerIndex);
            categorySpinner.setHint(getActivity().getString(R.string.select_a_category_hint));
            categorySpinner.setEnabled(true);
        } else {
            //Grades spinner is disabled until the courses spinner has been set.
            categorySpinner.setEnabled(false);
        }
    }

    private void setupListeners() {
        timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTimePickerVisibility();
            }
        });

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment picker = new DatePickerFragment();
                picker.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Stored plus one so it lines up with the hint-offset positions used in
                // setSelection and in the saved state.
                courseSpinnerIndex = position + 1;

                //Disable the category spinner if no course is selected
                if (position < 0) {
                    courseId = -1;
                    // No course is restored here, so the next course choice builds its categories.
                    suppressCourseReset = false;
                    categorySpinnerIndex = 0;
                    categorySpinner.setSelection(categorySpinnerIndex);
                    categorySpinner.setEnabled(false);
                    return;
                }
                //Load the corresponding categories
                Assignment selectedCourse = courseAdapter.getItem(position);
                // The course whose categories are shown already (a restored dialog) keeps the
                // category chosen in it.
                if (!suppressCourseReset && categoryAdapter != null && selectedCourse.getIndex() == courseId) return;
                courseId = selectedCourse.getIndex();
                db.open();
                categories = db.getCategories(courseId);
                db.close();

                //Suppress the spinner's initial effect if intended (EDIT mode)
                if (suppressCourseReset) {
                    suppressCourseReset = false;
                    return;
                }

                //Associate the arraylist with a new array adapter
                categoryAdapter = new ArrayAdapter<Grade2>(getActivity(), R.layout.my_spinner_item, categories);
                categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);

                //Set the category spinner's adapter to be this adapter
                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setSelection(0);
                categorySpinner.setHint(getActivity().getString(R.string.select_a_category_hint));
                categorySpinner.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        //Selecting one of the categories automatically sets the event's title - categoryAdapter.getItem(position) is perfect for this
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                categorySpinnerIndex = position + 1;

                if (position < 0) {
                    categoryId = -1;
                    // No category is restored here, so the next category choice is taken.
                    suppressCategoryReset = false;
                    return;
                }

                // The category chosen already (a restored dialog) keeps the title typed since.
                if (!suppressCategoryReset && categoryAdapter.getItem(position).getGradeId() == categoryId) return;

                //Suppress the spinner's initial effect if intended (EDIT mode)
                if (suppressCategoryReset) {
                    suppressCategoryReset = false;
                } else {

                    // Get the course name from the courses spinner
                    Assignment selectedCourse = courseAdapter.getItem(courseSpinner.getSelectedItemPosition() - 1);
                    String courseName = selectedCourse.getName();
                    //Set the title to the name of the grade category
                    Grade2 selectedCategory = categoryAdapter.getItem(position);
                    String gradeName = selectedCategory.getTitle();
                    titleField.setText(gradeName);
                    // The cursor is moved to the end of the new title, with the same guard as when
                    // the title was first filled in.
                    try { titleField.setSelection(titleField.getText().length()); }
                    catch (IndexOutOfBoundsException ignored){}

                    //Store this category's ID to be added to this assignment when saved
                    categoryId = categoryAdapter.getItem(position).getGradeId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Listener for long press on "Delete Assignment" text view to delete this assignment without needing to click one more time like onClick
        deleteArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Grouped events go to the group delete dialog, which lets the user choose between
                // the group and the single event. Ungrouped events get a plain confirmation.
                if (gradeEvent.g() != null && gradeEvent.g() > 0) {     //Are we deleting a whole group or just this event?
                    // Delete the whole group that this event belongs to
                    DialogFragment confirmRemoveFragment = new DeleteGroupConfirmDialog();
                    DeleteGroupConfirmDialog.setGradeEvent(gradeEvent);
                    confirmRemoveFragment.show(getActivity().getSupportFragmentManager(), "deleteGradeEventGROUPFrag");
                    EditGradeEventDialog.this.dismiss();
                } else {    //Assignment belongs to no group - delete only this grade event
                    // Show the confirm delete dialog fragment
                    DialogFragment confirmRemoveFragment = new DeleteConfirmDialog();
                    DeleteConfirmDialog.setGradeEvent(gradeEvent);
                    confirmRemoveFragment.show(getActivity().getSupportFragmentManager(), "deleteGradeEventFrag");
                    EditGradeEventDialog.this.dismiss();
                }
                return true;
            }
        });

        // This touch listener replaces click handling. ACTION_UP opens the picker, and returning
        // true consumes every event so no separate onClick fires.
        colorImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Use event.getAction() to determine what kind of event we're dealing with - single tap, press and hold, etc
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //Dim the view so the user knows which image is pressed
                    v.setPressed(true);
                    v.setAlpha(0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                    v.setAlpha(1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setPressed(false);
                    v.setAlpha(1f);

                    //Single tap: show the color picker
                    showColorPicker();

                    //Necessary because overriding touchlistener overrides onClick too
                    return true;
                }
                return true;
            }
        });
    }

    private void showColorPicker() {
        // The color picker is shown only on Ice Cream Sandwich and newer. Older devices get a
        // toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            com.woalk.apps.lib.colorpicker.ColorPickerDialog colorPickerFragment = com.woalk.apps.lib.colorpicker.ColorPickerDialog.newInstance(R.string.select_a_color,
                    Utilities.chartColors, selectedColor, 4, 2);
            colorPickerFragment.setOnColorSelectedListener(new com.woalk.apps.lib.colorpicker.ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    selectedColor = color;
                    colorImage.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            });

            colorPickerFragment.show(getActivity().getFragmentManager(), "taskColorDiag");
        } else {
            Toast.makeText(getActivity(), R.string.toast_requires_newer_android, Toast.LENGTH_SHORT).show();
        }
    }

    /*** Validation and Save methods ***/

    public void validateInput() {
        inputValid = true;

        if (gradeEvent.d() > 0) {  //If we're dealing with assignment-grade event
            // In assignment mode a course, a category and a title are all required. In task mode
            // only a non-empty title is required.
            if (courseId < 0 || categoryId < 0 || titleField.length() == 0) {
                inputValid = false;
            }
        } else {  //Task grade event

            if (titleField.length() == 0) inputValid = false;
        }
    }

    /**
     * Saves directly when the picked date lies within the course's start and end dates. Otherwise
     * it shows a warning first.
     */
    private void saveIfInRange() {
        //Get this assignment obj
        db.open();
        Assignment assignment = db.getCourse(courseId);
        db.close();

        //Get the selected date
        GregorianCalendar date2 = selectedCalendar();

        //If this assignment's date range includes the date selected by the user, proceed. Else, warn user.
        if (date2.before(assignment.startDate) || date2.after(assignment.endDate)) {
            showOutsideRangeWarning(getActivity());
        } else {
            saveGradeEvent();
            dismiss();
        }
    }

    private void showOutsideRangeWarning(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(R.string.outside_date_range_warning_selected);


        // Continuing saves despite the date being outside the range.
        builder.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveGradeEvent();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        // Create the AlertDialog object and show it
        final AlertDialog dialog = builder.create();

        if (activity != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        okBtn.setTextColor(activity.getResources().getColor(R.color.primary_dark));
                        Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        cancelBtn.setTextColor(activity.getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e){
                        Utilities.logError("warnDatesDiag", e);
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * The dialog is dismissed at the end on every path. The database is opened here and closed on
     * both branches.
     */
    public void saveGradeEvent() {

        db.open();
        int termId = db.getCurrentSemester().getIndex();

        //Values to save, depending on whether this is an assignment or a task
        Integer saveCourseId;
        Integer saveCategoryId;
        int saveColor;

        // When d() is positive the color is taken from gradeEvent and the user's pick is ignored.
        // Only in task mode is selectedColor saved, and in that mode the course and category are
        // saved as null.
        if (gradeEvent.d() > 0) {    //This is an assignment grade event, NOT a task!
            saveCourseId = courseId;
            saveCategoryId = categoryId;
            saveColor = gradeEvent.y();
        } else {                //NOT Locked - Task grade event only. Colors can be edited by user
            saveCourseId = null;
            saveCategoryId = null;
            saveColor = selectedColor;
        }

        String saveTitle = titleField.getText().toString().trim();
        String saveNotes = notesField.getText().toString();

        //Get the time if the checkbox isChecked
        String timeString = null;
        // A null time string means no time is saved, and the picker value is ignored when the box
        // is unchecked.
        if (timeCheckBox.isChecked()) timeString = Utilities.formatTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        //Find the selected date (which will be used for this event, or for the reference event in the case of group events)
        String selectedDate = formatSelectedDate();
        Calendar pickedDate = Utilities.parseDate(selectedDate);

        //Is this grade event associated with any group? If so, let the user choose whether to update the whole group
        if (gradeEvent.g() != null && gradeEvent.g() > 0) {

            //Days between the group's reference date and the picked date
            int dayOffsetBetweenEvents = daysBetween(Utilities.parseDate(gradeEvent.j()), pickedDate);

            //Close the database before showing the confirmation dialog
            db.close();

            //Deal with repeating events - give user option to edit all
            DialogFragment confirmEditFragment = new EditGroupConfirmDialog();
            // EditGroupConfirmDialog reads these static fields rather than arguments, so all of
            // them must be assigned before show() is called. Values left over from an earlier edit
            // would otherwise be saved.
            EditGroupConfirmDialog.setGradeEvent(gradeEvent);
            EditGroupConfirmDialog.termId = termId;
            EditGroupConfirmDialog.courseId = saveCourseId;
            EditGroupConfirmDialog.categoryId = saveCategoryId;
            EditGroupConfirmDialog.title = saveTitle;
            EditGroupConfirmDialog.notes = saveNotes;
            EditGroupConfirmDialog.timeText = timeString;
            EditGroupConfirmDialog.dateText = selectedDate;
            EditGroupConfirmDialog.color = saveColor;
            EditGroupConfirmDialog.dayOffset = dayOffsetBetweenEvents;

            confirmEditFragment.show(getActivity().getSupportFragmentManager(), "editGradeEventGROUPFrag");

        } else {    //Not associated with any group

            // Update the single event into its new value
            db.updateGradeEvent((int)gradeEvent.z(), termId, saveCourseId, saveCategoryId,
                    saveTitle, saveNotes, timeString, selectedDate, saveColor);

            db.close();

            //Notify the backup service of the change
            new BackupManager(getActivity()).dataChanged();

            //Update the weekview if needed
            Fragment weekFragment = ((GradeTrackerBaseActivity) getActivity()).currentFragment();
            // If the current fragment is Refreshable it redraws itself. Otherwise the main
            // screen's listeners are told to reload.
            if (weekFragment != null && weekFragment instanceof Refreshable) {
                ((Refreshable) weekFragment).refresh();
            } else {
                if (MainPagerFragment.tourListener != null) MainPagerFragment.tourListener.refresh();

                //Restart the main screen's data load
                if (getActivity() instanceof Activity_Main && MainPagerFragment.tourStarter != null) {
                    Activity_Main.refreshData = true;
                    MainPagerFragment.tourStarter.onStart();
                }
            }
        }

        //Close this dialog
        try {
            EditGradeEventDialog.this.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Whole days from a to b, both at midnight, rounded so that the hour gained or lost at a
     * daylight saving change does not count. For example, a at midnight on one day and b at
     * midnight three days later gives 259,200,000 ms, which divided by 86,400,000 is 3; b earlier
     * than a gives a negative offset.
     */
    private int daysBetween(Calendar a, Calendar b) {
        Date date1 = a.getTime();
        Date date2 = b.getTime();
        long diff = date2.getTime() - date1.getTime();
        return ((int) Math.round(diff / (24.0 * 60 * 60 * 1000)));
    }

    /**
     * Month is zero-based here, as in Calendar. For example, a CalendarDate of (2015, 2, 7) yields
     * "2015-03-07".
     */
    private String formatSelectedDate() {
        GregorianCalendar weekStart = new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        simpleDateFormat.setCalendar(weekStart);       //Formats date string according to the selected date
        String lowerRangeStr = simpleDateFormat.format(weekStart.getTime());
        return lowerRangeStr;
    }

    private GregorianCalendar selectedCalendar() {
        return new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
    }

    /**
     * This is static because DatePickerFragment calls it from its own instance. It writes to the
     * static dateField, which is bound to the dialog created most recently.
     */
    public static void refreshDateField() {
        dateField.setText(selectedDate.toDisplayString());
    }

    public void updateTimePickerVisibility() {
        if (this.timeCheckBox.isChecked()) {
            timePicker.setVisibility(View.VISIBLE);
        } else {
            timePicker.setVisibility(View.INVISIBLE);
        }
    }

    public void initSelectedDate() {
        Calendar c = Utilities.parseDate(gradeEvent.j());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        selectedDate = new CalendarDate(year, month, day);
    }

    /**
     * Expects "H:mm" or "HH:mm". For example, "14:05" gives {14, 5}. A string with no colon makes
     * indexOf return -1, so substring throws.
     */
    private int[] parseTime(String timeStr) {
        String parsedStr = timeStr.substring(0, timeStr.indexOf(':'));
        String pTs = timeStr.substring(timeStr.indexOf(':') + 1);
        return new int[]{Integer.parseInt(parsedStr), Integer.parseInt(pTs)};
    }

    /**
     * Converts a yyyy-MM-dd string to " M/d/y" in the default locale. For example, "2015-03-07"
     * becomes " 3/7/15". An unparseable string falls back to the current date.
     */
    private String formatDisplayDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date convertedDate = new Date();
        try {
            convertedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(" M/d/y", Locale.getDefault());
        return sdf.format(convertedDate.getTime());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Persists the courseSpinnerIndex when the view spins
        outState.putInt("AddGradeEventCourseSelectedSpinnerIndexKey", courseSpinnerIndex);
        outState.putInt("AddGradeEventCatSelectedSpinnerIndexKey", categorySpinnerIndex);
        outState.putInt("AddGradeEventCOURSE_ID_Key", courseId);
        outState.putInt("AddGradeEventCat_ID_Key", categoryId);
        outState.putBoolean("AddGradeEventTimeCheckboxKey", this.timeCheckBox.isChecked());
        outState.putLong("EditGradeEventGradeEventIdKey", gradeEvent.z());
        outState.putInt("selectedTaskColorKey", selectedColor);
        super.onSaveInstanceState(outState);
    }

    /**
     * The picker starts from selectedDate, or today when none is set. Choosing a date replaces the
     * shared static selectedDate.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        CalendarDate pickedDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the selected date, or the current date if none, as the default date in the picker
            int year;
            int month;
            int day;
            if (selectedDate == null) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } else {
                year = selectedDate.getYear();
                month = selectedDate.getMonth();
                day = selectedDate.getDay();
            }
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            pickedDate = new CalendarDate(year, month, day);
            selectedDate = pickedDate;
            refreshDateField();
        }
    }

    public static class EditGroupConfirmDialog extends DialogFragment {

        View dialogView;

        /** Values to save for this schedule group, set by the dialog that shows this one */
        static String title;
        static String notes;
        static int color;
        static int termId;
        static Integer courseId;
        static Integer categoryId;
        static String timeText;
        static int dayOffset;
        static String dateText;
        static com.alamkanak.weekview.GradeEvent gradeEvent;

        CheckBox repeatCheckBox;

        public static void setGradeEvent(com.alamkanak.weekview.GradeEvent event) {
            gradeEvent = event;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog is retained because its data sits in static fields. Rebuilding it after
            // rotation therefore keeps the same values.
            setRetainInstance(true);    //Keep this dialog across configuration changes

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            /*** Grab handles to the views ***/
            LayoutInflater inflater = getActivity().getLayoutInflater();
            dialogView = inflater.inflate(R.layout.confirm_edit_grade_events_group, null);
            repeatCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_edit_repeated_events);
            builder.setView(dialogView);
            builder.setTitle(R.string.confirm_edit_assignment_group_title);

            builder.setPositiveButton(getActivity().getString(R.string.btn_label_save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    //Update all events in group if the user desired, else just this one
                    if (repeatCheckBox.isChecked()) {
                        db.open();
                        db.updateGradeEventGroup(gradeEvent.g(), termId, courseId, categoryId,
                                title, notes, timeText, dayOffset, color);
                        db.close();
                    } else {
                        db.open();
                        db.updateGradeEvent((int)gradeEvent.z(), termId, courseId, categoryId,
                                title, notes, timeText, dateText, color);
                        db.close();
                    }

                    //Notify the backup service of the change
                    new BackupManager(getActivity()).dataChanged();

                    //Update the weekview
                    Fragment weekFragment = ((GradeTrackerBaseActivity) getActivity()).currentFragment();
                    if (weekFragment != null && weekFragment instanceof Refreshable) {
                        ((Refreshable) weekFragment).refresh();
                    } else {
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourListener != null) {
                            MainPagerFragment.tourListener.refresh();
                        }
                        //Restart the main screen's data load
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourStarter != null) {
                            Activity_Main.refreshData = true;
                            MainPagerFragment.tourStarter.onStart();
                        }
                    }

                    EditGroupConfirmDialog.this.dismiss();
                }
            }).setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Do nothing to keep the existing dialogs running
                }
            });
            // Create the AlertDialog object and return it
            final AlertDialog dialog = builder.create();

            if (getActivity() != null && isAdded()) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // Showing the dialog without a grade event set closes it at once.
                        if (gradeEvent == null) dismiss();

                        try {
                            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            okBtn.setTextColor(getResources().getColor(R.color.primary_dark));
                            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            cancelBtn.setTextColor(getResources().getColor(R.color.my_dk_grey));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            return dialog;
        }
    }
    public static class DeleteGroupConfirmDialog extends DialogFragment {

        View dialogView;

        CheckBox repeatCheckBox;
        static com.alamkanak.weekview.GradeEvent gradeEvent;

        public static void setGradeEvent(com.alamkanak.weekview.GradeEvent event) {
            gradeEvent = event;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            setRetainInstance(true);    //Keep this dialog across configuration changes

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            /*** Grab handles to the views ***/
            LayoutInflater inflater = getActivity().getLayoutInflater();
            dialogView = inflater.inflate(R.layout.confirm_remove_grade_events_group, null);
            repeatCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_remove_repeated_events);
            builder.setView(dialogView);
            // The title follows the mode, but the same checkbox choice applies in both.
            if (gradeEvent.d() > 0) {   //Assignment
                builder.setTitle(R.string.confirm_remove_assignment_group_title);
            } else {    //Task grade event
                builder.setTitle(R.string.confirm_remove_task_group_title);
            }

            builder.setPositiveButton(getActivity().getString(R.string.btn_label_remove), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_goodbye_assignment_group), Toast.LENGTH_SHORT).show();


                    //Delete all events in group if the user desired, else just this one
                    if (repeatCheckBox.isChecked()) {
                        db.open();
                        db.removeGradeEventGroup((long) gradeEvent.g().intValue());
                        db.close();
                    } else {
                        db.open();
                        db.removeGradeEvent(gradeEvent.z());
                        db.close();
                    }

                    //Notify the backup service of the change
                    new BackupManager(getActivity()).dataChanged();

                    //Update the weekview
                    Fragment weekFragment = ((GradeTrackerBaseActivity) getActivity()).currentFragment();
                    if (weekFragment != null && weekFragment instanceof Refreshable) {
                        ((Refreshable) weekFragment).refresh();
                    } else {
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourListener != null) {
                            MainPagerFragment.tourListener.refresh();
                        }
                        //Restart the main screen's data load
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourStarter != null) {
                            Activity_Main.refreshData = true;
                            MainPagerFragment.tourStarter.onStart();
                        }
                    }

                    DeleteGroupConfirmDialog.this.dismiss();
                }
            }).setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Do nothing to keep the existing dialogs running

                }
            });
            // Create the AlertDialog object and return it
            final AlertDialog dialog = builder.create();

            if (getActivity() != null && isAdded()) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        if (gradeEvent == null) dismiss();

                        try {
                            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            okBtn.setTextColor(getResources().getColor(R.color.primary_dark));
                            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            cancelBtn.setTextColor(getResources().getColor(R.color.my_dk_grey));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            return dialog;
        }
    }

    /*** Dialog Classes ***/
    public static class DeleteConfirmDialog extends DialogFragment {
        static com.alamkanak.weekview.GradeEvent gradeEvent;

        public static void setGradeEvent(com.alamkanak.weekview.GradeEvent event) {
            gradeEvent = event;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            setRetainInstance(true);    //Keep this dialog across configuration changes

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (gradeEvent.d() > 0) {   //Assignment
                builder.setMessage(R.string.confirm_remove_assignment_message)
                        .setTitle(R.string.confirm_remove_assignment_title);
            } else {    //Task grade event
                builder.setMessage(R.string.confirm_remove_task_message)
                        .setTitle(R.string.confirm_remove_task_title);
            }

            builder.setPositiveButton(getActivity().getString(R.string.btn_label_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The toast wording follows the mode. Only this one event is removed.
                    if (gradeEvent.d() > 0) {   //Assignment
                        Toast.makeText(getActivity(), getActivity().getString(R.string.toast_goodbye_assignment), Toast.LENGTH_SHORT).show();
                    } else {    //Task grade event
                        Toast.makeText(getActivity(), getActivity().getString(R.string.toast_goodbye_task), Toast.LENGTH_SHORT).show();
                    }
                    db.open();
                    db.removeGradeEvent(gradeEvent.z());
                    db.close();

                    //Notify the backup service of the change
                    new BackupManager(getActivity()).dataChanged();

                    //Update the weekview
                    Fragment weekFragment = ((GradeTrackerBaseActivity) getActivity()).currentFragment();
                    if (weekFragment != null && weekFragment instanceof Refreshable) {
                        ((Refreshable) weekFragment).refresh();
                    } else {
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourListener != null) {
                            MainPagerFragment.tourListener.refresh();
                        }
                        //Restart the main screen's data load
                        if (getActivity() instanceof Activity_Main && MainPagerFragment.tourStarter != null) {
                            Activity_Main.refreshData = true;
                            MainPagerFragment.tourStarter.onStart();
                        }
                    }
                    DeleteConfirmDialog.this.dismiss();
                }
            }).setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                //Doing nothing closes the dialog and keeps existing dialogs open
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            // Create the AlertDialog object and return it
            final AlertDialog dialog = builder.create();

            if (getActivity() != null && isAdded()) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // As with the other confirmation dialogs, a missing grade event dismisses
                        // this one as soon as it is shown.
                        if (gradeEvent == null) dismiss();

                        try {
                            Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            okBtn.setTextColor(getResources().getColor(R.color.primary_dark));
                            Button cancelBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            cancelBtn.setTextColor(getResources().getColor(R.color.my_dk_grey));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
