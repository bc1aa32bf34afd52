package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alamkanak.weekview.CourseScheduleEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * This dialog allows the user to edit a course event (schedule item) that was handed to it in
 * {@link #courseSchedule} before it was shown. This is useful for changing a course title or for
 * allowing a user to modify schedule times/locations easily.
 */
public class EditScheduleDialog extends DialogFragment {
   /**
    * Start and end time inputs for each day of week.
    */
   EditText mondayStartInput,
         mondayEndInput,
         tuesdayStartInput,
         tuesdayEndInput,
         wednesdayStartInput,
         wednesdayEndInput,
         thursdayStartInput,
         thursdayEndInput,
         fridayStartInput,
         fridayEndInput,
         saturdayStartInput,
         saturdayEndInput,
         sundayStartInput,
         sundayEndInput;

   /**
    * References to the TableLayouts that will contain the start and end times for each day of the week.
    */
   TableLayout mondayTable,
         tuesdayTable,
         wednesdayTable,
         thursdayTable,
         fridayTable,
         saturdayTable,
         sundayTable;

   /**
    * The user's selected title for the course schedule
    */
   EditText titleInput,
         /**
          * The user's selected description for the course schedule / event
          */
         descriptionInput,
         /**
          * The user's selected location for the course schedule / event
          */
         locationInput;

   /**
    * Selected days of the week that this schedule/event occurs. At least one must be selected,
    * although several days may be checked.
    */
   CheckBox mondayCheck,
      tuesdayCheck,
      wednesdayCheck,
      thursdayCheck,
      fridayCheck,
      saturdayCheck,
      sundayCheck;

   /**
    * Default text view the user sees when they open the dialog. Displays the course title.
    */
   TextView courseTitleView;

   /**
    * The index of the choice selected from the lists displayed in {@link CourseFragment} or
    * {@link EditCourseScheduleFragment}. Used upon saving or removing the event.
    */
   public static int editIndex = -1;

   /**
    * Used to store the current database instance for interfacing with associated data.
    */
   static GradeDatabase dataStore;

   /**
    * The date used by the title field's click handler.
    *
    * Defaults to today if it is null when the dialog is built, see {@link #ensureDefaultDate()}.
    */
   public static CalendarDate selectedDate;

   /**
    * The fragment that opened this dialog.
    */
   public static Fragment sourceFragment;

   /* custom styled dialog */
   AlertDialog.Builder dialogBuilder;
   /**
    * The inflated layout of this dialog, which holds the interactable views or widgets of our dialog.
    */
   View dialogView;

   /**
    * The contents of this object are used to populate in default EditText values for the day(s) of each schedule event.
    */
   public static CourseScheduleEvent courseSchedule = null;

   /**
    * Stores the title of the course for the selected course event.
    */
   public static String pendingTitle = "";

   /**
    * Callback function for when the dialog is being built.
    *
    * @param savedInstanceState data belonging to the previous state of the dialog used for
    *                           restoring inputs and recreating the dialog.
    * @return the generated dialog for editing a course schedule.
    */
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Build a custom styled dialog
      dialogBuilder = new AlertDialog.Builder(getActivity());
      // Prepare a layout inflater for our dialog view
      LayoutInflater dialogInflater = getActivity().getLayoutInflater();
      // Inflate our dialog layout
      dialogView = dialogInflater.inflate(R.layout.fragment_add_schedule_dialog, null);
      // Get access to the data store
      dataStore = new GradeDatabase(getActivity());

      // Bind our xml views to resources in this class
      bindViews();

      /* Initialize our listeners so we can react to user input */
      setupDayListeners();

      // A fresh dialog starts with every day unchecked so that only the days set in courseSchedule
      // end up checked. The day listeners are already attached, so each setChecked(true) in
      // populateFromSchedule() fires them. For days still unchecked, setChecked(false) changes
      // nothing and fires no listener.
      if (savedInstanceState == null) {
         // Fresh dialog, so start with all days unchecked
         mondayCheck.setChecked(false);
         tuesdayCheck.setChecked(false);
         wednesdayCheck.setChecked(false);
         thursdayCheck.setChecked(false);
         fridayCheck.setChecked(false);
         saturdayCheck.setChecked(false);
         sundayCheck.setChecked(false);

         // Set the date in case it wasn't already
         ensureDefaultDate();
         // Show the days and times of the schedule being edited
         populateFromSchedule();

      } else {
         /* Rebuilding dialog (e.g. screen was rotated), so restore the checked days */

         // Day of week has been checked
         mondayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_MONDAY"));
         // Bundle.getBoolean returns false for a missing key, so a bundle without these keys
         // leaves every day unchecked. Each setChecked(true) here runs the day listener, just as
         // populateFromSchedule does.
         tuesdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_TUESDAY"));
         wednesdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_WEDNESDAY"));
         thursdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_THURSDAY"));
         fridayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_FRIDAY"));
         saturdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_SATURDAY"));
         sundayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_SUNDAY"));
      }

      // The course label's text depends on which fragment opened the dialog. If sourceFragment is
      // neither type, the label keeps whatever text the layout gives it.
      if (sourceFragment instanceof CourseFragment) {
         // if we're editing the item from the course list, display the course title in course label.
         courseTitleView.setText(CourseDetailsFragment.courseTitle);

      } else if (sourceFragment instanceof EditCourseScheduleFragment) {
         // editing course schedule item - display course title
         courseTitleView.setText(EditCourseInfoFragment.courseTitle);
      }

      /* Populate our user input fields with data from the schedule being edited */
      if (courseSchedule != null) {
         // These three values only fill the text fields. Empty or null values leave the fields as
         // they are, so on a rebuild they don't overwrite what the user typed.
         String itemTitle = courseSchedule.getName();
         String description = courseSchedule.getDescription();
         String location = courseSchedule.getLocation();

         if (description != null && description.length() > 0) {
            // Show this course's description in the description field
            descriptionInput.setText(description);
         }

         if (itemTitle != null && itemTitle.length() > 0) {
            // Show this course's title in the name field
            titleInput.setText(itemTitle);

            // The cursor is moved to the end of the title so the user can keep typing. A failure
            // to set the selection leaves the cursor where it is and is ignored.
            try {
               // Place cursor at end of input, if this item has a title present (we are editing)
               titleInput.setSelection(titleInput.length());

            } catch (IndexOutOfBoundsException ioObe) {
               // skip it...
            }
         }

         if (location != null && location.length() > 0) {
            // Reuse this course's location where present
            locationInput.setText(location);

         } else {
            try {
               // The course's location is used only when the item has no location and the field is
               // still empty. Text the user already entered is never replaced.
               if (!(locationInput.length() > 0)) {

                  /* Fall back to the location shown for the course */
                  String locationFromCourse =
                        EditCourseInfoFragment.locationView.getText().toString().trim();
                  // The course location is trimmed first, so a blank location view leaves the
                  // field untouched. Any failure to read it, for example when the view is not
                  // available, is printed and skipped.
                  if (locationFromCourse.length() > 0) {
                     // Show location of the attached course in the dialog box
                     locationInput.setText(locationFromCourse);
                  }
               }
            } catch (Exception ex) {
               // Could not fetch location from course - log exception and move on
               ex.printStackTrace();
            }
         }
      }

      // Attach interactive listeners so we can react to tapping on individual TextView input fields
      setupTimeClickListeners();

      // Prints date information for debugging when the title is tapped
      titleInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // selectedDate's month is added to by one before it reaches LocalDate, which counts
            // months 1 to 12. For example, a stored month of 0 with day 15 gives LocalDate January
            // 15.
            LocalDate today = new LocalDate(selectedDate.getYear(), (selectedDate.getMonth()+1), selectedDate.getDay());
            // This date is two days after the selected one and is only printed.
            LocalDate tomorrowsTomorrow = today.plusDays(2);
            System.out.println("Today was... " + today);
            System.out.println("Toorrow's tomororw will be " + tomorrowsTomorrow);

            // The month is turned back to GregorianCalendar's 0-based form here. LocalDate month 1
            // becomes 0, so both objects name the same day.
            GregorianCalendar todayGregorian = new GregorianCalendar(today.getYear(), (today.getMonthOfYear()-1), today.getDayOfMonth());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setCalendar(todayGregorian);
            String gregorianDateString = sdf.format(todayGregorian.getTime());
            System.out.println("The gregorian version of today is: " + gregorianDateString);
            // This only prints to standard output. Nothing the dialog shows or saves depends on
            // this handler.
            System.out.println("Date of Monday is... " + Utilities.nearestDayOfWeek(today, DateTimeConstants.MONDAY));

         }
      });

      /* Compile the dialog into its final form */
      dialogBuilder.setView(dialogView);
      // This empty listener only makes the Save button appear. The real handler is attached in
      // onShow. An AlertDialog dismisses itself after a builder listener runs, which would close
      // the dialog before the input could be checked.
      dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_save),
                                      new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Click action won't matter, since we will overwrite it with another listener
         }
      });
      // Cancel clears the static sourceFragment so a later dialog doesn't reuse the fragment that
      // opened this one. Nothing is saved, and courseSchedule is left as it is.
      dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel),
                                      new DialogInterface.OnClickListener() {
         // Calling dismiss here closes the dialog at once. The AlertDialog would close it after
         // this handler anyway.
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Reset source
            sourceFragment = null;
            // close
            EditScheduleDialog.this.dismiss();
         }
      });
      // Setup remove button
      dialogBuilder.setNeutralButton(R.string.btn_label_remove,
                                     new DialogInterface.OnClickListener() {
                                        // This handler runs without any input check, and the
                                        // dialog then closes.
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                           // For CourseFragment, the item is removed by its
                                           // position, editIndex, right away and with no
                                           // confirmation. For EditCourseScheduleFragment, a
                                           // confirmation dialog removes it by object instead.
                                           if (sourceFragment instanceof CourseFragment) {
                                              // Remove schedule
                                              try {
                                                 // editIndex is an int, so List.remove(int) removes
                                                 // by position, not by object.
                                                 CourseFragment.meetingEvents.remove(editIndex);
                                                 CourseFragment.courseAdapter.notifyDataSetChanged();

                                              } catch (IndexOutOfBoundsException exc) {
                                                 // Could not remove this index
                                                 exc.printStackTrace();
                                                 // Returning here skips the empty-list check, so the
                                                 // list and the empty message keep their current
                                                 // visibility.
                                                 return;
                                              }
                                              // Replace the empty text message if the list is empty.
                                              // (only runs if no exception occurred during removal).
                                              if (CourseFragment.meetingEvents.size() == 0) {
                                                 // Hide list, show message
                                                 CourseFragment.courseListView.setVisibility(View.GONE);
                                                 CourseFragment.spacingView.setVisibility(View.VISIBLE);
                                                 // The list view is hidden and the empty view is
                                                 // shown only after the last item is removed. One or
                                                 // more remaining items leave the views as they are.
                                                 CourseFragment.refreshEmptyState();
                                              }

                                           } else if (sourceFragment instanceof EditCourseScheduleFragment) {
                                              // Handle by asking for confirmation
                                              DialogFragment confirmSchedDrop =
                                                      new ConfirmRemoveDialog();
                                              // The confirmation dialog reads the static
                                              // courseSchedule when Remove is pressed. That static
                                              // must still refer to the item being edited at that
                                              // point.
                                              confirmSchedDrop.show(
                                                      getActivity().getSupportFragmentManager(),
                                                                         "confirmScheduleRemoveDiag");
                                           }
                                        }
                                     });
      // The neutral button's handler runs before the AlertDialog dismisses itself, so the remove
      // logic completes even though the dialog closes.
      dialogBuilder.setTitle(R.string.edit_schedule_label);
      // Create the dialog from the provided configuration
      final AlertDialog dialog = dialogBuilder.create();

      // Check if we can even access the current activity before proceeding
      if ((getActivity() != null) && isAdded()) {
         // Workaround to keep dialog open after clicking POSITIVE button
         // (required to check choices before closing dialog)
         dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
               try {
                  // Dialog buttons exist only once the dialog is shown, which is why they are
                  // looked up inside onShow and not right after create().
                  Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                  // With the click listener replaced, Save no longer closes the dialog by itself.
                  // The dismiss call below is the only way it closes after a valid Save.
                  b.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        // Check if user's input is valid and can be saved
                        if (isInputValid()) {
                           try {
                              // Only NullPointerException is caught here. If the static
                              // courseSchedule is null, getId inside saveSchedule throws before
                              // either list is touched.
                              saveSchedule();
                           } catch (NullPointerException npe) {
                              // A null value inside saveSchedule() is logged along with
                              // courseSchedule, and the user sees a toast. The dialog is still
                              // dismissed below, so the edit is lost.
                              Log.e("updateCourseSchedule","courseSchedule was: "+courseSchedule);
                              Log.e("updateCourseSchedule",(((npe.getMessage() != null)) ? npe.getMessage() : "unknown error"));
                              // getActivity() is called again inside the handler, while the dialog
                              // is showing.
                              Log.e("updateCourseSchedule","Activity was "+getActivity().getLocalClassName());
                              npe.printStackTrace();
                              Toast.makeText(getActivity(), R.string.error_contact_dev, Toast.LENGTH_SHORT).show();
                           }
                           // Clean up fields
                           sourceFragment = null;
                           // Get rid of the dialog
                           EditScheduleDialog.this.dismiss();
                        }
                     }
                  });
                  // Change color of positive button
                  b.setTextColor(getResources().getColor(R.color.primary_dark));
                  // Change color of negative button
                  dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));

               } catch (IllegalStateException ise) {
                  // Log error message
                  Log.e("AddAssignment", ise.getMessage());
               }
            }
         });
      }
      return dialog;
   }

   /**
    * Builds a {@link CourseScheduleEvent} from the user's input and puts it in place of the edited item in the list
    * of the fragment that opened this dialog.
    */
   public void saveSchedule() {
      // Every day's start and end are null unless that day is checked. Days that are not checked
      // therefore reach the new schedule as null.
      String title, description, location,
            mondayStart, mondayEnd,
            tuesdayStart, tuesdayEnd,
            wednesdayStart, wednesdayEnd,
            thursdayStart, thursdayEnd,
            fridayStart, fridayEnd,
            saturdayStart, saturdayEnd,
            sundayStart, sundayEnd;

      // Save user input to a bunch of temporary string field variables
      title = titleInput.getText().toString().trim();
      // Description and location are trimmed, so input of only spaces is saved as an empty string,
      // not null.
      description = descriptionInput.getText().toString().trim();
      location = locationInput.getText().toString().trim();

      // init all these strings to null by default...
      mondayStart = mondayEnd = tuesdayStart = tuesdayEnd =
            wednesdayStart = wednesdayEnd = thursdayStart = thursdayEnd =
            fridayStart = fridayEnd = saturdayStart = saturdayEnd =
            sundayStart = sundayEnd = null;

      // Times are stored in 24-hour form but shown in 12-hour form. Each checked day's text is
      // converted back before it is stored.
      if (mondayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         mondayStart = Utilities.convert12To24(mondayStartInput.getText().toString());
         mondayEnd = Utilities.convert12To24(mondayEndInput.getText().toString());
      }

      if (tuesdayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         tuesdayStart = Utilities.convert12To24(tuesdayStartInput.getText().toString());
         tuesdayEnd = Utilities.convert12To24(tuesdayEndInput.getText().toString());
      }

      if (wednesdayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         wednesdayStart = Utilities.convert12To24(wednesdayStartInput.getText().toString());
         wednesdayEnd = Utilities.convert12To24(wednesdayEndInput.getText().toString());
      }

      if (thursdayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         thursdayStart = Utilities.convert12To24(thursdayStartInput.getText().toString());
         thursdayEnd = Utilities.convert12To24(thursdayEndInput.getText().toString());
      }

      if (fridayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         fridayStart = Utilities.convert12To24(fridayStartInput.getText().toString());
         fridayEnd = Utilities.convert12To24(fridayEndInput.getText().toString());
      }

      if (saturdayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         saturdayStart = Utilities.convert12To24(saturdayStartInput.getText().toString());
         saturdayEnd = Utilities.convert12To24(saturdayEndInput.getText().toString());
      }

      if (sundayCheck.isChecked()) {
         // Convert start and end times (12 hr format) to 24 hr format
         sundayStart = Utilities.convert12To24(sundayStartInput.getText().toString());
         sundayEnd = Utilities.convert12To24(sundayEndInput.getText().toString());
      }

      // Build the updated schedule
      CourseScheduleEvent courseSchedule = new CourseScheduleEvent(title, description, location, mondayStart, mondayEnd,
                                                                       tuesdayStart, tuesdayEnd,
                                                                       wednesdayStart, wednesdayEnd,
                                                                       thursdayStart, thursdayEnd,
                                                                       fridayStart, fridayEnd,
                                                                       saturdayStart, saturdayEnd,
                                                                       sundayStart, sundayEnd);
      // Carry over the id of the edited item
      courseSchedule.setId(EditScheduleDialog.courseSchedule.getId());
      // Reset course schedule
      EditScheduleDialog.courseSchedule = null;

      // From here on, courseSchedule is the new local object. The static field has already been
      // set to null, so ConfirmRemoveDialog can no longer see the edited item.
      try {
         // The new object replaces the item at editIndex; the list size does not change. An
         // editIndex outside the list, such as the default -1, throws. The broad catch below turns
         // that into a log and a toast.
         if (sourceFragment instanceof CourseFragment) {
            // If the previous list was empty, we must hide the default message and show the listview
            CourseFragment.courseListView.setVisibility(View.VISIBLE);
            CourseFragment.spacingView.setVisibility(View.GONE);
            // Update this course in the course list and update the listview
            CourseFragment.meetingEvents.set(editIndex, courseSchedule);
            // The adapter is told after set, so the list redraws with the new object.
            CourseFragment.courseAdapter.notifyDataSetChanged();

         } else if (sourceFragment instanceof EditCourseScheduleFragment) {
            // If the previous list was empty, we must hide the default message and show the listview
            EditCourseScheduleFragment.scheduleListView.setVisibility(View.VISIBLE);
            // The spacing view plays the role of the empty message for the schedule list, so it is
            // hidden whenever an item is saved.
            EditCourseScheduleFragment.spacingView.setVisibility(View.GONE);
            // Update this course schedule in the schedule events list
            EditCourseScheduleFragment.scheduleEvents.set(editIndex, courseSchedule);
            // This list and adapter are static fields of EditCourseScheduleFragment, which must
            // have created them before an edit is saved.
            EditCourseScheduleFragment.scheduleAdapter.notifyDataSetChanged();
         }

      } catch (Exception exc) {
         // Any failure while updating the lists is printed, logged through Utilities and shown as
         // a toast. None of it reaches the caller.
         exc.printStackTrace();
         // This failed for whatever reason we can't tell
         Utilities.logError("EditingCourseSched", exc);
         // Let the user know something went wrong
         Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong_but_might_be_okay, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Overview: Analyzes the information which the user entered into the dialog for correctness and
    * validity.
    *
    * Preconditions: None;
    *
    * Postconditions: The logical result is returned corresponding to whether the user input is valid.
    * Specifically, the following attributes must be satisfied before returning true:
    *    <ul>
    *       <li>The user has entered a title.</li>
    *       <li>At least one day of the week is checked.</li>
    *       <li>For each checked day, the start and end times must be at least 30 minutes apart.</li>
    *    </ul>
    *    If a requirement is not met, an error message is displayed in a standard {@link Toast}.</p>
    * @return the logical evaluation, determined by whether the user input is valid and acceptable.
    */
   private boolean isInputValid() {
      // The checks run in order, and the first one that fails shows its toast and returns. At most
      // one message appears per tap of Save.
      if (titleInput.getText().toString().trim().length() == 0) {
         // user has not entered a title
         Toast.makeText(getActivity(),
                        R.string.please_enter_a_title,
                        Toast.LENGTH_SHORT).show();
         return false;
      }
      // A title of only spaces counts as missing because it is trimmed before the length check.
      if (!anyDaySelected()) {
         // user has not selected any days for the course to meet
         Toast.makeText(getActivity(),
                        R.string.please_select_one_day,
                        Toast.LENGTH_SHORT).show();
         return false;
      }
      // Times are checked only when a title is present and at least one day is checked.
      if (!allTimesValid()) {
         // user has selected at least one day of week but the start or end times are invalid
         Toast.makeText(getActivity(),
                        R.string.toast_30_min_diff,
                        Toast.LENGTH_SHORT).show();
         return false;
      }
      // all attributes deemed valid if remainder is passed
      return true;
   }

   /**
    * Returns true when at least one of the seven day boxes is checked.
    */
   private boolean anyDaySelected() {
      return (mondayCheck.isChecked() || tuesdayCheck.isChecked() || wednesdayCheck.isChecked() ||
            thursdayCheck.isChecked() || fridayCheck.isChecked() || saturdayCheck.isChecked() ||
            sundayCheck.isChecked());
   }

   /**
    * Only checked days are tested, so days that are not checked may hold any text, including empty
    * text. The first checked day that fails makes the whole result false.
    */
   private boolean allTimesValid() {
      // && stops at the checkbox, so isAtLeast30MinApart never sees the text of an unchecked day.
      if (mondayCheck.isChecked() &&
            !Utilities.isAtLeast30MinApart(mondayStartInput.getText().toString(),
                                                                    mondayEndInput.getText().toString())) {return false;}
      if (tuesdayCheck.isChecked() && !Utilities.isAtLeast30MinApart(tuesdayStartInput.getText().toString(),
                                                                    tuesdayEndInput.getText().toString())) {return false;}
      if (wednesdayCheck.isChecked() && !Utilities.isAtLeast30MinApart(wednesdayStartInput.getText().toString(),
                                                                    wednesdayEndInput.getText().toString())) {return false;}
      if (thursdayCheck.isChecked() && !Utilities.isAtLeast30MinApart(thursdayStartInput.getText().toString(),
                                                                    thursdayEndInput.getText().toString())) {return false;}
      if (fridayCheck.isChecked() && !Utilities.isAtLeast30MinApart(fridayStartInput.getText().toString(),
                                                                    fridayEndInput.getText().toString())) {return false;}
      if (saturdayCheck.isChecked() && !Utilities.isAtLeast30MinApart(saturdayStartInput.getText().toString(),
                                                                    saturdayEndInput.getText().toString())) {return false;}
      if (sundayCheck.isChecked() && !Utilities.isAtLeast30MinApart(sundayStartInput.getText().toString(),
                                                                    sundayEndInput.getText().toString())) {return false;}
      return true;
   }

   /**
    * Binds references in this java file to their associated layout views in the layout xml file.
    */
   private void bindViews() {
      // Every field used by the listeners and by saveSchedule() is bound here. This must run
      // before setupDayListeners() and any other use of these fields.
      courseTitleView = (TextView) dialogView.findViewById(R.id.tv_course_title);

      titleInput = (EditText) dialogView.findViewById(R.id.et_title);       // Schedule item name
      descriptionInput = (EditText) dialogView.findViewById(R.id.et_event_description);
      locationInput = (EditText) dialogView.findViewById(R.id.et_location);
      // Each id must exist in fragment_add_schedule_dialog. A missing id leaves the field null,
      // and its first use throws.
      mondayCheck = (CheckBox) dialogView.findViewById(R.id.cb_monday_time);
      tuesdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_tuesday_time);
      wednesdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_wednesday_time);
      thursdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_thursday_time);
      fridayCheck = (CheckBox) dialogView.findViewById(R.id.cb_friday_time);
      saturdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_saturday_time);
      sundayCheck = (CheckBox) dialogView.findViewById(R.id.cb_sunday_time);

      mondayTable = (TableLayout) dialogView.findViewById(R.id.table_monday_times);
      tuesdayTable = (TableLayout) dialogView.findViewById(R.id.table_tuesday_times);
      wednesdayTable = (TableLayout) dialogView.findViewById(R.id.table_wednesday_times);
      thursdayTable = (TableLayout) dialogView.findViewById(R.id.table_thursday_times);
      fridayTable = (TableLayout) dialogView.findViewById(R.id.table_friday_times);
      saturdayTable = (TableLayout) dialogView.findViewById(R.id.table_saturday_times);
      sundayTable = (TableLayout) dialogView.findViewById(R.id.table_sunday_times);

      mondayStartInput = (EditText) dialogView.findViewById(R.id.et_time_monday_start);
      mondayEndInput = (EditText) dialogView.findViewById(R.id.et_time_monday_end);
      tuesdayStartInput = (EditText) dialogView.findViewById(R.id.et_time_tuesday_start);
      tuesdayEndInput = (EditText) dialogView.findViewById(R.id.et_time_tuesday_end);
      wednesdayStartInput = (EditText) dialogView.findViewById(R.id.et_time_wednesday_start);
      wednesdayEndInput = (EditText) dialogView.findViewById(R.id.et_time_wednesday_end);
      thursdayStartInput = (EditText) dialogView.findViewById(R.id.et_time_thursday_start);
      thursdayEndInput = (EditText) dialogView.findViewById(R.id.et_time_thursday_end);
      fridayStartInput = (EditText) dialogView.findViewById(R.id.et_time_friday_start);
      fridayEndInput = (EditText) dialogView.findViewById(R.id.et_time_friday_end);
      saturdayStartInput = (EditText) dialogView.findViewById(R.id.et_time_saturday_start);
      saturdayEndInput = (EditText) dialogView.findViewById(R.id.et_time_saturday_end);
      sundayStartInput = (EditText) dialogView.findViewById(R.id.et_time_sunday_start);
      sundayEndInput = (EditText) dialogView.findViewById(R.id.et_time_sunday_end);
   }

   /**
    * Ensures that the global {@link #selectedDate} is not null. If it is not null, no change will
    * occur. If it is null, it's value is set to today's date.
    */
   private void ensureDefaultDate() {
      // An existing selectedDate is kept, so a date set before the dialog was built is never
      // overwritten.
      if (selectedDate == null) {setToday();}
   }

   /**
    * Decides what value to preset when a new day of week is selected.
    *
    * In this order, it searches for the first active time present on any of the input views that
    * exist, then returns it to the caller.
    *
    * @param mostRecent the checkbox the user just clicked, which is skipped in the search
    * @return the best time suggestion we can make for this time input field
    */
   private String suggestStartTime(CompoundButton mostRecent) {
      // Days are searched Monday through Sunday, and the first other checked day supplies its
      // start text. The box just checked is skipped because its own field is the empty one being
      // filled.
      if (mondayCheck.isChecked() && (mondayCheck != mostRecent)) {return mondayStartInput.getText().toString();}
      // The text is returned as it is, even when empty. A checked day with a blank start gives a
      // blank suggestion.
      if (tuesdayCheck.isChecked() && (tuesdayCheck != mostRecent)) {return tuesdayStartInput.getText().toString();}
      if (wednesdayCheck.isChecked() && (wednesdayCheck != mostRecent)) {return wednesdayStartInput.getText().toString();}
      if (thursdayCheck.isChecked() && (thursdayCheck != mostRecent)) {return thursdayStartInput.getText().toString();}
      if (fridayCheck.isChecked() && (fridayCheck != mostRecent)) {return fridayStartInput.getText().toString();}
      if (saturdayCheck.isChecked() && (saturdayCheck != mostRecent)) {return saturdayStartInput.getText().toString();}
      if (sundayCheck.isChecked() && (sundayCheck != mostRecent)) {return sundayStartInput.getText().toString();}

      // Failed to return anything yet; default to current time and return a time to the caller
      Calendar calendar = Calendar.getInstance();
      // Despite its name, day holds the hour of the day, 0 to 23.
      int day = calendar.get(Calendar.HOUR_OF_DAY);
      // The current time is used only when no other day is checked. For example, at 9:03 the hour
      // is 9 and the minute becomes 0, so convert24To12 receives "9:0" with no padding.
      int min = calendar.get(Calendar.MINUTE);
      // Compute current time but round down to nearest 5 minute mark
      int thisHour = day;
      // The minute is rounded down to a multiple of 5. For example, 10:47 becomes 10:45 and 10:50
      // stays 10:50.
      int thisMin = min - (min % 5);

      // Convert to 12-hr format as a string and return
      return Utilities.convert24To12(thisHour + ":" + thisMin);
   }

   /**
    * Decides what value to preset when a new day of week is selected.
    *
    * In this order, it searches for the first active time present on any of the input views that
    * exist, then returns it to the caller.
    *
    * @param mostRecent the checkbox the user just clicked, which is skipped in the search
    * @return the best time suggestion we can make for this time input field
    */
   private String suggestEndTime(CompoundButton mostRecent) {
      // The search runs in the same order as suggestStartTime(), so start and end come from the
      // same earlier day when one exists.
      if (mondayCheck.isChecked() && (mondayCheck != mostRecent)) {return mondayEndInput.getText().toString();}
      if (tuesdayCheck.isChecked() && (tuesdayCheck != mostRecent)) {return tuesdayEndInput.getText().toString();}
      if (wednesdayCheck.isChecked() && (wednesdayCheck != mostRecent)) {return wednesdayEndInput.getText().toString();}
      if (thursdayCheck.isChecked() && (thursdayCheck != mostRecent)) {return thursdayEndInput.getText().toString();}
      if (fridayCheck.isChecked() && (fridayCheck != mostRecent)) {return fridayEndInput.getText().toString();}
      if (saturdayCheck.isChecked() && (saturdayCheck != mostRecent)) {return saturdayEndInput.getText().toString();}
      if (sundayCheck.isChecked() && (sundayCheck != mostRecent)) {return sundayEndInput.getText().toString();}

      // Failed to return anything yet; default to an hour from now and return a time to the caller
      Calendar calendar = Calendar.getInstance();
      // Calendar carries the added hour past midnight. For example, 23:20 becomes 0:20, so the
      // suggested end can fall before the suggested start.
      calendar.add(Calendar.HOUR_OF_DAY, 1);
      // Hour and minute are read after the add. For example, 14:07 gives a suggested end of 15:05.
      int day = calendar.get(Calendar.HOUR_OF_DAY);
      int min = calendar.get(Calendar.MINUTE);
      // Compute the time an hour from now but round down to nearest 5 minute mark
      int thisHour = day;
      // The minute is rounded down to a multiple of 5. For example, 11:58 becomes 11:55.
      int thisMin = min - (min % 5);

      // Convert to 12-hr format as a string and return
      return Utilities.convert24To12(thisHour + ":" + thisMin);
   }

   /**
    * If any text input components have focus, this abandons the focus and clears it.
    */
   private void clearEditFocus() {
      // Only the title, description and location fields are checked. The time fields are left
      // alone.
      if (titleInput.hasFocus()) {titleInput.clearFocus();}
      if (descriptionInput.hasFocus()) {descriptionInput.clearFocus();}
      if (locationInput.hasFocus()) {locationInput.clearFocus();}
   }

   /**
    * Sets up handlers used in handling interactions of the user with each day's checkbox.
    *
    * Each day includes a checkbox, which determines whether to show or hide the
    * table containing the associated start and end times for each day of week, respectively.
    */
   private void setupDayListeners() {
      // Each day listener runs whenever the box changes, whether the user taps it or code calls
      // setChecked. That includes the restore and populate steps in onCreateDialog.
      mondayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Times are suggested only when the start field is empty. Unchecking and then
            // rechecking a day keeps the times it already had.
            if (isChecked) {
               // The end field is overwritten only together with an empty start field. An end time
               // entered alone is kept when its start is blank.
               mondayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (mondayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  mondayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  mondayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               mondayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Tuesday listener behaves the same as the Monday one, but for Tuesday's table and
      // fields.
      tuesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Unchecking only hides the table. The times stay in the fields, and saveSchedule
            // ignores them while the box is unchecked.
            if (isChecked) {
               tuesdayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (tuesdayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  tuesdayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  tuesdayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               tuesdayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Wednesday listener behaves the same as the Monday one, but for Wednesday's table and
      // fields.
      wednesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Same rule as Monday: suggestions fill Wednesday's fields only while its start field
            // is empty.
            if (isChecked) {
               wednesdayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (wednesdayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  wednesdayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  wednesdayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               wednesdayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Thursday listener behaves the same as the Monday one, but for Thursday's table and
      // fields.
      thursdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Same rule as Monday: suggestions fill Thursday's fields only while its start field
            // is empty.
            if (isChecked) {
               thursdayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (thursdayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  thursdayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  thursdayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               thursdayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Friday listener behaves the same as the Monday one, but for Friday's table and fields.
      fridayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Same rule as Monday: suggestions fill Friday's fields only while its start field is
            // empty.
            if (isChecked) {
               fridayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (fridayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  fridayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  fridayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               fridayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Saturday listener behaves the same as the Monday one, but for Saturday's table and
      // fields.
      saturdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Same rule as Monday: suggestions fill Saturday's fields only while its start field
            // is empty.
            if (isChecked) {
               saturdayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (saturdayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  saturdayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  saturdayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               saturdayTable.setVisibility(View.GONE);
            }
         }
      });

      // The Sunday listener behaves the same as the Monday one, but for Sunday's table and fields.
      sundayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Abandon input focus
            clearEditFocus();

            // Same rule as Monday: suggestions fill Sunday's fields only while its start field is
            // empty.
            if (isChecked) {
               sundayTable.setVisibility(View.VISIBLE);
               // check if the start time input is empty
               if (sundayStartInput.getText().length() == 0) {
                  // Populate the start time with the suggested time for this course event
                  sundayStartInput.setText(suggestStartTime(buttonView));
                  // Populate the end time with the suggested time for this course event
                  sundayEndInput.setText(suggestEndTime(buttonView));
               }

            } else {
               // Hide this view
               sundayTable.setVisibility(View.GONE);
            }
         }
      });
   }

   /**
    * Initializes listeners used to handle when the user wants to click or tap on an input view and
    * change its values.
    */
   private void setupTimeClickListeners() {
      // Start time Monday
      mondayStartInput.setOnClickListener(new View.OnClickListener() {
         // The picked time is written to mondayStartInput by name, not to the tapped view v. The
         // listener must therefore stay on that same field.
         @Override
         public void onClick(View v) {
            // The picker opens at the time currently shown in the field, read back into a 24-hour
            // hour and minute.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               // is24HourFormat changes only how the picker looks. The field always gets 12-hour
               // text from convert24To12.
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  mondayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Monday
      mondayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The picker opens at the time shown in the field. The result goes to mondayEndInput
            // by name, so this listener must stay on that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               // hourOfDay runs 0 to 23 and minute 0 to 59, joined without padding. For example,
               // 14 and 5 give "14:5" before convert24To12.
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  mondayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Tuesday
      tuesdayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to tuesdayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  tuesdayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Tuesday
      tuesdayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to tuesdayEndInput by name, so this listener must stay on that
            // field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  tuesdayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Wednesday
      wednesdayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to wednesdayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  wednesdayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Wednesday
      wednesdayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to wednesdayEndInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  wednesdayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Thursday
      thursdayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to thursdayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  thursdayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Thursday
      thursdayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to thursdayEndInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  thursdayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Friday
      fridayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to fridayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  fridayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Friday
      fridayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to fridayEndInput by name, so this listener must stay on that
            // field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  fridayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Saturday
      saturdayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to saturdayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  saturdayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Saturday
      saturdayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to saturdayEndInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  saturdayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // Start time Sunday
      sundayStartInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to sundayStartInput by name, so this listener must stay on
            // that field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  sundayStartInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });

      // End time Sunday
      sundayEndInput.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The result is written to sundayEndInput by name, so this listener must stay on that
            // field.
            EditText editText = (EditText)v;
            // Get the hour of this edittext's current input in 24hr format
            int hour24 = Utilities.getHourFromDisplay(editText.getText().toString());
            // Get the minute of this edittext's current input
            int minute24 = Utilities.getMinuteFromDisplay(editText.getText().toString());

            // Open a time picker dialog that edits this input
            TimePickerDialog tpd = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
               @Override
               public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                  // Convert hour of day + minute (24 hr format) to string, then convert to 12-hr format...
                  String timeString = Utilities.convert24To12(hourOfDay + ":" + minute);

                  /* Update dialog to show the new value */
                  sundayEndInput.setText(timeString);
               }
            }, hour24, minute24, DateFormat.is24HourFormat(getActivity()));
            // Show time picker
            tpd.show();
         }
      });
   }

   /**
    * Populates the edittext fields so that the dialog displays the hours and minutes corresponding
    * to each day present in {@link #courseSchedule}.
    */
   private void populateFromSchedule() {
      // If Monday is active
      if (courseSchedule.getStartTimeMonday() != null) {
         // check the Monday checkbox
         mondayCheck.setChecked(true);
         // Show input values of schedule via edittext for Monday
         mondayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeMonday()));
         // A day counts as active only when its first value is non-null. Its second value is
         // converted without a null check.
         mondayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeMonday()));
      }
      // If Tuesday is active
      if (courseSchedule.getStartTimeTuesday() != null) {
         // check the Tuesday checkbox
         tuesdayCheck.setChecked(true);
         // Show input values of schedule via edittext for Tuesday
         tuesdayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeTuesday()));
         // Every day here reads the static courseSchedule without a null check. It must be set
         // whenever a fresh dialog is built.
         tuesdayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeTuesday()));
      }
      // If Wednesday is active
      if (courseSchedule.getStartTimeWednesday() != null) {
         // check the Wednesday checkbox
         wednesdayCheck.setChecked(true);
         // Show input values of schedule via edittext for Wednesday
         wednesdayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeWednesday()));
         // setChecked(true) runs the day listener first, which can fill suggested times into empty
         // fields. The setText calls right after replace them with the stored times.
         wednesdayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeWednesday()));
      }
      // If Thursday is active
      if (courseSchedule.getStartTimeThursday() != null) {
         // check the Thursday checkbox
         thursdayCheck.setChecked(true);
         // Show input values of schedule via edittext for Thursday
         thursdayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeThursday()));
         thursdayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeThursday()));
      }
      // If Friday is active
      if (courseSchedule.getStartTimeFriday() != null) {
         // check the Friday checkbox
         fridayCheck.setChecked(true);
         // Show input values of schedule via edittext for Friday
         fridayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeFriday()));
         fridayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeFriday()));
      }
      // If Saturday is active
      if (courseSchedule.getStartTimeSaturday() != null) {
         // check the Saturday checkbox
         saturdayCheck.setChecked(true);
         // Show input values of schedule via edittext for Saturday
         saturdayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeSaturday()));
         saturdayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeSaturday()));
      }
      // If Sunday is active
      if (courseSchedule.getStartTimeSunday() != null) {
         // check the Sunday checkbox
         sundayCheck.setChecked(true);
         // Show input values of schedule via edittext for Sunday
         sundayStartInput.setText(Utilities.convert24To12(courseSchedule.getStartTimeSunday()));
         sundayEndInput.setText(Utilities.convert24To12(courseSchedule.getEndTimeSunday()));
      }
   }

   /**
    * Sets the selected date to today's date.
    */
   public void setToday() {
      // Calendar.MONTH is 0-based, so January is 0. The title handler adds one to this value
      // before building a LocalDate.
      Calendar calendar = Calendar.getInstance();
      // The date is built from the device's default time zone and calendar.
      int year = calendar.get(Calendar.YEAR);
      int month = calendar.get(Calendar.MONTH);
      int day = calendar.get(Calendar.DATE);

      // Update our date object to reflect the current date
      selectedDate = new CalendarDate(year, month, day);
   }

   /**
    * Saves the checked days so that they are preserved across device rotation
    *
    * @param outState the bundle the checked days are written to
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      /* Save the user inputs into the Bundle */
      outState.putBoolean("CB_AddCourseEvent_KEY_MONDAY", mondayCheck.isChecked());
      // These keys must match the ones read in onCreateDialog. Only the checked state is saved
      // here, not the time or text fields.
      outState.putBoolean("CB_AddCourseEvent_KEY_TUESDAY", tuesdayCheck.isChecked());
      outState.putBoolean("CB_AddCourseEvent_KEY_WEDNESDAY", wednesdayCheck.isChecked());
      outState.putBoolean("CB_AddCourseEvent_KEY_THURSDAY", thursdayCheck.isChecked());
      outState.putBoolean("CB_AddCourseEvent_KEY_FRIDAY", fridayCheck.isChecked());
      outState.putBoolean("CB_AddCourseEvent_KEY_SATURDAY", saturdayCheck.isChecked());
      outState.putBoolean("CB_AddCourseEvent_KEY_SUNDAY", sundayCheck.isChecked());

      // Dialog is saving its state
      super.onSaveInstanceState(outState);
   }

   /**
    * This dialog confirms removal of courseSchedule from EditCourseScheduleFragment's list. It
    * relies on the static courseSchedule of the outer class.
    */
   public static class ConfirmRemoveDialog extends DialogFragment {
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Build a custom styled dialog
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         // Configure our dialog to show what we need it to
         builder.setMessage(R.string.remove_schedule_warning)
               .setTitle(R.string.remove_schedule_label);

         // Setup positive dialog button
         builder.setPositiveButton(getActivity().getString(R.string.btn_label_remove),
                                   new DialogInterface.OnClickListener() {
            // This reads the static courseSchedule at the moment Remove is pressed. It is null
            // after a save in EditScheduleDialog has run.
            public void onClick(DialogInterface dialog, int id) {
               /* Remove the course schedule */

               // add this course schedule to the pending deletion list if it wasn't already added
               if (!(EditCourseScheduleFragment.pendingScheduleEvents.contains(courseSchedule))) {
                  // The item is queued for deletion before it leaves the visible list. The
                  // contains check keeps it from being added twice when removal is confirmed
                  // again.
                  EditCourseScheduleFragment.pendingScheduleEvents.add(courseSchedule);
               }
               try {
                  // Removal goes by object, not by position. If the item is not in the list,
                  // nothing is removed and no exception is thrown.
                  EditCourseScheduleFragment.scheduleEvents.remove(courseSchedule);
                  EditCourseScheduleFragment.scheduleAdapter.notifyDataSetChanged();

               } catch (IndexOutOfBoundsException exc) {
                  // Could not remove this item
                  exc.printStackTrace();
                  // Returning here skips the empty-list check, but the item may already be in the
                  // pending deletion list.
                  return;
               }
               // Replace the empty text message if the list is empty.
               // (only runs if no exception occurred during removal).
               if (EditCourseScheduleFragment.scheduleEvents.size() == 0) {
                  // Hide list, show message
                  EditCourseScheduleFragment.scheduleListView.setVisibility(View.GONE);
                  // The spacing view is shown only when the last schedule item is gone.
                  EditCourseScheduleFragment.spacingView.setVisibility(View.VISIBLE);
                  // Both the direct visibility change and showSpacingView run when the list
                  // becomes empty.
                  EditCourseScheduleFragment.showSpacingView();
               }
            }
         }).setNegativeButton(getActivity().getString(R.string.btn_label_cancel),
                              new DialogInterface.OnClickListener() {
            // Cancel removes nothing and leaves the pending list unchanged.
            public void onClick(DialogInterface dialog, int id) {
               // Nothing to do; the dialog just closes
            }
         });

         // Create the dialog from the provided configuration
         final AlertDialog dialog = builder.create();
         // Check if we can even access the current activity before proceeding
         if ((getActivity() != null) && isAdded()) {
            // Call code to be executed when the dialog is completely shown
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
               @Override
               public void onShow(DialogInterface dialogInterface) {
                  // Button colors can be set only once the dialog is shown, when the buttons
                  // exist. A failure here is logged and the default colors stay.
                  try {
                     // Change color of positive button
                     dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                           getResources().getColor(R.color.primary_dark));
                     // Change color of negative button
                     dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                           getResources().getColor(R.color.my_dk_grey));

                  } catch (IllegalStateException ise) {
                     // Log error message
                     Log.e("AddCourse", ise.getMessage());
                  }
               }
            });
         }
         return dialog;
      }
   }
}
