package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alamkanak.weekview.CalendarEvent;
import com.alamkanak.weekview.CourseScheduleEvent;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.GradeEvent;
import com.alamkanak.weekview.MyWeekView;
import com.alamkanak.weekview.ScheduleEvents;
import com.melnykov.fab.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tour.guide.Step;
import tour.guide.TooltipConfig;
import tour.guide.TourConfig;
import tour.guide.TourSequence;

public class SchedulerFragment extends Fragment
        implements MyWeekView.EventClickListener, MyWeekView.GradeEventClickListener, MyWeekView.MonthChangeListener,
        MyWeekView.GradeMonthChangeListener, MyWeekView.EventLongPressListener, MyWeekView.NewTaskClickListener,
        MyWeekView.EmptyViewClickListener, TourListener {

    private static final Double DAYS_IN_WEEK = 7.0;

    View rootView;
    MyWeekView weekView;
    FloatingActionButton addScheduleButton;
    ImageButton settingsButton;

    private int visibleDays;
    private GradeDatabase database;
    boolean ignoreSpinnerSelection = true;
    int selectedCourseId = -1;

    private TourConfig firstOverlayConfig;
    private TourConfig secondOverlayConfig;
    private TooltipConfig tooltipConfig;
    public Step tutorialHandler;
    private int tourStep = -1;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    View blockingView;
    TextView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String prefsFilename = getActivity().getString(R.string.main_prefs_file);
        SharedPreferences prefs = getActivity().getSharedPreferences(
                prefsFilename, Context.MODE_PRIVATE);

        int screenOrientation = getResources().getConfiguration().orientation;
        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            visibleDays = prefs.getInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_PORTRAIT_YAY", 3);
        }
        else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            visibleDays = prefs.getInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_LANDSCAPE_YAY", 5);
        }
        else{
            visibleDays = 3;
        }

        rootView = inflater.inflate(R.layout.fragment_scheduler, container, false);

        blockingView = (View) rootView.findViewById(R.id.blocking_view);
        blockingView.setVisibility(View.GONE);
        loadingView = (TextView) rootView.findViewById(R.id.tv_loading_view);
        loadingView.setVisibility(View.GONE);
        settingsButton = (ImageButton) rootView.findViewById(R.id.imgbtn_weekview_settings);
        addScheduleButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add_schedule);
        setupFloatingButton();
        setupClickListeners();

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // headerHeight is static, so this 40dp value is shared by every MyWeekView; it is
        // converted to pixels here, e.g. 40dp at density 2.0 gives 80px.
        MyWeekView.headerHeight = height;

        database = new GradeDatabase(getActivity());

        // Get a reference for the week view in the layout.
        weekView = (MyWeekView) rootView.findViewById(R.id.week_view_main);
        weekView.setOnEventClickListener(this);
        weekView.setOnGradeEventClickListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setMonthChangeListenerForGrades(this);
        // Set long press listener for events.
        weekView.setEventLongPressListener(this);
        // Add task.
        weekView.setOnNewTaskClickeListener(this);
        // Set click listener for empty view
        weekView.setEmptyViewClickListener(this);

        setupDateTimeInterpreter(false);
        // reset so that setVisibleDays always applies the stored value
        int numb = visibleDays;
        visibleDays = 0;
        // setVisibleDays only handles 2, 3, 5 and 7; any other stored value leaves visibleDays at
        // 0 and the week view at its own default.
        setVisibleDays(numb);
        weekView.setDayScale(DAYS_IN_WEEK);
        return rootView;
    }

    private void setupFloatingButton() {
        addScheduleButton.setType(FloatingActionButton.TYPE_NORMAL);
        addScheduleButton.setColorNormal(getResources().getColor(R.color.primary));
        addScheduleButton.setColorPressed(getResources().getColor(R.color.darkest_blue));
        addScheduleButton.setColorRipple(getResources().getColor(R.color.primary_light));
    }

    private void setupClickListeners() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeekViewOptionsDialog();
            }
        });
        addScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectCourseDialog();
            }
        });

        blockingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the blocking view count only while a tour is running (tourStep is 18 or
                // 19); otherwise they are swallowed without effect.
                if(tourStep<0)
                    return;
                // Step 18 moves to 19 before advancing, so the next tap on the blocking view ends
                // the tour instead of advancing again.
                if(tourStep==18){
                    tourStep=19;
                    tutorialHandler.next();
                }
                else if(tourStep==19){
                    finishTourGuide();
                }
            }
        });
    }

    @Override
    public List<GradeEvent> onGradeMonthChange(int newYear, int newMonth) {
        List<GradeEvent> events = new ArrayList<>();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime;

        //EXAMPLE 1
        startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 9);
        startTime.set(Calendar.MINUTE, 30);
        // newMonth is 1-based while Calendar.MONTH is 0-based, so March arrives as 3 and is stored
        // as 2.
        startTime.set(Calendar.MONTH, newMonth - 1);
        startTime.set(Calendar.YEAR, newYear);
        // Shifts the sample two days forward after year and month are set, so a day near month end
        // can roll into the next month.
        startTime.add(Calendar.DATE, 2);
        endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, 12);
        endTime.set(Calendar.MINUTE, 30);
        endTime.set(Calendar.MONTH, newMonth - 1);

        GradeEvent e1 = new GradeEvent(10, formatEventName(startTime), startTime, endTime);
        e1.setColor(getResources().getColor(R.color.primary_dark));
        e1.setTitle("Chemistry HW  8:00pm");
        events.add(e1);

        //EXAMPLE 2
        startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 7);
        startTime.set(Calendar.MINUTE, 30);
        startTime.set(Calendar.MONTH, newMonth - 1);
        startTime.set(Calendar.YEAR, newYear);
        startTime.add(Calendar.DATE, 2);
        endTime = (Calendar) startTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, 12);
        endTime.set(Calendar.MINUTE, 30);
        endTime.set(Calendar.MONTH, newMonth - 1);

        GradeEvent e2 = new GradeEvent(10, formatEventName(startTime), startTime, endTime);
        e2.setColor(getResources().getColor(R.color.primary_dark));
        e2.setTitle("Algebra 8am");
        events.add(e2);



        //fetch real ones

        database.open();
        // Only the fetched list is returned; its colors are replaced by the accent color when the
        // user is not premium.
        List<GradeEvent> fetchedEvents = database.getGradeEventsForMonth(newYear,newMonth);
        database.close();

        if(!PremiumChecker.isPremium(database)){
            for(GradeEvent gradeEvent : fetchedEvents){
                gradeEvent.setColor(PremiumChecker.ACCENT_COLOR);
            }
        }

        return fetchedEvents;
    }

    @Override
    public List<CourseScheduleEvent> onMonthChange(int newYear, int newMonth) {
        List<CourseScheduleEvent> events = new ArrayList<>();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime;

        //EXAMPLE 1
        startTime.set(Calendar.HOUR_OF_DAY, 9);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.MONTH, newMonth - 1);
        startTime.set(Calendar.YEAR, newYear);
        endTime = (Calendar) startTime.clone();
        endTime.add(Calendar.MINUTE, 30);
        endTime.set(Calendar.MONTH, newMonth - 1);

        CourseScheduleEvent e1 = new CourseScheduleEvent(1, formatEventName(startTime), startTime, endTime);
        e1.setColor(Utilities.Colors.blue);
        events.add(e1);

        database.open();

        // Builds the repeating course-schedule events that fall in the requested year and month
        // from all stored schedules.
        List<CourseScheduleEvent> r = ScheduleEvents.forMonth(database.getCourseSchedules(),newYear,newMonth);

        database.close();

        // Non-premium users see every schedule block in the single accent color regardless of its
        // course color.
        if(!PremiumChecker.isPremium(database)){
            for(CourseScheduleEvent courseSchedule : r){
                courseSchedule.setColor(PremiumChecker.ACCENT_COLOR);
            }
        }

        return r;

    }

    public void refreshView() {
        weekView.refresh();
    }

    /** A grade event was changed or removed: its week view is loaded again. */
    public void refresh() {
        refreshView();
    }

    /** A course was added: its class meetings are shown. */
    public void onCourseAdded() {
        refreshView();
    }

    /** A course's colour was changed or a course removed: the week view is loaded again. */
    public void onCoursesChanged() {
        refreshView();
    }

    /** A grade event was added from the main pager: it is shown, and a running tour moves on. */
    public void onTourStep() {
        refreshView();
        blockingView.performClick();
    }

    /**
     * Produces labels such as "Event of 09:30 3/5" for 9:30 on March 5; the month is shifted back
     * to 1-based for display.
     */
    private String formatEventName(Calendar time) {
        return "Event of " + String.format("%02d:%02d %s/%d",
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onEventClick(CalendarEvent event, RectF eventRect) {
        if(event instanceof CourseScheduleEvent){
            long thisCourseId = ((CourseScheduleEvent) event).b();
            // Only events tied to a real course id (greater than zero) open the schedule dialog;
            // others are ignored.
            if(thisCourseId > 0){
                loadingView.setVisibility(View.VISIBLE);
                // The loading label is hidden after a fixed 450ms whether or not the dialog has
                // appeared; the catch covers the fragment having been detached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadingView.setVisibility(View.GONE);
                        }
                        catch (IllegalStateException e){
                            Utilities.logError("hideLoadingView", e);
                        }
                    }
                }, 450);
                ViewScheduleDialog myDlg = new ViewScheduleDialog();
                // The dialog reads the schedule id from a static field, so it must be set before
                // show().
                ViewScheduleDialog.courseSchedId = event.getId();
                myDlg.show(getActivity().getSupportFragmentManager(), "nsouth.CourseScheduleViewDialogTag");
            }
        }
    }

    @Override
    public void onEventLongPress(CalendarEvent event, RectF eventRect) {
    }

    @Override
    public void onGradeEventClick(CalendarEvent event, RectF eventRect) {
        // Same fixed-delay loading label as for schedule events.
        loadingView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingView.setVisibility(View.GONE);
                }
                catch (IllegalStateException e){
                    Utilities.logError("hideLoadingView", e);
                }
            }
        }, 450);
        ViewGradeEventDialog dialog = new ViewGradeEventDialog();
        database.open();
        // The dialog gets a fresh copy from the database by id rather than the clicked calendar
        // object.
        GradeEvent tempEvent = database.getGradeEventById(event.getId());
        database.close();
        // Static field read by the dialog; it must be assigned before show().
        ViewGradeEventDialog.gradeEvent = tempEvent;
        dialog.show(getActivity().getSupportFragmentManager(), "tagForViewGradeEventDialog");
    }

    @Override
    public void onNewTaskClick(Calendar time) {
        database.open();
        database.getCoursesInCurrentSemester();
        database.close();
        try {
            loadingView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadingView.setVisibility(View.GONE);
                    }
                    catch (IllegalStateException e){
                        Utilities.logError("hideLoadingView", e);
                    }
                }
            }, 550);
            AddGradeEventDialog dialog = new AddGradeEventDialog();
            // Calendar.MONTH is passed as-is, so CalendarDate receives a 0-based month.
            AddGradeEventDialog.selectedDate = new CalendarDate(time.get(Calendar.YEAR),
                    time.get(Calendar.MONTH),
                    time.get(Calendar.DAY_OF_MONTH));
            dialog.show(getActivity().getSupportFragmentManager(), "tagForAddGradeEventDialog");
        }catch(NullPointerException e) {
            Utilities.logErrorWithMessage("showAddTaskfromCal", e, getActivity()==null ? "activity was null" : "activity was NOT null");
            try{
                Toast.makeText(getContext(), R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT).show();
            }catch(Exception e2){}
        }
    }

    private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar time) {
                // "EEE" gives the locale's short day name; with shortDate only its first letter is
                // kept, so Monday 3/5 becomes "MON 3/5" or "M 3/5".
                String month = new SimpleDateFormat("EEE", Locale.getDefault()).format(time.getTime());
                SimpleDateFormat dayFormat = new SimpleDateFormat(" M/d", Locale.getDefault());
                month = shortDate ? String.valueOf(month.charAt(0)) : month;
                return (month.toUpperCase() + dayFormat.format(time.getTime()));
            }

            @Override
            public String interpretTime(int hour) {
                // Hour 0 maps to "12 AM", 12 to "12 PM" and 13 to "1 PM".
                String amOrPm = hour>=0 && hour<12 ? "AM" : "PM";
                if(hour==0) hour = 12;
                int myHour = hour>12 ? hour-12 : hour;
                return String.format("%d %s",myHour,amOrPm);
            }
        });
    }

    void showSelectCourseDialog(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_add_schedule_select_course, null);

        final MaterialSpinnerCallsSameItemSelected courseSpinner = (MaterialSpinnerCallsSameItemSelected)dialogView.findViewById(R.id.spinner_courses);
        LinearLayout spinnerArea = (LinearLayout)dialogView.findViewById(R.id.linlay_add_course_sched_spinner_area);
        TextView tvNoCourses = (TextView)dialogView.findViewById(R.id.tv_no_courses);

        // Opened only when needed so an already open connection is reused.
        if(!database.isOpen()){
            database.open();
        }
        ArrayList<Assignment> courses = database.getCoursesInCurrentSemester();
        database.close();
        // With no courses the spinner is hidden and selectedCourseId is -1, so Continue does
        // nothing.
        if(courses==null || courses.size()==0){
            //show error text, not spinner
            spinnerArea.setVisibility(View.GONE);
            tvNoCourses.setVisibility(View.VISIBLE);
            selectedCourseId = -1;
        }
        else{
            spinnerArea.setVisibility(View.VISIBLE);
            tvNoCourses.setVisibility(View.GONE);

            ArrayAdapter<Assignment> courseSpinnerAdapter = new ArrayAdapter<Assignment>(getActivity(), R.layout.my_spinner_item,
                    courses);
            
            courseSpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
            courseSpinner.setAdapter(courseSpinnerAdapter);
            // The spinner already holds its first item once the adapter is set, so a course id is
            // valid even if the user never touches the spinner.
            Assignment selectedCourse = (Assignment)courseSpinner.getSelectedItem();
            selectedCourseId = selectedCourse.getIndex();
        }



        dlg.setView(dialogView);
        dlg.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // -1 means no course was available; the dialog then just closes.
                if(selectedCourseId==-1)
                    return;
                Intent intent = new Intent(getActivity(), Activity_EditCourse.class);
                intent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", selectedCourseId);
                // Extra value 3 asks the edit-course screen to open on its schedule page.
                intent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.STRT_EDT_CRSE_PG", 3);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dlg.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = dlg.create();

        // This listener also fires when the user reselects the current item, keeping
        // selectedCourseId in step with the spinner.
        courseSpinner.setOnItemSelectedEvenIfUnchangedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Assignment selectedCourse = (Assignment)courseSpinner.getSelectedItem();
                        selectedCourseId = selectedCourse.getIndex();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Button colors need a live fragment for getResources(); without an attached activity the
        // dialog shows with default colors.
        if(getActivity()!=null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    try {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e) {
                        Log.e("addSchedDiag", e.getMessage());
                    }
                }
            });
        }
        dialog.show();
    }


    void showWeekViewOptionsDialog(){
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_weekview_options, null);

        final MaterialSpinnerCallsSameItemSelected visibleDaysSpinner = (MaterialSpinnerCallsSameItemSelected)dialogView.findViewById(R.id.spinner_weekview_days);

        ArrayList<Integer> dayChoices = new ArrayList<>();
        dayChoices.add(2);
        dayChoices.add(3);
        dayChoices.add(5);
        dayChoices.add(7);

        ArrayAdapter<Integer> courseSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), R.layout.my_spinner_item,
                dayChoices);

        courseSpinnerAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        visibleDaysSpinner.setAdapter(courseSpinnerAdapter);
        ignoreSpinnerSelection = true;
        // getPosition returns -1 when visibleDays is not one of the offered choices.
        visibleDaysSpinner.setSelection(courseSpinnerAdapter.getPosition(visibleDays));
        ignoreSpinnerSelection = false;

        dlg.setView(dialogView);
        dlg.setPositiveButton(R.string.btn_label_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ignoreSpinnerSelection) {
                    ignoreSpinnerSelection = false;
                    return;
                }
                // The spinner holds Integer values, so this cast unboxes the chosen day count.
                int daysSelected = (int)visibleDaysSpinner.getSelectedItem();
                setVisibleDays(daysSelected);

                String prefsFilename = getActivity().getString(R.string.main_prefs_file);

                SharedPreferences prefs = getActivity().getSharedPreferences(
                        prefsFilename, Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();

                // The preference is saved for the current orientation only; an undefined
                // orientation is stored under the portrait key.
                int orientation = getResources().getConfiguration().orientation;
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    editor.putInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_PORTRAIT_YAY", (int)visibleDaysSpinner.getSelectedItem());
                }
                else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    editor.putInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_LANDSCAPE_YAY",  (int)visibleDaysSpinner.getSelectedItem());
                }
                else{
                    editor.putInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_PORTRAIT_YAY",  (int)visibleDaysSpinner.getSelectedItem());
                }
                editor.apply();
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = dlg.create();
        if(getActivity()!=null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    try {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                    } catch (IllegalStateException e) {
                        Log.e("setWkViewDsVsble", e.getMessage());
                    }
                }
            });
        }
        dialog.show();

    }

    /**
     * Applies a day count and the matching gap and text sizes for the current orientation. Each
     * case returns early when the count is already active, so repeated calls cost nothing; values
     * other than 2, 3, 5 and 7 are ignored.
     */
    public void setVisibleDays(int daysSelected){
        switch(daysSelected){
            case 2:
                if(visibleDays==2) return;
                visibleDays = 2;
                weekView.setNumberOfVisibleDays(2);
                int orientation = getResources().getConfiguration().orientation;
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    // Column gap is in dp while the text sizes use sp, so text follows the user's
                    // font scale but gaps do not.
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                }
                else{
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                // Day scale is reapplied after the sizes change, as in every other case.
                weekView.setDayScale(DAYS_IN_WEEK);
                break;
            case 3:
                if(visibleDays==3) return;
                visibleDays = 3;
                weekView.setNumberOfVisibleDays(3);
                int orientation3 = getResources().getConfiguration().orientation;
                if(orientation3 == Configuration.ORIENTATION_PORTRAIT){
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                else if(orientation3 == Configuration.ORIENTATION_LANDSCAPE){
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                }
                else{
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                weekView.setDayScale(DAYS_IN_WEEK);
                break;
            case 5:
                if(visibleDays==5) return;
                visibleDays = 5;
                weekView.setNumberOfVisibleDays(5);
                int orientation2 = getResources().getConfiguration().orientation;
                if(orientation2 == Configuration.ORIENTATION_PORTRAIT){
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
                }
                else if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                }
                else{
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
                }
                weekView.setDayScale(DAYS_IN_WEEK);
                break;
            case 7:
                if(visibleDays==7) return;
                visibleDays = 7;
                weekView.setNumberOfVisibleDays(7);
                int orientation7 = getResources().getConfiguration().orientation;
                if(orientation7 == Configuration.ORIENTATION_PORTRAIT){
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, getResources().getDisplayMetrics()));
                }
                else if(orientation7 == Configuration.ORIENTATION_LANDSCAPE){
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                }
                else{
                    weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
                    weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    weekView.setEventTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
                    weekView.setAssignmentsHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7, getResources().getDisplayMetrics()));
                }
                weekView.setDayScale(DAYS_IN_WEEK);
                break;
            default:
                break;

        }
    }

    ////////////////////////////////////////////////////
    //BEGIN  TOUR STUFF
    public void startTourGuide(){
        initAnimations();
        buildFirstOverlay();
        buildSecondOverlay();
        showTourGuide();
    }

    private void buildFirstOverlay() {
        firstOverlayConfig = new TourConfig()
                .setShape(TourConfig.TourShape.Rectangle)
                .setDismissOnTouch(true)
                .setFadeIn(fadeInAnimation)
                .setFadeOut(fadeOutAnimation)
                .setBackgroundColor(Color.parseColor("#dd151515"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tourStep must be 19 before next() so that the blocking view click
                        // handler treats the following tap as the end of the tour.
                        tourStep=19;
                        tutorialHandler.next();
                    }
                });
    }

    private void buildSecondOverlay() {
        secondOverlayConfig = new TourConfig()
                .setShape(TourConfig.TourShape.Rectangle)
                .setDismissOnTouch(true)
                .setBackgroundColor(Color.parseColor("#dd151515"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("TourGuidezz", "9 fragSched overLayFinish, about to finishTourStuff");
                        finishTourGuide();
                    }
                });
    }

    private void finishTourGuide() {
        // Reset first so any further tap on the blocking view returns immediately even if cleanup
        // below throws.
        tourStep=-1;
        if (tutorialHandler != null) {
            try {
                tutorialHandler.cleanUp();
                Log.d("TourGuidezz", "10 onFinishTourGuide mTutorialHandler cleanup called");
            }
            catch(NullPointerException e){
                e.printStackTrace();
            }
        }

        blockingView.setVisibility(View.GONE);
        try {
            // Both blocking views are static fields on other classes and may not exist yet, so
            // failures here are deliberately ignored.
            Activity_Main.MainFragment.blockingView.setVisibility(View.GONE);
            MainPagerFragment.blockingView.setVisibility(View.GONE);
        }catch(Exception e){}
        // Returns the pager to its first page after the tour ends.
        if(MainPagerFragment.viewPager != null)
            MainPagerFragment.viewPager.setCurrentItem(0, true);

        markTourGuideShown();

        try {
            Toast.makeText(getActivity(), R.string.tour_features_in_nav_drawer, Toast.LENGTH_LONG).show();
            Log.d("TourGuidezz", "13 final toast");
        }
        catch(NullPointerException e){
            Utilities.logErrorWithMessage("onFinishTourGd", e, getActivity()==null ? "activity was null - not critical" : "activity was NOT null - not critical");
        }
    }

    public void markTourGuideShown(){
        Log.d("TourGuidezz", "11 saveTourGuideComplete");
        // The static flag and the stored preference are set independently here: the flag goes
        // false while the preference goes true.
        Activity_Main.hasShownFirstCourseTour = false;

        String prefsFilename = Activity_Main.prefsFileName;
        // Falls back to the resource name when the activity has not set the static file name;
        // without an attached fragment getString throws and nothing is saved.
        if(prefsFilename==null) {
            try {
               prefsFilename = getString(R.string.main_prefs_file);
            }
            catch (IllegalStateException e){
                e.printStackTrace();
                return;
            }
        }
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    prefsFilename, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PREF_HAS_SHOWN_FIRST_COURSE", true);
            editor.apply();
            Log.d("TourGuidezz", "12 saved Guide Shown");
        }catch(Exception e){
            if(getContext() != null){
                SharedPreferences prefs = getContext().getSharedPreferences(
                        prefsFilename, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("PREF_HAS_SHOWN_FIRST_COURSE", true);
                editor.apply();

            }
            else {
                try {
                    Utilities.logErrorWithMessage("tourGuideComplete", e, getActivity() == null ? "activity and context were null - not able to save blurb shown"
                            : "activity and context were NOT null");
                } catch(Exception e2){
                    Utilities.logError("couldntLogtourGCmplt", e2);
                }
            }
        }
    }

    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(600);
        // fillAfter keeps the final alpha after the 600ms animation ends, so faded-out views stay
        // invisible.
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setFillAfter(true);
    }

    private TooltipConfig buildTooltip(int step){
        switch(step){
            case 18:
                tooltipConfig = new TooltipConfig()
                        .setTextColor(Color.WHITE)
                        .setPadding(0)
                        .setDismissOnTouch(false);
                try {
                    // The leading newline pushes the tooltip text down below its target.
                    tooltipConfig.setText("\n" + getActivity().getString(R.string.tour_assignment_area_tooltip));
                }
                catch(Exception e){
                    Utilities.logError("getToolTipSched2", e);
                }
                // Step 18's tooltip sits under its target and step 19's above; dismissOnTouch is
                // off so only overlay or blocking-view taps advance.
                tooltipConfig.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                break;
            case 19:
                tooltipConfig = new TooltipConfig()
                        .setTextColor(Color.WHITE)
                        .setPadding(0)
                        .setDismissOnTouch(false);
                try {
                    tooltipConfig.setText(getActivity().getString(R.string.tour_schedule_shows_in_calendar));
                }
                catch(Exception e){
                    Utilities.logError("getToolTipSched", e);
                }
                tooltipConfig.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
                break;
            default:
                // Only steps 18 and 19 have tooltips; any other step gets null.
                return null;
        }
        return tooltipConfig;
    }

    private void showTourGuide() {
        Step s1HandlerStep1 = Step.attach(getActivity())
                .setTooltip(buildTooltip(18))
                .setTarget(rootView.findViewById(R.id.dummy_view_assignment_area));

        Step s2HandlerStep2 = Step.attach(getActivity())
                .setTooltip(buildTooltip(19))
                .setConfig(secondOverlayConfig)
                .setTarget(rootView.findViewById(R.id.dummy_view_calendar_area));

        // The first overlay config is the sequence default; the second step carries its own
        // config, whose click ends the tour.
        final TourSequence sequence = new TourSequence.Builder()
                .sequence(s1HandlerStep1, s2HandlerStep2)
                .config(firstOverlayConfig)
                .listener(null)
                .setOverlayListener(TourSequence.AdvanceMode.OverlayListener)
                .build();

        // The blocking view is shown before the tour starts so touches cannot reach the calendar
        // while the overlay is being attached.
        blockingView.setVisibility(View.VISIBLE);
        Log.d("TourGuidezz", "8 fragSched chain init");


        // Starting after a short delay lets the blocking view become visible first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // tourStep becomes 18 only once the sequence actually starts, so taps during the
                // 60ms delay fall into the tourStep<0 branch and are ignored.
                tourStep = 18;
                tutorialHandler = Step.attach(getActivity())
                        .start(sequence);
            }
        }, 60);

    }


    //END TOUR STUFF
    ////////////////////////////////////////////////////////

    @Override
    public void onEmptyViewClicked(Calendar time) {
    }
}
