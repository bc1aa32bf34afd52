/*
 * Shows a dialog in which the user enters a title, description, location and, for each weekday, a
 * start and end time, and on save appends one CourseScheduleEvent to the list of the fragment that
 * opened it. The caller sets the static parentFragment before showing the dialog. onCreateDialog
 * inflates and binds the views, wires the day checkboxes, restores or resets their states,
 * prefills title and location from the parent's course screen, and installs the time pickers.
 * Checking a day reveals its time table and fills empty fields with times copied from another
 * checked day or derived from the clock. The save button checks for a title, at least one day and
 * a 30-minute span per checked day; only then does saveSchedule convert the times and add the
 * item, and save or cancel clears parentFragment.
 */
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

import java.util.Calendar;

/**
 * The static fields are shared by every instance of this dialog and are read or written by other
 * classes, so one instance's save or cancel clears parentFragment for all of them.
 */
public class AddScheduleDialog extends DialogFragment
{
    /**
     * Fragment that opened the dialog, set by the caller before show. Its type picks both the
     * prefill source in onCreateDialog and the list that saveSchedule appends to. Save and cancel
     * both reset it to null, so it has to be set again before each showing.
     */
    public static Fragment parentFragment;

    public static String lastInput = "";

    static GradeDatabase scheduleStore;

    /**
     * Shared date that ensureDefaultDate fills with today only while it is still null, so a date
     * set earlier elsewhere is kept as it is.
     */
    public static CalendarDate selectedDate;

    // Text displaying a course title
    TextView courseTitleView;

    // Editable EditTexts
    EditText titleField;
    EditText descriptionField;
    EditText locationField;

    // Day of the week checkboxes
    CheckBox mondayCheck;
    CheckBox tuesdayCheck;
    CheckBox wednesdayCheck;
    CheckBox thursdayCheck;
    CheckBox fridayCheck;
    CheckBox saturdayCheck;
    CheckBox sundayCheck;

    // Layouts for times
    TableLayout mondayTimes;
    TableLayout tuesdayTimes;
    TableLayout wednesdayTimes;
    TableLayout thursdayTimes;
    TableLayout fridayTimes;
    TableLayout saturdayTimes;
    TableLayout sundayTimes;

    // Time fields
    EditText mondayStart;
    EditText mondayEnd;
    EditText tuesdayStart;
    EditText tuesdayEnd;
    EditText wednesdayStart;
    EditText wednesdayEnd;
    EditText thursdayStart;
    EditText thursdayEnd;
    EditText fridayStart;
    EditText fridayEnd;
    EditText saturdayStart;
    EditText saturdayEnd;
    EditText sundayStart;
    EditText sundayEnd;

    /**
     * The builder and the inflated content view are kept as fields so bindViews and the other
     * helpers can look up views in dialogView after onCreateDialog has created it.
     */
    AlertDialog.Builder dialogBuilder;
    View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());

        // Inflated with a null root because the AlertDialog becomes its parent once setView is
        // called below; every findViewById in bindViews searches this view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_schedule_dialog, null);

        scheduleStore = new GradeDatabase(getActivity());

        // Order matters: bindViews must fill the view fields before setupDayToggles attaches
        // listeners to them, and the listeners must exist before the checkbox states are set
        // below, so that those changes show the tables and fill the times.
        bindViews();
        setupDayToggles();

        // On a first showing every day starts unchecked. setChecked only fires the listener when
        // the state actually changes, so a box that is already unchecked triggers nothing here.
        if (savedInstanceState == null)
        {
            mondayCheck.setChecked(false);
            tuesdayCheck.setChecked(false);
            wednesdayCheck.setChecked(false);
            thursdayCheck.setChecked(false);
            fridayCheck.setChecked(false);
            saturdayCheck.setChecked(false);
            sundayCheck.setChecked(false);

            // Fills selectedDate with today's date only when no date has been set yet.
            ensureDefaultDate();
        } else
        {
            // Restores the states written in onSaveInstanceState under the same keys, and a
            // missing key reads as false. Checking a box here runs its listener, which shows that
            // day's table and fills its times if its start field is empty.
            mondayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_MONDAY"));
            tuesdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_TUESDAY"));
            wednesdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_WEDNESDAY"));
            thursdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_THURSDAY"));
            fridayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_FRIDAY"));
            saturdayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_SATURDAY"));
            sundayCheck.setChecked(savedInstanceState.getBoolean("CB_AddCourseEvent_KEY_SUNDAY"));
        }

        // The parent's type chooses where the default title comes from: CourseDetailsFragment
        // statics when opened from CourseFragment, EditCourseInfoFragment statics when opened from
        // EditCourseScheduleFragment. Any other parent, or null, gets no prefill at all.
        if (parentFragment instanceof CourseFragment)
        {
            // The same value goes into both the editable title field and the read-only heading
            // above it.
            titleField.setText(CourseDetailsFragment.emptyValue);
            courseTitleView.setText(CourseDetailsFragment.emptyValue);

            // Moves the cursor to the end of the prefilled title. It sits in its own try so that
            // an out-of-range index is ignored and cannot skip the location prefill below.
            try
            {
                titleField.setSelection(titleField.length());
            } catch (IndexOutOfBoundsException ioobe)
            {
            }

            try
            {
                // Location is prefilled only while it is still empty, so text already present is
                // never overwritten. It takes the trimmed text of the course screen's title input,
                // and a title of only spaces leaves the location empty.
                boolean locDefaultExists = locationField.length() > 0;

                if (!locDefaultExists)
                {
                    String currentCourseTitle = CourseDetailsFragment.titleInput.getText().toString().trim();

                    if (currentCourseTitle.length() > 0)
                    {
                        locationField.setText(currentCourseTitle);
                    }
                }
            } catch (Exception e)
            {
                // Any exception thrown while reading the parent's input is printed, and the dialog
                // still opens, just without a location prefill.
                e.printStackTrace();
            }


        } else if (parentFragment instanceof EditCourseScheduleFragment)
        {
            // Same prefill as the CourseFragment branch, but read from EditCourseInfoFragment.
            titleField.setText(EditCourseInfoFragment.emptyValue);
            courseTitleView.setText(EditCourseInfoFragment.emptyValue);

            try
            {
                titleField.setSelection(titleField.length());
            } catch (IndexOutOfBoundsException ioobe)
            {
            }

            try
            {
                boolean locDefaultExists = locationField.length() > 0;

                if (!locDefaultExists)
                {
                    String currentCourseTitle = EditCourseInfoFragment.titleInput.getText().toString().trim();
                    if (currentCourseTitle.length() > 0)
                    {
                        locationField.setText(currentCourseTitle);
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The pickers read the time fields only when tapped, so installing them after the checkbox
        // setup and prefill does not change any value already shown.
        setupTimePickers();

        // Set the layout for the dialog
        dialogBuilder.setView(dialogView);

        // The listener passed here stays empty. The real save handler replaces this button's click
        // listener in onShow, because the builder's own handler closes the dialog after every
        // click even when validation fails.
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_save),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

        dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Clears the shared parent before closing, so the next opening must set it
                        // again and this dialog can no longer add to that fragment.
                        parentFragment = null;
                        dismiss();
                    }
                });
        dialogBuilder.setTitle(R.string.add_a_schedule_label);

        final AlertDialog dialog = dialogBuilder.create();
        // The show listener is attached only while the fragment is attached to an activity.
        // Otherwise the dialog keeps the builder's default buttons, whose save handler does
        // nothing except close the dialog.
        if (getActivity() != null && isAdded())
        {
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    // getButton returns the dialog's buttons only once the dialog has been shown,
                    // which is why this wiring lives in onShow rather than right after create.
                    try
                    {
                        // The save button only closes the dialog when the input is valid
                        Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        saveButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // On failure isInputValid has already shown a toast, and the
                                // dialog stays open so the user can correct the input.
                                boolean validInput = isInputValid();

                                if (validInput)
                                {
                                    // saveSchedule reads parentFragment to choose the target list,
                                    // so it must run before that field is cleared on the next
                                    // line.
                                    saveSchedule();
                                    parentFragment = null;
                                    dismiss();
                                }
                            }
                        });

                        // -1 and -2 are the values of BUTTON_POSITIVE and BUTTON_NEGATIVE, so
                        // these lines color the save and cancel labels.
                        dialog.getButton(-1).setTextColor(getResources().getColor(R.color.primary_dark));
                        dialog.getButton(-2).setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException ise)
                    {
                        // getResources throws IllegalStateException if the fragment is no longer
                        // attached when the dialog shows. The message is logged, the save listener
                        // set above stays in place, and the buttons keep their default colors.
                        Log.e("AddAssignment", ise.getMessage());
                    }
                }
            });
        }
        // Returned whether or not the show listener was attached; the DialogFragment framework
        // takes care of showing it.
        return dialog;
    }

    /**
     * Builds one CourseScheduleEvent from the current fields and appends it to the parent's list.
     * It does no validation of its own, and the save button calls isInputValid first. Text fields
     * are trimmed, and each unchecked day contributes a null start and end, so times left in a
     * hidden table are dropped.
     */
    public void saveSchedule()
    {
        String title = titleField.getText().toString().trim();
        String description = descriptionField.getText().toString().trim();
        String location = locationField.getText().toString().trim();

        String mondayStartTime = null;
        String mondayEndTime = null;
        if (mondayCheck.isChecked())
        {
            // The fields show 12-hour text; the item stores the 24-hour form returned by
            // Utilities.convert12To24.
            mondayStartTime = Utilities.convert12To24(mondayStart.getText().toString());
            mondayEndTime = Utilities.convert12To24(mondayEnd.getText().toString());
        }

        String tuesdayStartTime = null;
        String tuesdayEndTime = null;
        if (tuesdayCheck.isChecked())
        {
            tuesdayStartTime = Utilities.convert12To24(tuesdayStart.getText().toString());
            tuesdayEndTime = Utilities.convert12To24(tuesdayEnd.getText().toString());
        }


        String wednesdayStartTime = null;
        String wednesdayEndTime = null;
        if (wednesdayCheck.isChecked())
        {
            wednesdayStartTime = Utilities.convert12To24(wednesdayStart.getText().toString());
            wednesdayEndTime = Utilities.convert12To24(wednesdayEnd.getText().toString());
        }

        String thursdayStartTime = null;
        String thursdayEndTime = null;
        if (thursdayCheck.isChecked())
        {
            thursdayStartTime = Utilities.convert12To24(thursdayStart.getText().toString());
            thursdayEndTime = Utilities.convert12To24(thursdayEnd.getText().toString());
        }

        String fridayStartTime = null;
        String fridayEndTime = null;
        if (fridayCheck.isChecked())
        {
            fridayStartTime = Utilities.convert12To24(fridayStart.getText().toString());
            fridayEndTime = Utilities.convert12To24(fridayEnd.getText().toString());
        }

        String saturdayStartTime = null;
        String saturdayEndTime = null;
        if (saturdayCheck.isChecked())
        {
            saturdayStartTime = Utilities.convert12To24(saturdayStart.getText().toString());
            saturdayEndTime = Utilities.convert12To24(saturdayEnd.getText().toString());
        }

        String sundayStartTime = null;
        String sundayEndTime = null;
        if (sundayCheck.isChecked())
        {
            sundayStartTime = Utilities.convert12To24(sundayStart.getText().toString());
            sundayEndTime = Utilities.convert12To24(sundayEnd.getText().toString());
        }

        // The argument order is title, description, location, then a start and end pair for each
        // day from Monday to Sunday. Keep it aligned with the constructor of CourseScheduleEvent.
        CourseScheduleEvent courseEventItem = new CourseScheduleEvent(title, description, location,
                mondayStartTime, mondayEndTime,
                tuesdayStartTime, tuesdayEndTime,
                wednesdayStartTime, wednesdayEndTime,
                thursdayStartTime, thursdayEndTime,
                fridayStartTime, fridayEndTime,
                saturdayStartTime, saturdayEndTime,
                sundayStartTime, sundayEndTime);

        // The list is made visible and the spacer hidden because the list now holds at least one
        // item. The item is then appended and the adapter notified so the new row appears before
        // refreshList runs.
        if (parentFragment instanceof CourseFragment)
        {
            CourseFragment.courseListView.setVisibility(View.VISIBLE);
            CourseFragment.spacingView.setVisibility(View.GONE);

            CourseFragment.meetingEvents.add(courseEventItem);

            CourseFragment.courseAdapter.notifyDataSetChanged();
            CourseFragment.refreshList();

        }

        // A separate if rather than an else-if, so both types are tested on their own. A parent of
        // neither type, or null, means the item built above is not added to any list.
        if (parentFragment instanceof EditCourseScheduleFragment)
        {
            EditCourseScheduleFragment.scheduleListView.setVisibility(View.VISIBLE);
            EditCourseScheduleFragment.spacingView.setVisibility(View.GONE);

            // These lists and adapters are accessed as statics of EditCourseScheduleFragment, so
            // no reference to the parent instance is needed. The adapter is notified right after
            // the add so the new row appears.
            EditCourseScheduleFragment.scheduleEvents.add(courseEventItem);
            EditCourseScheduleFragment.scheduleAdapter.notifyDataSetChanged();

            EditCourseScheduleFragment.hideSpacingView();

        }

    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast appears per
     * tap. For example, a blank title with no day checked shows only the title message. The title
     * is trimmed first, so a title of only spaces counts as empty.
     */
    private boolean isInputValid()
    {
        boolean valid = true;

        String title = titleField.getText().toString().trim();
        if (title.length() == 0)
        {
            Toast.makeText(getActivity(), R.string.please_enter_a_title, Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (!isAnyDaySelected())
        {
            Toast.makeText(getActivity(), R.string.please_select_one_day, Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (!isTimeRangeValid())
        {
            // The toast states the 30-minute minimum that Utilities.isAtLeast30MinApart tests for
            // each checked day.
            Toast.makeText(getActivity(), R.string.toast_30_min_diff, Toast.LENGTH_SHORT).show();
            valid = false;
        }

        return valid;
    }

    /**
     * True if at least one of the seven boxes is checked; the order of the checks does not affect
     * the result.
     */
    private boolean isAnyDaySelected()
    {
        return mondayCheck.isChecked() ||
                tuesdayCheck.isChecked() ||
                wednesdayCheck.isChecked() ||
                thursdayCheck.isChecked() ||
                fridayCheck.isChecked() ||
                saturdayCheck.isChecked() ||
                sundayCheck.isChecked();
    }

    /**
     * Only checked days are tested, so times left in hidden tables of unchecked days never block a
     * save. It returns false on the first checked day that fails Utilities.isAtLeast30MinApart.
     */
    private boolean isTimeRangeValid()
    {
        if (mondayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(mondayStart.getText().toString(), mondayEnd.getText().toString()))
        {
            return false;
        }

        if (tuesdayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(tuesdayStart.getText().toString(), tuesdayEnd.getText().toString()))
        {
            return false;
        }

        if (wednesdayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(wednesdayStart.getText().toString(), wednesdayEnd.getText().toString()))
        {
            return false;
        }

        if (thursdayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(thursdayStart.getText().toString(), thursdayEnd.getText().toString()))
        {
            return false;
        }

        if (fridayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(fridayStart.getText().toString(), fridayEnd.getText().toString()))
        {
            return false;
        }

        if (saturdayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(saturdayStart.getText().toString(), saturdayEnd.getText().toString()))
        {
            return false;
        }

        if (sundayCheck.isChecked() &&
                !Utilities.isAtLeast30MinApart(sundayStart.getText().toString(), sundayEnd.getText().toString()))
        {
            return false;
        }

        // Also reached when no day is checked, a case that isInputValid rules out before it calls
        // this method.
        return true;
    }

    /**
     * Looks up every view in dialogView using IDs from the fragment_add_schedule_dialog layout. It
     * must run after the inflate in onCreateDialog and before any other helper touches these
     * fields.
     */
    private void bindViews()
    {
        courseTitleView = (TextView) dialogView.findViewById(R.id.tv_course_title);
        titleField = (EditText) dialogView.findViewById(R.id.et_title);
        descriptionField = (EditText) dialogView.findViewById(R.id.et_event_description);
        locationField = (EditText) dialogView.findViewById(R.id.et_location);

        mondayCheck = (CheckBox) dialogView.findViewById(R.id.cb_monday_time);
        tuesdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_tuesday_time);
        wednesdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_wednesday_time);
        thursdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_thursday_time);
        fridayCheck = (CheckBox) dialogView.findViewById(R.id.cb_friday_time);
        saturdayCheck = (CheckBox) dialogView.findViewById(R.id.cb_saturday_time);
        sundayCheck = (CheckBox) dialogView.findViewById(R.id.cb_sunday_time);

        mondayTimes = (TableLayout) dialogView.findViewById(R.id.table_monday_times);
        tuesdayTimes = (TableLayout) dialogView.findViewById(R.id.table_tuesday_times);
        wednesdayTimes = (TableLayout) dialogView.findViewById(R.id.table_wednesday_times);
        thursdayTimes = (TableLayout) dialogView.findViewById(R.id.table_thursday_times);
        fridayTimes = (TableLayout) dialogView.findViewById(R.id.table_friday_times);
        saturdayTimes = (TableLayout) dialogView.findViewById(R.id.table_saturday_times);
        sundayTimes = (TableLayout) dialogView.findViewById(R.id.table_sunday_times);

        mondayStart = (EditText) dialogView.findViewById(R.id.et_time_monday_start);
        mondayEnd = (EditText) dialogView.findViewById(R.id.et_time_monday_end);
        tuesdayStart = (EditText) dialogView.findViewById(R.id.et_time_tuesday_start);
        tuesdayEnd = (EditText) dialogView.findViewById(R.id.et_time_tuesday_end);
        wednesdayStart = (EditText) dialogView.findViewById(R.id.et_time_wednesday_start);
        wednesdayEnd = (EditText) dialogView.findViewById(R.id.et_time_wednesday_end);
        thursdayStart = (EditText) dialogView.findViewById(R.id.et_time_thursday_start);
        thursdayEnd = (EditText) dialogView.findViewById(R.id.et_time_thursday_end);
        fridayStart = (EditText) dialogView.findViewById(R.id.et_time_friday_start);
        fridayEnd = (EditText) dialogView.findViewById(R.id.et_time_friday_end);
        saturdayStart = (EditText) dialogView.findViewById(R.id.et_time_saturday_start);
        saturdayEnd = (EditText) dialogView.findViewById(R.id.et_time_saturday_end);
        sundayStart = (EditText) dialogView.findViewById(R.id.et_time_sunday_start);
        sundayEnd = (EditText) dialogView.findViewById(R.id.et_time_sunday_end);

    }

    private void ensureDefaultDate()
    {
        if (selectedDate == null)
        {
            initDefaultDate();
        }
    }

    /**
     * Return the start time of another selected day, or one calculated from the current time.
     *
     * @param source The checkbox being toggled; its own day is skipped.
     * @return a String of the start time, the current time rounded down to a 5-minute interval if no other day is selected.
     */
    private String suggestStartTime(CompoundButton source)
    {
        // The source box is already checked by the time its listener runs, so without the source
        // test a day would copy its own empty field. Days are scanned from Monday to Sunday, and
        // the first other checked day wins.
        String start;
        if (mondayCheck.isChecked() && mondayCheck != source)
        {
            start = mondayStart.getText().toString();
        } else if (tuesdayCheck.isChecked() && tuesdayCheck != source)
        {
            start = tuesdayStart.getText().toString();
        } else if (wednesdayCheck.isChecked() && wednesdayCheck != source)
        {
            start = wednesdayStart.getText().toString();
        } else if (thursdayCheck.isChecked() && thursdayCheck != source)
        {
            start = thursdayStart.getText().toString();
        } else if (fridayCheck.isChecked() && fridayCheck != source)
        {
            start = fridayStart.getText().toString();
        } else if (saturdayCheck.isChecked() && saturdayCheck != source)
        {
            start = saturdayStart.getText().toString();
        } else if (sundayCheck.isChecked() && sundayCheck != source)
        {
            start = sundayStart.getText().toString();
        } else
        {
            // Example: at 14:37 the minute rounds down as 37 / 5 = 7, times 5 = 35, which gives
            // "14:35" for convert24To12. Minutes are not zero-padded, so 9:05 is built as "9:5".
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int roundedMinute = (minute / 5) * 5;
            String time24Format = hour + ":" + roundedMinute;
            start = Utilities.convert24To12(time24Format);
        }
        return start;
    }

    /**
     * Return the end time of another selected day, or one calculated from the current time.
     *
     * @param source The checkbox being toggled; its own day is skipped.
     * @return a String of the end time, one hour from now rounded down to a 5-minute interval if no other day is selected.
     */
    private String suggestEndTime(CompoundButton source)
    {
        String end;
        // Uses the same conditions in the same Monday-to-Sunday order as suggestStartTime, so the
        // start and end both come from the same day and keep that day's span.
        if (mondayCheck.isChecked() && mondayCheck != source)
        {
            end = mondayEnd.getText().toString();
        } else if (tuesdayCheck.isChecked() && tuesdayCheck != source)
        {
            end = tuesdayEnd.getText().toString();
        } else if (wednesdayCheck.isChecked() && wednesdayCheck != source)
        {
            end = wednesdayEnd.getText().toString();
        } else if (thursdayCheck.isChecked() && thursdayCheck != source)
        {
            end = thursdayEnd.getText().toString();
        } else if (fridayCheck.isChecked() && fridayCheck != source)
        {
            end = fridayEnd.getText().toString();
        } else if (saturdayCheck.isChecked() && saturdayCheck != source)
        {
            end = saturdayEnd.getText().toString();
        } else if (sundayCheck.isChecked() && sundayCheck != source)
        {
            end = sundayEnd.getText().toString();
        } else
        {
            // Adding an hour through Calendar rolls past midnight: at 23:40 the result is hour 0
            // of the next day, which gives "0:40". Only the time of day is used, so the change of
            // date has no effect.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, 1);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int roundedMinute = (minute / 5) * 5;
            String time24Format = hour + ":" + roundedMinute;
            end = Utilities.convert24To12(time24Format);
        }
        return end;
    }

    /**
     * Ensures that the EditTexts in the dialog are not focused.
     */
    private void clearFieldFocus()
    {
        // Only the three text fields are checked; the fourteen time fields are left as they are.
        if (titleField.hasFocus())
        {
            titleField.clearFocus();
        }

        if (descriptionField.hasFocus())
        {
            descriptionField.clearFocus();
        }

        if (locationField.hasFocus())
        {
            locationField.clearFocus();
        }
    }

    /**
     * Initialize the day of the week checkboxes to perform the following:
     * <p/>
     * Checking a checkbox shows its table of Start time and Stop time; unchecking hides it.
     * <p/>
     * If the Start time is still empty, Start and Stop time are copied from another selected day,
     * or else derived from the current time.
     */
    private void setupDayToggles()
    {
        // Each of the seven listeners follows the same pattern and differs only in its day's
        // views. Times are suggested only when the start field is empty. Unchecking only hides the
        // table, so checking a day again brings back the times it had before.
        mondayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Runs on both check and uncheck, before the table's visibility changes.
                clearFieldFocus();
                if (checked)
                {
                    mondayTimes.setVisibility(View.VISIBLE);
                    if (mondayStart.getText().length() == 0)
                    {
                        // Whether to fill in times depends on the start field alone, so an end
                        // time typed without a start time is overwritten here.
                        mondayStart.setText(suggestStartTime(compoundButton));
                        mondayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    // GONE removes the table from the layout, but its times stay in the fields;
                    // isTimeRangeValid and saveSchedule ignore them while the day is unchecked.
                    mondayTimes.setVisibility(View.GONE);
                }
            }
        });

        tuesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    tuesdayTimes.setVisibility(View.VISIBLE);
                    if (tuesdayStart.getText().length() == 0)
                    {
                        tuesdayStart.setText(suggestStartTime(compoundButton));
                        tuesdayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    tuesdayTimes.setVisibility(View.GONE);
                }
            }
        });

        wednesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    wednesdayTimes.setVisibility(View.VISIBLE);
                    if (wednesdayStart.getText().length() == 0)
                    {
                        wednesdayStart.setText(suggestStartTime(compoundButton));
                        wednesdayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    wednesdayTimes.setVisibility(View.GONE);
                }
            }
        });

        thursdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    thursdayTimes.setVisibility(View.VISIBLE);
                    if (thursdayStart.getText().length() == 0)
                    {
                        thursdayStart.setText(suggestStartTime(compoundButton));
                        thursdayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    thursdayTimes.setVisibility(View.GONE);
                }
            }
        });

        fridayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    fridayTimes.setVisibility(View.VISIBLE);
                    if (fridayStart.getText().length() == 0)
                    {
                        fridayStart.setText(suggestStartTime(compoundButton));
                        fridayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    fridayTimes.setVisibility(View.GONE);
                }
            }
        });

        saturdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    saturdayTimes.setVisibility(View.VISIBLE);
                    if (saturdayStart.getText().length() == 0)
                    {
                        saturdayStart.setText(suggestStartTime(compoundButton));
                        saturdayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    saturdayTimes.setVisibility(View.GONE);
                }
            }
        });

        // Sunday comes last in the scan order of suggestStartTime and suggestEndTime, so its times
        // are copied only when no other day is checked.
        sundayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                clearFieldFocus();
                if (checked)
                {
                    sundayTimes.setVisibility(View.VISIBLE);
                    if (sundayStart.getText().length() == 0)
                    {
                        sundayStart.setText(suggestStartTime(compoundButton));
                        sundayEnd.setText(suggestEndTime(compoundButton));
                    }
                } else
                {
                    sundayTimes.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each of the fourteen time fields opens its own TimePickerDialog when tapped and writes the
     * chosen time back into itself.
     */
    private void setupTimePickers()
    {
        mondayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens at the time the field currently shows, parsed from its 12-hour
                // text by Utilities.getHourFromDisplay and getMinuteFromDisplay.
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        // The picker reports an hour from 0 to 23 and a minute from 0 to 59 in
                        // either display mode. They are joined without padding, so 13 and 5 become
                        // "13:5", and then converted into the 12-hour text that the other methods
                        // read.
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        mondayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        mondayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        mondayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        tuesdayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        tuesdayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        tuesdayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        tuesdayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        wednesdayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        wednesdayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        wednesdayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        wednesdayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        thursdayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        thursdayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        thursdayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        thursdayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        fridayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        fridayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        fridayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        fridayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        saturdayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        saturdayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        saturdayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        saturdayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        sundayStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        sundayStart.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });

        // Each listener writes to its own field by name rather than through the view argument, so
        // each handler must name the same field it is attached to.
        sundayEnd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) view;
                int hour = Utilities.getHourFromDisplay(editText.getText().toString());
                int minute = Utilities.getMinuteFromDisplay(editText.getText().toString());
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute)
                    {
                        String time24Format = hour + ":" + minute;
                        String time = Utilities.convert24To12(time24Format);
                        sundayEnd.setText(time);
                    }
                }, hour, minute, DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show();
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based, so January is stored as 0 in the CalendarDate. The date comes
     * from the device's default time zone.
     */
    public void initDefaultDate()
    {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        selectedDate = new CalendarDate(year, month, day);
    }

    /**
     * Only the seven checkbox states are saved, and the keys must match the ones read in
     * onCreateDialog. super is called after the values have been put.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("CB_AddCourseEvent_KEY_MONDAY", mondayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_TUESDAY", tuesdayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_WEDNESDAY", wednesdayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_THURSDAY", thursdayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_FRIDAY", fridayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_SATURDAY", saturdayCheck.isChecked());
        outState.putBoolean("CB_AddCourseEvent_KEY_SUNDAY", sundayCheck.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop()
    {
        // Runs each time the dialog stops, including after save or cancel dismisses it, so the
        // shared static starts empty for the next showing.
        super.onStop();
        lastInput = "";
    }
}
