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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.woalk.apps.lib.colorpicker.ColorPickerDialog;
import com.woalk.apps.lib.colorpicker.ColorPickerSwatch;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Fragment for the dialog that is displayed when the user wants to add an assignment or a task to the schedule.
 */
public class AddGradeEventDialog extends DialogFragment
{
	// * * * * * * * * * * * * * * * ATTRIBUTES * * * * * * * * * * * * * * *

	// --- Model Object
	static GradeDatabase2 dbHelper;
	/**
	 * Static and shared with DatePickerFragment and the calendar behind the dialog; a value
	 * already set before the dialog opens is kept and shown as the starting date.
	 */
	public static CalendarDate selectedDate = null;

	// --- UI Widgets
	private static EditText dateField;
	View dialogView;
	MaterialSpinner courseSpinner;
	MaterialSpinner categorySpinner;
	EditText titleField;
	EditText notesField;
	CheckBox timeCheckBox;
	TimePicker timePicker;
	CheckBox repeatCheckBox;
	RadioButton assignmentModeButton;
	RadioButton taskModeButton;
	RadioGroup taskModeGroup;
	ArrayAdapter<Assignment> courseAdapter;
	ArrayAdapter<Grade2> categoryAdapter;
	TextView promptView;
	LinearLayout courseLayout;
	LinearLayout categoryLayout;
	LinearLayout colorLayout;
	ImageView selectedColorView;
	AlertDialog.Builder dialogBuilder;

	// --- Properties
	ArrayList<Assignment> courses; //list of courses available for the task to be assigned to.
	ArrayList<Grade2> categories;
	int courseSpinnerIndex = 0;
	int categorySpinnerIndex = 0;
	boolean restoringCategory = false;
	boolean inputValid = false;
	int courseId;
	int categoryId;

	/**
	 * Set from outside before the dialog resumes; onResume plays the flash once and clears it.
	 */
	public static boolean flashDateOnResume;
	int selectedColor = Utilities.Colors.blue;

	// * * * * * * * * * * * * * * * LIFECYCLE METHODS  * * * * * * * * * * * * * * *

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialogBuilder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Pass null as the parent view because its going in the dialog layout
		dialogView = inflater.inflate(R.layout.fragment_add_grade_event, null);

		// [[ UI Initialization ]]------------------------------------------------------------V
		bindViews();

		if (savedInstanceState != null) // RESTORE INSTANCE STATE
		{
			courseSpinnerIndex = savedInstanceState.getInt("AddGradeEventCourseSelectedSpinnerIndexKey", 0);
			categorySpinnerIndex = savedInstanceState.getInt("AddGradeEventCatSelectedSpinnerIndexKey", 0);
			// No default is given, so a missing key restores 0.
			courseId = savedInstanceState.getInt("AddGradeEventCOURSE_ID_Key");
			categoryId = savedInstanceState.getInt("AddGradeEventCat_ID_Key");
			timeCheckBox.setChecked(savedInstanceState.getBoolean("AddGradeEventTimeCheckboxKey"));
			repeatCheckBox.setChecked(savedInstanceState.getBoolean("AddGradeEventREPEATCheckboxKey"));
			restoringCategory = true;

			if (savedInstanceState.getBoolean("isTaskModeKey", false)) taskModeGroup.check(taskModeButton.getId());
			else taskModeGroup.check(assignmentModeButton.getId());

			selectedColor = savedInstanceState.getInt("selectedTaskColorKey", Utilities.Colors.blue);
		}
		else // NO SAVED INSTANCE STATE
		{
			// Starts at 0, not -1, so validateInput passes an untouched assignment until a spinner
			// listener sets a -1.
			courseId = 0;
			categoryId = 0;
			timeCheckBox.setChecked(false);
			repeatCheckBox.setChecked(false);
			restoringCategory = true;
			taskModeGroup.check(assignmentModeButton.getId());
			selectedColor = Utilities.Colors.blue;
		}

		// DATABASE OPERATIONS -------------------V
		dbHelper = new GradeDatabase2(getActivity());
		loadCourses();
		updateTypeVisibility();

		// Update the date field
		dateField = (EditText) dialogView.findViewById(R.id.event_date);

		// When no date was passed in, the field shows today and resetToToday stores today so that
		// saving has a date to format.
		if(selectedDate == null) // date was null when the dialog opened (create_mode)
		{
			dateField.setText(new CalendarDate(Calendar.getInstance().get(Calendar.YEAR),
											Calendar.getInstance().get(Calendar.MONTH),
											Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).getDisplayText());
			resetToToday();
		}
		else // date was not null when the dialog opened (from bottom calendar)
		{ // selected date persists from behind the dialog.
			dateField.setText(selectedDate.getDisplayText());
		}

		// Get the size of the device's screen -------------------V
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// [[ LISTENERS ]]-------------------------------------------------------------V
		updateTimeVisibility();
		// courses is null when no courses exist, and updateTypeVisibility has already forced task
		// mode in that case.
		if (courses != null) setupCourseSpinner();
		setupListeners();

		dialogBuilder.setView(dialogView);
		// This empty listener only makes the builder create the button; the real handler is
		// attached in onShow so the dialog stays open when validation fails.
		dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_save), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) { /* replaced in the OnShowListener below */ }
		});

		dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dismiss();
			}
		});

		final AlertDialog alertDialog = dialogBuilder.create();

		// Verify that the Activity is not null
		if (getActivity() != null && isAdded()) alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				try
				{
					// The click listener needs to be child to the dialog result check.
					// Behavior of Positive Button Needs Override ------------------------------V
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								// CHECK INPUT BEFORE CLOSING THE DIALOG
								validateInput();
								if (inputValid)
								{
									// If they are adding to a schedule and it falls outside the range of the
									// selected course, show warning dialog. Check schedule mode.
									if (assignmentModeButton.isChecked()) saveWithRangeCheck();
									else
									{
										saveEvent();
										dismiss();
									}
								}
								else
								{
									// [[INPUT INVALID]] --------------------
									if (assignmentModeButton.isChecked())
										Toast.makeText(getActivity(), R.string.toast_invalid_assignment_info, Toast.LENGTH_SHORT).show();
									else Toast.makeText(getActivity(), R.string.enter_valid_title, Toast.LENGTH_SHORT).show();
								}
							}
						});

					try // color the dialog buttons
					{
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
						alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
					}
					catch (IllegalStateException ex)
					{
						Log.e("AddAssignment", ex.getMessage());
					}
				}
				catch (IllegalStateException e)
				{ Log.e("AddAssignment", e.getMessage()); }
			}
		});

		// Create the AlertDialog object and return it
		return alertDialog;
	}

	// - - - - - - - - - - - - FLASH METHODS - - - - - - - - - - - -
	/**flash the add task date on resume */
	@Override
	public void onResume()
	{
		super.onResume();
		// Run the flash animation on the date field
		if (flashDateOnResume)
		{
			try
			{
				// The flash animation runs with values 300 and 500 on the date field; any failure
				// is only logged so resuming never fails on it.
				YoYo.with(Techniques.Flash).delay(300).duration(500).playOn(dateField);
			}
			catch (Exception ex) { Utilities.logError("flashAddTskDt", ex); }

			flashDateOnResume = false;
		}
	}

	// * * * * * * * * * * * * * * * UI METHODS * * * * * * * * * * * * * * *

	/** Bind member variables to Views. */
	private void bindViews()
	{
		courseSpinner = (MaterialSpinner) dialogView.findViewById(R.id.spinner_course_select);
		categorySpinner = (MaterialSpinner) dialogView.findViewById(R.id.spinner_cat_select);
		titleField = (EditText) dialogView.findViewById(R.id.et_title);
		notesField = (EditText) dialogView.findViewById(R.id.et_notes);
		timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
		timeCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_time);
		repeatCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_repeat_weekly);
		taskModeGroup = (RadioGroup) dialogView.findViewById(R.id.rb_group_task_or_assignment);
		assignmentModeButton = (RadioButton) dialogView.findViewById(R.id.rb_assignment_mode);
		taskModeButton = (RadioButton) dialogView.findViewById(R.id.rb_task_mode);
		courseLayout = (LinearLayout) dialogView.findViewById(R.id.linlay_course_select);
		categoryLayout = (LinearLayout) dialogView.findViewById(R.id.linlay_cat_select);
		colorLayout = (LinearLayout) dialogView.findViewById(R.id.linlay_color_select);
		selectedColorView = (ImageView) dialogView.findViewById(R.id.img_selected_color);
		promptView = (TextView) dialogView.findViewById(R.id.tv_add_assignment_prompt);
		// Focus goes to the prompt text, which keeps the title and notes fields from taking focus
		// when the dialog opens.
		promptView.requestFocus();
		promptView = (TextView) dialogView.findViewById(R.id.tv_add_assignment_prompt);
	}

	// * * * * * * * * * * * * * * * SPINNERS  * * * * * * * * * * * * * * *
	/** Load courses from the database to the course spinner  */
	private void loadCourses()
	{
		dbHelper.open();
		// Returns null when the current semester has no courses, which updateTypeVisibility treats
		// as assignments being unavailable.
		courses = dbHelper.getCoursesInCurrentSemester();
		dbHelper.close();
	}

	private void setupCourseSpinner()
	{
		// Initialize the custom Adapter with the List of courses
		courseAdapter = new ArrayAdapter<Assignment>(getActivity(), R.layout.my_spinner_item, courses);
		courseAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
		// A NullPointerException from the adapter is logged and setup continues.
		try { courseSpinner.setAdapter(courseAdapter); }
		catch (NullPointerException ex) { Utilities.logError("AddTaskNullCrsAdp", ex); }

		// retain spinner selection when the screen orientation changes
		courseSpinner.setSelection(courseSpinnerIndex);

		// The course spinner index is stored one above the adapter position, so 0 means the hint
		// and index 3 maps to adapter item 2; the minus one below undoes that offset.
		if (courseSpinnerIndex > 0) // A course is selected, so lookup its category items
		{
			// call the db and lookup all categories of the selected course.
			// update the course id and category id variables accordingly
			Assignment selectedAssignment = courseAdapter.getItem(courseSpinner.getSelectedItemPosition() - 1);
			courseId = selectedAssignment.getIndex();

			dbHelper.open();
			categories = dbHelper.getCategories(courseId);
			dbHelper.close();

			categoryAdapter = new ArrayAdapter<Grade2>(getActivity(), R.layout.my_spinner_item, categories);
			categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
			categorySpinner.setAdapter(categoryAdapter);
			// restoringCategory is set in onCreateDialog for both a fresh and a restored dialog
			// and cleared here, so the saved category index is reapplied only on the first spinner
			// setup.
			if (restoringCategory)
			{
				// Retain spinner selection when the setAdapter led to the wrong index being set due
				// to an asynchronous spinner listener.
				categorySpinner.setSelection(categorySpinnerIndex);
				restoringCategory = false;
			}
			else categorySpinner.setSelection(0); // default to the HINT Item on first selection.

			categorySpinner.setHint(getActivity().getString(R.string.select_a_category_hint));
			categorySpinner.setEnabled(true);
		}
		else // No course is selected, so the category spinner should not be enabled
		{
			categorySpinner.setEnabled(false);
		}
	}

	// * * * * * * * * * * * * * * * ATTACH LISTENERS * * * * * * * * * * * * * * *
	/** Add listeners to views. */
	private void setupListeners()
	{
		// [[TIME CHECKBOX]] ----------V
		timeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				updateTimeVisibility();
			}
		});

		// [[ DATE FIEld ]]---------------------------------------
		dateField.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) // Open the DatePickerFragment dialog
			{ new DatePickerFragment().show(getActivity().getSupportFragmentManager(), "datePicker"); }
		});

		// [[ COURSE SPINNER ]]--------------------------------------------
		courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// index is set here to retain selection on orientation change
				courseSpinnerIndex = position + 1;

				// A negative position is the hint; courseId becomes -1 so validateInput rejects an
				// assignment until a course is picked.
				if (position < 0)
				{
					courseId = -1;
					categorySpinnerIndex = 0;
					categorySpinner.setSelection(categorySpinnerIndex);
					categorySpinner.setEnabled(false);
				}
				else // A course was selected.
				{
					// The course whose categories are shown already (a restored dialog) keeps the
					// category chosen in it.
					if (categoryAdapter != null && courseAdapter.getItem(position).getIndex() == courseId) return;
					courseId = courseAdapter.getItem(position).getIndex();

					// Use the course ID to query the related categories from the database
					dbHelper.open();
					categories = dbHelper.getCategories(courseId);
					dbHelper.close();
					categoryAdapter = new ArrayAdapter<Grade2>(getActivity(), R.layout.my_spinner_item, categories);
					categoryAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
					categorySpinner.setAdapter(categoryAdapter);
					categorySpinner.setSelection(0);
					categorySpinner.setHint(getActivity().getString(R.string.select_a_category_hint));

					// Enable the category spinner
					categorySpinner.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{ /* Always use a hint and don't use this. */ }
		});

		// [[ CATEGORY SPINNER ]]--------------------------------------------
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// index is set here to retain selection on orientation change
				categorySpinnerIndex = position + 1;

				// A negative position here is the hint; categoryId becomes -1 so validateInput
				// rejects the assignment.
				if (position < 0) // HINT item was selected, so reset the DB entry to blank
				{
					categoryId = -1;
				}
				else // An Item was selected
				{
					// Set Title Field text to the name of the category, if a title was not already set.
					Assignment selectedCourse = courseAdapter.getItem(courseSpinner.getSelectedItemPosition() - 1);
					String selectedCourseTitle = selectedCourse.getName();
					Grade2 selectedCategory = categoryAdapter.getItem(position);
					String selectedCategoryTitle = selectedCategory.getTitle();

					// Only titles shorter than two characters are overwritten, so anything the
					// user typed with two or more characters is kept when the category changes.
					if (titleField.length() < 2) // allow two char titles
					{
						titleField.setText(selectedCategoryTitle);
						titleField.setSelection(titleField.getText().length()); // Put the cursor at the end of the title
					}

					// [[ UPDATE DATABASE ENTRIES ]] --------------------
					categoryId = categoryAdapter.getItem(position).getGradeId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{ /* Always use a hint and don't use this. */ }
		});

		// Listen for changes in schedule mode
		taskModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id)
			{
				updateTypeVisibility();
			}
		});

		// Listen for color touches
		selectedColorView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					view.setPressed(true);
					view.setAlpha(0.6f);
				}
				else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
				{
					view.setPressed(false);
					view.setAlpha(1);
				}
				else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
				{
					view.setPressed(false);
					view.setAlpha(1);
					showColorPicker();
				}
				return true;
			}
		});
	}

	/* Event color picker dialog. */
	private void showColorPicker()
	{
		// The color picker is only shown on API 14 and above; older devices get a toast.
		if (Build.VERSION.SDK_INT >= 14)
		{
			// Offers Utilities.chartColors with the current color preselected; 4 and 2 are passed
			// on to the picker as given.
			ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(R.string.select_a_color, Utilities.chartColors, selectedColor, 4, 2);

			colorPicker.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener()
			{
				@Override
				public void onColorSelected(int newColor)
				{
					selectedColor = newColor;
					// SRC_ATOP tints the swatch drawable with the chosen color while keeping its
					// shape.
					selectedColorView.getDrawable().setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
				}
			});

			colorPicker.show(getActivity().getFragmentManager(), "taskColorDiag");
		}
		else Toast.makeText(getActivity(), R.string.toast_requires_newer_android, Toast.LENGTH_SHORT).show();
	}

	/** Update the task/assignment fields when schedule mode is toggled. */
	private void updateTypeVisibility()
	{
		// Check if the courses were loaded. if not, there are no courses available. Force task mode.
		if (courses == null)
		{
			// Without courses an assignment cannot be saved, so task mode is forced and the
			// assignment option disabled.
			taskModeGroup.check(taskModeButton.getId());
			assignmentModeButton.setEnabled(false);
			// Toast saying assignment mode is disabled
			Toast.makeText(getActivity(), "Assignments disabled. No courses are defined, silly!", Toast.LENGTH_SHORT).show();
		}
		else assignmentModeButton.setEnabled(true);

		if (taskModeButton.isChecked()) // hide course fields
		{
			// INVISIBLE rather than GONE keeps the space reserved, so the dialog does not change
			// size when the mode switches.
			courseLayout.setVisibility(View.INVISIBLE);
			categoryLayout.setVisibility(View.INVISIBLE);
			colorLayout.setVisibility(View.VISIBLE);
			promptView.setText(R.string.add_a_task);
		}
		else // assignment mode is selected, so show those field
		{
			courseLayout.setVisibility(View.VISIBLE);
			categoryLayout.setVisibility(View.VISIBLE);
			colorLayout.setVisibility(View.INVISIBLE);
			promptView.setText(R.string.sched_add_assignment_dialog_title);
		}
	}

	// * * * * * * * * * * * * * * * SAVING AN EVENT  * * * * * * * * * * * * * * *

	/** Check that all required fields have valid information. */
	public void validateInput()
	{
		// Tasks only need a title; assignments also need courseId and categoryId that are not
		// negative.
		inputValid = true;

		if (taskModeButton.isChecked()) // going to add a standalone task
		{
			if (titleField.length() == 0) inputValid = false;
		}
		else // posting an assignment
		{
			if (courseId < 0 || categoryId < 0) inputValid = false;
			// verify the title
			if (titleField.length() == 0) inputValid = false;
		}
	}

	/** Loads the selected course's dates from the database,
	 * then builds and displays a warning if the assignment date
	 * does not fall within the course's date range. */
	private void saveWithRangeCheck()
	{
		// check the database for this course's ID
		dbHelper.open();
		Assignment selectedAssignment = dbHelper.getCourse(courseId);
		dbHelper.close();

		// compare the assignment date with the course's date range
		GregorianCalendar eventDate = selectedCalendar();
		// Outside the course range, the user is asked before saving; continuing calls saveEvent,
		// which dismisses the dialog itself.
		if (eventDate.before(selectedAssignment.startDate) || eventDate.after(selectedAssignment.endDate))
		{
			// The date is outside the range of the selected course.
			// Display a dialog asking if they want to save anyway.
			final Activity activity = getActivity();

			AlertDialog.Builder underRangeDialogBuilder = new AlertDialog.Builder(getActivity());
			underRangeDialogBuilder.setMessage(R.string.outside_date_range_warning_selected);
			underRangeDialogBuilder.setPositiveButton(R.string.btn_label_continue
				, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// if they choose to continue, proceed to save
						saveEvent();
					}
				});
			// Cancel closes only the warning, leaving the main dialog open so the date can be
			// changed.
			underRangeDialogBuilder.setNegativeButton(R.string.cancel, null);
			final AlertDialog underRangeDialog = underRangeDialogBuilder.create();

			if (activity != null)
				underRangeDialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog)
					{
						try
						{
							underRangeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary_dark));
							underRangeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.my_dk_grey));
						}
						catch (IllegalStateException ex) { Utilities.logError("warnDatesDiag", ex); }
					}
				});

			underRangeDialog.show();
		}
		else
		{
			saveEvent();
			dismiss();
		}
	}

	/** Save the event to database. Called from OK button. */
	public void saveEvent()
	{
		// save the assignment data to the database
		dbHelper.open();
		int semesterId = dbHelper.getCurrentSemester().getIndex();

		// These locals shadow the fields; they stay null in task mode so tasks are stored without
		// a course or category.
		Integer courseId = null;
		Integer categoryId = null;
		Integer color = 0;
		boolean repeating = false;
		Integer groupId = null;

		if (assignmentModeButton.isChecked())
		{
			courseId = this.courseId;
			categoryId = this.categoryId;
			color = dbHelper.getCourseColor(courseId);
		}
		else color = selectedColor;

		if (repeatCheckBox.isChecked())
		{
			// Repeated events share one new group id, so the whole series can be found together.
			groupId = dbHelper.getNextGroupId();
			repeating = true;
		}

		String title = titleField.getText().toString().trim();
		String notes = notesField.getText().toString();
		String timeString = null;
		if (timeCheckBox.isChecked())
		{
			int hourInt = timePicker.getCurrentHour();
			int minuteInt = timePicker.getCurrentMinute();
			timeString = Utilities.formatTime(hourInt, minuteInt);
		}
		String dateString = formatSelectedDate();

		// Save the assignment to the database
		if (assignmentModeButton.isChecked() && color == 0)
		{
			System.out.println("had no color value.......................");
			// this assignment has no color associated with it, so pick one now
			int numInPalette = dbHelper.getCoursePositionInSemester(courseId) % (Utilities.accentColors.length);
			color = Utilities.accentColors[numInPalette];
			dbHelper.setCourseColor(courseId, color);
		}

		// Repeated events are inserted from the Calendar date, single events from the yyyy-MM-dd
		// string.
		if (repeating && groupId != null)
			dbHelper.insertRepeatedGradeEvents(semesterId, courseId, categoryId, groupId, title, notes, timeString, selectedCalendar(), color, repeating);
		else dbHelper.insertGradeEvent(semesterId, courseId, categoryId, null, title, notes, timeString, dateString, color, repeating);

		dbHelper.close();

		// Trigger syncing of backup data with Android Cloud
		BackupManager backupManager = new BackupManager(getActivity());
		// Tells the Android backup service that the data changed so a backup is scheduled.
		backupManager.dataChanged();

		// Update the UI if the fragment is MainPagerFragment
		Fragment currentFragment = ((GradeTrackerBaseActivity) getActivity()).currentFragment();

		if (currentFragment != null && currentFragment instanceof MainPagerFragment)
		{
			// The main pager is refreshed through the flag, and an active tour is moved forward to
			// its next step.
			Activity_Main.refreshData = true;

			// Notify the tour, if there is one
			if (MainPagerFragment.tourStarter != null) MainPagerFragment.tourStarter.onStart();
			if (MainPagerFragment.tourListener != null) MainPagerFragment.tourListener.onTourStep();
		}
		else if (currentFragment != null && currentFragment instanceof Refreshable)
		{ // If the current fragment is refreshable, then refresh its UI elements!
			Refreshable refreshableFragment = (Refreshable) currentFragment;
			refreshableFragment.refresh();
		}

		// Dismiss the dialog window after attempting to save
		try { dismiss(); }
		catch (Exception ex) { /* ignored */ }
	}

	/** Use the selected date to generate a date string for the database.  */
	private String formatSelectedDate()
	{
		// Month is zero-based as in Calendar, so month 0 with day 5 in 2020 formats as 2020-01-05.
		GregorianCalendar calendar = new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());

		// The yyyy-MM-dd form keeps dates in order when sorted as text.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateFormatter.setCalendar(calendar);

		return dateFormatter.format(calendar.getTime());
	}

	/**
	 * @return calendar with date set to selected assignment date
	 */
	private GregorianCalendar selectedCalendar()
	{
		return new GregorianCalendar(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
	}

	// * * * * * * * * * * * * * * * DATE FIELD  * * * * * * * * * * * * * * *
	public static void refreshDateField()
	{
		// Uses the static field of the most recent dialog; throws if no dialog has been created
		// yet.
		dateField.setText(selectedDate.getDisplayText());
	}

	// * * * * * * * * * * * * * * * UI HELPERS  * * * * * * * * * * * * * * *

	/** Use this method to show/hide the time field. */
	public void updateTimeVisibility()
	{
		// Show or Hide the time picker
		if (timeCheckBox.isChecked()) timePicker.setVisibility(View.VISIBLE);
		else timePicker.setVisibility(View.INVISIBLE);
	}

	/** Sets the selected date to today. */
	public void resetToToday()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		selectedDate = new CalendarDate(year, month, day);
	}

	/**
	 * Orientation change method which retains:
	 * The course and category spinner selections
	 * The time checkbox option.
	 *
	 * */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Bundle the Adapter Index selections
		savedInstanceState.putInt("AddGradeEventCourseSelectedSpinnerIndexKey", courseSpinnerIndex);
		savedInstanceState.putInt("AddGradeEventCatSelectedSpinnerIndexKey", categorySpinnerIndex);

		// Bundle the DB indices for the course and category
		savedInstanceState.putInt("AddGradeEventCOURSE_ID_Key", courseId);
		savedInstanceState.putInt("AddGradeEventCat_ID_Key", categoryId);

		// Bundle the checkbox values
		savedInstanceState.putBoolean("AddGradeEventTimeCheckboxKey", timeCheckBox.isChecked());
		savedInstanceState.putBoolean("AddGradeEventREPEATCheckboxKey", repeatCheckBox.isChecked());

		// Bundle the mode and the task color
		savedInstanceState.putBoolean("isTaskModeKey", taskModeButton.isChecked());
		savedInstanceState.putInt("selectedTaskColorKey", selectedColor);

		// The parent call comes after the custom keys, so the dialog's own view state is stored
		// along with them.
		super.onSaveInstanceState(savedInstanceState);
	}

	// [[ DATE PICKER DIALOG ]] * * * * * * * * * * * * * * * * * * * * * * * *
	public static class DatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener
	{
		CalendarDate pickedDate;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceSate)
		{
			// Use the current date as the default date in the picker
			int year, month, day;
			if(selectedDate == null)
			{
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			else // there is a selected date, so default to this date
			{
				year = selectedDate.getYear();
				month = selectedDate.getMonth();
				day = selectedDate.getDay();
			}
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view,int year, int month, int day)
		{
			// Update the date TextView
			pickedDate = new CalendarDate(year, month, day);
			// Writes the shared static date, so the choice is kept in the dialog and in anything
			// else that reads selectedDate.
			selectedDate = pickedDate;
			refreshDateField();
		}
	}
}
