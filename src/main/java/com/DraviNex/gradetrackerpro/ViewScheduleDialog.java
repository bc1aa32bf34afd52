/*
 * Shows a read-only dialog for one course schedule entry, with its name, course title, location,
 * description and a start/end row for each weekday that has a time. The static courseSchedId
 * selects the entry; onCreateDialog restores it from saved state when the fragment is recreated
 * and loads the entry into the static event. fillDetails and showTimes then copy that entry into
 * the bound views. The neutral button opens the course editor for the entry's course, and
 * onSaveInstanceState writes the id back under the key that onCreateDialog reads.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.weekview.CourseScheduleEvent;

import java.util.Calendar;

public class ViewScheduleDialog extends android.support.v4.app.DialogFragment {

    /**
     * Static state shared across instances; event is overwritten from the database on every
     * onCreateDialog, and of these fields only courseSchedId is carried through the saved bundle.
     */
    public static CourseScheduleEvent event = null;
    public static CalendarDate today = null;
    public static long courseSchedId;
    public static String selectedCourseName = "";
    public static int dayIndex = -1;

    TextView titleText, courseTitleText, descriptionText, locationText;

    AlertDialog.Builder dialogBuilder;
    View contentView;

    /**
     * Static and replaced on each onCreateDialog; it is opened and closed around each query rather
     * than held open.
     */
    static GradeDatabase dbHelper;

    LinearLayout mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout,
            fridayLayout, saturdayLayout, sundayLayout;

    TextView mondayStartText, mondayEndText, tuesdayStartText, tuesdayEndText,
            wednesdayStartText, wednesdayEndText, thursdayStartText, thursdayEndText,
            fridayStartText, fridayEndText, saturdayStartText, saturdayEndText,
            sundayStartText, sundayEndText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_course_schedule, null);

        dbHelper = new GradeDatabase(getActivity());

        bindViews();

        // Statics are lost if the process is recreated, so the id saved in onSaveInstanceState is
        // read back here; the key string must match the one written there.
        if (savedInstanceState != null)
        {
            courseSchedId = savedInstanceState.getLong("KEY_COURSE_SCHED_ID_VIEW_SCED_DIAG");
        }

        dbHelper.open();
        // fillDetails and showTimes dereference event without a null check, so this lookup must
        // find the entry for courseSchedId.
        ViewScheduleDialog.event = dbHelper.getCourseSchedule(courseSchedId);
        dbHelper.close();

        fillDetails();

        showTimes();

        dialogBuilder.setView(contentView);

        // The empty listener only creates the Close button; its click handling and color are
        // replaced in onShow below.
        dialogBuilder.setPositiveButton(R.string.btn_label_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The neutral button keeps the AlertDialog default of dismissing after its listener runs,
        // so the dialog closes once the edit activity is started.
        dialogBuilder.setNeutralButton(R.string.edit_schedule_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), Activity_EditCourse.class);
                // The course id and the page value 3 travel as extras under these exact key
                // strings, so the receiving side has to use the same keys.
                intent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", ViewScheduleDialog.event.getCourseId());
                intent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.STRT_EDT_CRSE_PG", 3);

                startActivity(intent);
            }
        });

        dialogBuilder.setTitle(R.string.schedule_details_label);

        final AlertDialog dialog = dialogBuilder.create();

        // getResources in onShow requires an attached fragment; if the fragment has detached, the
        // IllegalStateException is logged and the button keeps its default color and dismiss
        // behavior.
        if (getActivity() != null && this.isAdded())
        {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    try
                    {
                        // Buttons exist only after the dialog is shown, so the lookup and
                        // recoloring happen here rather than after create.
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismissing the fragment rather than only the dialog also removes
                                // the fragment from its fragment manager.
                                ViewScheduleDialog.this.dismiss();
                            }
                        });

                        positiveButton.setTextColor(getResources().getColor(R.color.primary_dark));

                    } catch (IllegalStateException e)
                    {
                        Log.e("ViewSchedule", e.getMessage());
                    }

                }
            });
        }

        return dialog;
    }

    /**
     * Looks up each view field once; an id missing from the layout leaves its field null, which
     * makes the later setText or setVisibility call fail.
     */
    private void bindViews()
    {
        courseTitleText = (TextView) contentView.findViewById(R.id.tv_course_title);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        descriptionText = (TextView) contentView.findViewById(R.id.tv_event_description);
        locationText = (TextView) contentView.findViewById(R.id.tv_location);

        mondayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_monday);
        tuesdayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_tuesday);
        wednesdayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_wednesday);
        thursdayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_thursday);
        fridayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_friday);
        saturdayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_saturday);
        sundayLayout = (LinearLayout) contentView.findViewById(R.id.linlay_time_sunday);

        mondayStartText = (TextView) contentView.findViewById(R.id.tv_time_monday_start);
        mondayEndText = (TextView) contentView.findViewById(R.id.tv_time_monday_end);
        tuesdayStartText = (TextView) contentView.findViewById(R.id.tv_time_tuesday_start);
        tuesdayEndText = (TextView) contentView.findViewById(R.id.tv_time_tuesday_end);
        wednesdayStartText = (TextView) contentView.findViewById(R.id.tv_time_wednesday_start);
        wednesdayEndText = (TextView) contentView.findViewById(R.id.tv_time_wednesday_end);
        thursdayStartText = (TextView) contentView.findViewById(R.id.tv_time_thursday_start);
        thursdayEndText = (TextView) contentView.findViewById(R.id.tv_time_thursday_end);
        fridayStartText = (TextView) contentView.findViewById(R.id.tv_time_friday_start);
        fridayEndText = (TextView) contentView.findViewById(R.id.tv_time_friday_end);
        saturdayStartText = (TextView) contentView.findViewById(R.id.tv_time_saturday_start);
        saturdayEndText = (TextView) contentView.findViewById(R.id.tv_time_saturday_end);
        sundayStartText = (TextView) contentView.findViewById(R.id.tv_time_sunday_start);
        sundayEndText = (TextView) contentView.findViewById(R.id.tv_time_sunday_end);
    }

    /**
     * The course title is not held by the entry, so it is read from the database by the entry's
     * course id with its own open and close pair.
     */
    private void fillDetails()
    {
        String courseTitle;

        // today is filled lazily only while it is null, so a date already held in the static field
        // is kept as is.
        if (today == null) initToday();

        titleText.setText(event.getName());
        dbHelper.open();
        courseTitle = dbHelper.getCourseTitle(event.getCourseId());
        dbHelper.close();
        courseTitleText.setText(courseTitle);
        locationText.setText(event.getLocation());
        descriptionText.setText(event.getDescription());
    }

    /**
     * A weekday row is shown only when that day's start time is non-null, and GONE otherwise so it
     * takes no space. The end time is formatted without its own check, so each day that has a
     * start time is expected to have an end time.
     */
    private void showTimes()
    {
        if (event.getStartTimeMonday() != null)
        {
            mondayLayout.setVisibility(View.VISIBLE);
            mondayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeMonday()));
            mondayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeMonday()));
        }
        else
        {
           mondayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeTuesday() != null)
        {
            tuesdayLayout.setVisibility(View.VISIBLE);
            tuesdayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeTuesday()));
            tuesdayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeTuesday()));
        }
        else
        {
            tuesdayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeWednesday() != null)
        {
            wednesdayLayout.setVisibility(View.VISIBLE);
            wednesdayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeWednesday()));
            wednesdayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeWednesday()));
        }
        else
        {
            wednesdayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeThursday() != null)
        {
            thursdayLayout.setVisibility(View.VISIBLE);
            thursdayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeThursday()));
            thursdayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeThursday()));
        }
        else
        {
            thursdayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeFriday() != null)
        {
            fridayLayout.setVisibility(View.VISIBLE);
            fridayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeFriday()));
            fridayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeFriday()));
        }
        else
        {
            fridayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeSaturday() != null)
        {
            saturdayLayout.setVisibility(View.VISIBLE);
            saturdayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeSaturday()));
            saturdayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeSaturday()));
        }
        else
        {
            saturdayLayout.setVisibility(View.GONE);
        }

        if (event.getStartTimeSunday() != null)
        {
            sundayLayout.setVisibility(View.VISIBLE);
            sundayStartText.setText(CourseScheduleEvent.formatTime(event.getStartTimeSunday()));
            sundayEndText.setText(CourseScheduleEvent.formatTime(event.getEndTimeSunday()));
        }
        else
        {
            sundayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current date from a default-zone Calendar. Calendar.MONTH is zero-based, so 15
     * March is passed as (year, 2, 15).
     */
    public void initToday()
    {
        Calendar calendar = Calendar.getInstance();
        int year, month, day;

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        today = new CalendarDate(year, month, day);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only courseSchedId is persisted; event is reloaded from the database by that id when the
        // dialog is recreated.
        outState.putLong("KEY_COURSE_SCHED_ID_VIEW_SCED_DIAG", courseSchedId);
        super.onSaveInstanceState(outState);
    }
}
