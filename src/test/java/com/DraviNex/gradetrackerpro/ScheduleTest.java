/*
 * Drives the main activity under Robolectric through the weekly schedule tab, the task list and
 * the add and edit dialogs for grade events, then checks the rows stored in GradeDatabase. Each
 * test starts from a cleared process and cleared statics, seeds the database directly, starts
 * Activity_Main through AppSteps, and acts by tapping views, buttons and fragments found by tag.
 * Robolectric does not lay out or draw the week view by itself, so tests draw it onto a bitmap and
 * read the drawn event rectangles through reflection to find where to tap. The last tests recreate
 * the activity, by turning the screen or by restoring saved state in a fresh process, to check
 * that the open dialog keeps its date, course and category.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alamkanak.weekview.CourseScheduleEvent;
import com.alamkanak.weekview.GradeEvent;
import com.alamkanak.weekview.MyWeekView;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** The weekly schedule tab, grade events, the tasks page, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Opened and closed around each use, so the activity under test can reach the same database
     * file in between.
     */
    private GradeDatabase db;
    /**
     * Set by courseMeetingToday; biologyLabs reads it to build the expected course and category
     * pair.
     */
    private int courseId;

    /**
     * AppSteps.freshProcess and Activity_EditCourse.clearStaticState clear static state, so a
     * dialog or page left from an earlier test cannot leak into this one.
     */
    @Before
    public void setUp() {
        AppSteps.freshProcess();
        Activity_EditCourse.clearStaticState();
        db = new GradeDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Biology, a course of the current semester from a month ago to two months ahead with a "Labs"
     * category, meeting today from 01:00 to 02:30 (early, so the first hours drawn show it).
     */
    private void courseMeetingToday() {
        db.open();
        int semester = db.getCurrentSemester().getIndex();
        courseId = db.addCourse("Biology", null, null, semester, "3", "Dr. Who", "Room 1", false,
                date(-30), date(60), false);
        db.insertCategory(courseId, "Labs", 100, 0, false);
        // Fourteen time slots, read as start and end pairs, one pair per weekday; only today's
        // pair is filled and the other twelve stay null.
        String[] times = new String[14];
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 counts from
        // Monday = 0: Monday 2 gives 0, Wednesday 4 gives 2 (slots 4 and 5), Sunday 1 gives 6
        // (slots 12 and 13).
        int k = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        times[2 * k] = "01:00";
        times[2 * k + 1] = "02:30";
        CourseScheduleEvent meeting = new CourseScheduleEvent(0, semester, courseId, "Biology lecture",
                "Cells", 0xff2196f3, "Hall B", times[0], times[1], times[2], times[3], times[4], times[5],
                times[6], times[7], times[8], times[9], times[10], times[11], times[12], times[13], null, null);
        db.addCourseSchedule(meeting);
        db.close();
    }

    private static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // yyyy-MM-dd with Locale.US gives dates that the assertions compare with getDateDue as
        // plain strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** Taps the Schedule tab; returns the week view as drawn. */
    private MyWeekView openScheduleTab(Activity_Main main) {
        // Child 0 of the tab layout is the strip holding the tab views; its child 1 is the second
        // tab.
        ViewGroup tabStrip = (ViewGroup) MainPagerFragment.tabLayout.getChildAt(0);
        AppSteps.click(tabStrip.getChildAt(1));
        MyWeekView weekView = (MyWeekView) main.findViewById(R.id.week_view_main);
        draw(weekView);
        return weekView;
    }

    /** Robolectric does not draw by itself; the week view places its blocks when drawn. */
    private static void draw(View view) {
        // Bitmap matches the view's laid-out size; drawing is what makes the week view fill in the
        // event rectangles that blockOf reads.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Where the week view drew the visible block of the event with this title, or null. */
    @SuppressWarnings("unchecked")
    private static RectF blockOf(MyWeekView weekView, String title) throws Exception {
        // mEventRects is private in WeekView, so reflection reads each entry's event and rectF
        // fields; the first entry whose event has the title and a non-null rectF wins.
        Field rects = WeekView.class.getDeclaredField("mEventRects");
        rects.setAccessible(true);
        for (Object rect : (List<Object>) rects.get(weekView)) {
            Field event = rect.getClass().getDeclaredField("event");
            Field rectF = rect.getClass().getDeclaredField("rectF");
            event.setAccessible(true);
            rectF.setAccessible(true);
            if (title.equals(((WeekViewEvent) event.get(rect)).getName()) && rectF.get(rect) != null) {
                return (RectF) rectF.get(rect);
            }
        }
        return null;
    }

    /** A finger taps the spot and lifts; the gesture detector's delays pass. */
    private static void touch(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // Down and up share the same start time, with real idle time between them, so the view
        // sees one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper 600 ms lets any delayed tap handling run, so the dialog it opens
        // is already shown when the caller looks it up by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A weekly task at 01:00, today first; returns its group id. */
    private int weeklyTask(String title) {
        db.open();
        // The group id is reserved before the insert, and the same id is returned so the caller
        // can load every event of the series.
        int group = db.getNextGroupId();
        db.insertRepeatedGradeEvents(db.getCurrentSemester().getIndex(), null, null, group, title, "",
                "01:00", new GregorianCalendar(), Utilities.Colors.blue, true);
        db.close();
        return group;
    }

    private static Dialog shownDialog(Activity_Main main, String tag) {
        // Looks the fragment up in the support fragment manager; an unknown tag gives null and the
        // cast call fails with a NullPointerException.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void tapButton(Dialog dialog, int which) {
        AppSteps.click(((AlertDialog) dialog).getButton(which));
    }

    /** Taps an empty slot on the third of the three days shown (today + 2): the add dialog. */
    private static Dialog addOnEmptySlot(Activity_Main main, MyWeekView weekView) {
        // Three pixels from the right edge lands in the last of the visible days, and half the
        // height is far from the 01:00 meeting drawn near the top.
        touch(weekView, weekView.getWidth() - 3, weekView.getHeight() / 2f);
        return shownDialog(main, "tagForAddGradeEventDialog");
    }

    /** Taps the event's block and its dialog's Edit: the edit dialog. */
    private static Dialog editFromBlock(Activity_Main main, MyWeekView weekView, RectF block) {
        touch(weekView, block.centerX(), block.centerY());
        // The neutral button of the view dialog leads to the edit dialog returned next.
        tapButton(shownDialog(main, "tagForViewGradeEventDialog"), DialogInterface.BUTTON_NEUTRAL);
        return shownDialog(main, "nsouth.ScheduleEditGradeEventDialogTag");
    }

    /** Taps the dialog's date field and sets the picker to today + the given days. */
    private static void pickDate(Activity_Main main, Dialog dialog, int daysFromToday) {
        AppSteps.click(dialog.findViewById(R.id.event_date));
        DatePickerDialog picker = (DatePickerDialog) shownDialog(main, "datePicker");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // Month is passed as Calendar.MONTH, which counts from 0, as DatePickerDialog.updateDate
        // expects.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        AppSteps.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Returns null rather than an empty list once the whole group is removed, which the removal
     * test asserts.
     */
    private List<GradeEvent> group(int group) {
        db.open();
        List<GradeEvent> events = db.getGradeEventsByGroup(group);
        db.close();
        return events;
    }

    @Test
    public void scheduleTabShowsClassMeetings() throws Exception {
        courseMeetingToday();
        Activity_Main main = AppSteps.startMain();
        MyWeekView weekView = openScheduleTab(main);
        RectF block = blockOf(weekView, "Biology lecture");
        assertNotNull(block);
        touch(weekView, block.centerX(), block.centerY());

        Dialog dialog = shownDialog(main, "nsouth.CourseScheduleViewDialogTag");
        assertEquals("Biology lecture", text(dialog, R.id.tv_title));
        assertEquals("Biology", text(dialog, R.id.tv_course_title));
        assertEquals("Hall B", text(dialog, R.id.tv_location));
        tapButton(dialog, DialogInterface.BUTTON_NEUTRAL);
        AppSteps.next(main, Activity_EditCourse.class);
        // The neutral button of the meeting dialog opens the course editor on pager page 3.
        assertEquals(3, Activity_EditCourse.pager.getCurrentItem());

        // the gear: 7 visible days instead of 3
        AppSteps.click(main.findViewById(R.id.imgbtn_weekview_settings));
        AlertDialog options = (AlertDialog) AppSteps.dialog();
        ((Spinner) options.findViewById(R.id.spinner_weekview_days)).setSelection(3);
        tapButton(options, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, weekView.getNumberOfVisibleDays());
        assertEquals(7, main.getSharedPreferences(main.getString(R.string.main_prefs_file), 0)
                .getInt("PREF_KEY_WEEKDAY_DAYS_VISIBLE_PORTRAIT_YAY", 0));
    }

    @Test
    public void repeatedTaskIsAddedFromAnEmptySlot() throws Exception {
        courseMeetingToday();
        Activity_Main main = AppSteps.startMain();
        MyWeekView weekView = openScheduleTab(main);
        Dialog add = addOnEmptySlot(main, weekView);
        AppSteps.click(add.findViewById(R.id.rb_task_mode));
        ((EditText) add.findViewById(R.id.et_title)).setText("Read chapter 3");
        AppSteps.click(add.findViewById(R.id.cb_time));
        TimePicker time = (TimePicker) add.findViewById(R.id.time_picker);
        time.setCurrentHour(18);
        time.setCurrentMinute(15);
        AppSteps.click(add.findViewById(R.id.cb_repeat_weekly));
        View swatch = add.findViewById(R.id.img_selected_color);
        touch(swatch, 1, 1);
        // The colour picker is a framework android.app.DialogFragment, so it is found through
        // getFragmentManager and not through shownDialog.
        android.app.DialogFragment picker = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("taskColorDiag");
        ViewGroup grid = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Grid child 2 is expected to save as Utilities.chartColors[2].
        AppSteps.click(grid.getChildAt(2));
        tapButton(add, DialogInterface.BUTTON_POSITIVE);

        db.open();
        // The new series is taken as the group one below the next free group id.
        List<GradeEvent> weekly = db.getGradeEventsByGroup(db.getNextGroupId() - 1);
        db.close();
        // 89 events a week apart: the first falls on today + 2, the day tapped in addOnEmptySlot,
        // and the second seven days later.
        assertEquals(89, weekly.size());
        assertEquals(date(2), weekly.get(0).getDateDue());
        assertEquals(date(9), weekly.get(1).getDateDue());
        assertEquals("Read chapter 3", weekly.get(0).getName());
        assertEquals("18:15", weekly.get(0).getTime());
        assertEquals(Utilities.chartColors[2], weekly.get(0).getColor());
        // Task mode saves with course id 0.
        assertEquals(0, weekly.get(0).getCourseId());
        // Scrolls to 17:00 so the 18:15 block lies in the drawn hours and gets a rectangle.
        weekView.goToHour(17);
        draw(weekView);
        assertNotNull(blockOf(weekView, "Read chapter 3"));
    }

    @Test
    public void weeklyTaskIsCompletedEditedAndRemovedAsAGroup() throws Exception {
        int group = weeklyTask("Lab report");
        // Index 0 of the group is today's event, the one the block shows.
        long todayId = group(group).get(0).getId();
        Activity_Main main = AppSteps.startMain();
        MyWeekView weekView = openScheduleTab(main);
        RectF block = blockOf(weekView, "Lab report");
        touch(weekView, block.centerX(), block.centerY());

        Dialog view = shownDialog(main, "tagForViewGradeEventDialog");
        assertEquals("Lab report", text(view, R.id.tv_view_assignment_title));
        // Ticking complete and saving marks only the event that was tapped, checked by its id.
        AppSteps.click(view.findViewById(R.id.cb_complete));
        tapButton(view, DialogInterface.BUTTON_POSITIVE);
        db.open();
        assertTrue(db.getGradeEventById(todayId).isComplete());
        db.close();

        // The same block coordinates from the first draw are reused for the later edit and delete
        // taps.
        Dialog edit = editFromBlock(main, weekView, block);
        ((EditText) edit.findViewById(R.id.et_title)).setText("Lab write-up");
        pickDate(main, edit, 7);
        tapButton(edit, DialogInterface.BUTTON_POSITIVE);
        Dialog confirm = shownDialog(main, "editGradeEventGROUPFrag");
        // Ticking the repeated-events box applies the edit to the whole series: the last of the 89
        // gets the new title and the first moves to today + 7.
        AppSteps.click(confirm.findViewById(R.id.cb_edit_repeated_events));
        tapButton(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Lab write-up", group(group).get(88).getName());
        assertEquals(date(7), group(group).get(0).getDateDue());
        draw(weekView);
        assertNotNull(blockOf(weekView, "Lab write-up"));

        // A long press on the delete area opens the series removal confirmation; idling lets that
        // fragment be shown before it is looked up.
        editFromBlock(main, weekView, block).findViewById(R.id.edit_grade_event_delete_area).performLongClick();
        AppSteps.idle();
        Dialog remove = shownDialog(main, "deleteGradeEventGROUPFrag");
        AppSteps.click(remove.findViewById(R.id.cb_remove_repeated_events));
        tapButton(remove, DialogInterface.BUTTON_POSITIVE);
        // With the repeated box ticked every event of the group is removed, so the group query
        // gives null and no block is drawn.
        assertNull(group(group));
        draw(weekView);
        assertNull(blockOf(weekView, "Lab write-up"));
    }

    @Test
    public void tasksPageListsEventsAndRefreshesAfterAnEdit() {
        db.open();
        db.insertGradeEvent(db.getCurrentSemester().getIndex(), null, null, null, "Buy lab coat", "", null,
                date(1), Utilities.Colors.blue, false);
        db.close();
        Activity_Main main = AppSteps.startMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tasks, 0);
        AppSteps.idle();

        ListView list = (ListView) main.findViewById(R.id.lv_tasks);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Buy lab coat", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(row, 0, 0);
        AppSteps.idle();
        tapButton(shownDialog(main, "TASK_MANAGE_VIEW_GRADE_EVENT_DIALOG_TAG"), DialogInterface.BUTTON_NEUTRAL);
        Dialog edit = shownDialog(main, "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG");
        ((EditText) edit.findViewById(R.id.et_title)).setText("Buy lab goggles");
        tapButton(edit, DialogInterface.BUTTON_POSITIVE);
        // The row shows the new title right after saving, without reopening the page.
        assertEquals("Buy lab goggles", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void assignmentNeedsCourseCategoryAndTitleAndConfirmsADateOutsideTheCourse() throws Exception {
        courseMeetingToday();
        Activity_Main main = AppSteps.startMain();
        Dialog add = addOnEmptySlot(main, openScheduleTab(main));
        String refused = main.getString(R.string.toast_invalid_assignment_info);

        // Saving with no course, category or title is refused with the invalid-info toast.
        tapButton(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.spinner_course_select)).setSelection(1);
        // Each selection is idled so the category spinner can fill for the chosen course and the
        // title can follow the category.
        AppSteps.idle();
        ((Spinner) add.findViewById(R.id.spinner_cat_select)).setSelection(1);
        AppSteps.idle();
        EditText title = (EditText) add.findViewById(R.id.et_title);
        // Picking the category fills the title with its name, "Labs".
        assertEquals("Labs", title.getText().toString());
        title.setText("");
        // Clears the earlier toast; without this the same text from the first refusal would pass
        // the check even if no new toast appeared.
        ShadowToast.reset();
        tapButton(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());

        title.setText("Lab 1");
        // Today + 90 lies past the course's end at today + 60, so saving asks for confirmation
        // first.
        pickDate(main, add, 90);
        tapButton(add, DialogInterface.BUTTON_POSITIVE);
        AlertDialog warning = (AlertDialog) AppSteps.dialog();
        assertEquals(main.getString(R.string.outside_date_range_warning_selected),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        db.open();
        // Nothing is stored while the warning is open; event id 1 only exists after the warning is
        // accepted.
        assertNull(db.getGradeEventById(1));
        db.close();
        tapButton(warning, DialogInterface.BUTTON_POSITIVE);
        db.open();
        GradeEvent saved = db.getGradeEventById(1);
        db.close();
        assertEquals("Lab 1", saved.getName());
        assertEquals(date(90), saved.getDateDue());
        assertEquals(courseId, saved.getCourseId());
    }

    /** Opens the tasks page and the editor of its first event. */
    private static Dialog editFromTasksPage(Activity_Main main) {
        AppSteps.drawer(main, R.id.nav_tasks);
        ListView list = (ListView) main.findViewById(R.id.lv_tasks);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppSteps.idle();
        tapButton(shownDialog(main, "TASK_MANAGE_VIEW_GRADE_EVENT_DIALOG_TAG"), DialogInterface.BUTTON_NEUTRAL);
        return shownDialog(main, "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG");
    }

    /** Picks the first item of the dialog's course and category spinners. */
    private static void pickCourseAndCategory(Dialog dialog) {
        ((Spinner) dialog.findViewById(R.id.spinner_course_select)).setSelection(1);
        AppSteps.idle();
        ((Spinner) dialog.findViewById(R.id.spinner_cat_select)).setSelection(1);
        AppSteps.idle();
    }

    /** The saved event's course and category. */
    private List<Integer> courseAndCategory(long event) {
        db.open();
        GradeEvent saved = db.getGradeEventById(event);
        db.close();
        // Course and category as a list, so one assertEquals checks both against biologyLabs.
        return Arrays.asList(saved.getCourseId(), saved.getCategoryId());
    }

    private List<Integer> biologyLabs() {
        db.open();
        // Labs is the only category of the course, so index 0 is it.
        int labs = db.getCategories(courseId).get(0).getGradeId();
        db.close();
        return Arrays.asList(courseId, labs);
    }

    @Test
    public void assignmentKeepsItsCourseAndCategoryWhenTheScreenTurns() {
        courseMeetingToday();
        ActivityController<Activity_Main> screen = AppSteps.launchMain();
        pickCourseAndCategory(addOnEmptySlot(screen.get(), openScheduleTab(screen.get())));

        // turn recreates the activity; the add dialog is found again by tag in the new one and
        // saved there.
        tapButton(shownDialog(AppSteps.turn(screen), "tagForAddGradeEventDialog"), DialogInterface.BUTTON_POSITIVE);
        // Id 1 is the first event in the fresh database, the one just saved.
        assertEquals(biologyLabs(), courseAndCategory(1));
    }

    @Test
    public void assignmentBeingEditedKeepsItsCourseAndCategoryWhenTheScreenTurns() {
        courseMeetingToday();
        List<Integer> labs = biologyLabs();
        db.open();
        long lab = db.insertGradeEvent(db.getCurrentSemester().getIndex(), labs.get(0), labs.get(1), null, "Lab 1", "",
                null, date(1), Utilities.Colors.blue, false);
        db.close();
        ActivityController<Activity_Main> screen = AppSteps.launchMain();
        ((EditText) editFromTasksPage(screen.get()).findViewById(R.id.et_title)).setText("Lab 1 report");

        tapButton(shownDialog(AppSteps.turn(screen), "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG"), DialogInterface.BUTTON_POSITIVE);
        db.open();
        assertEquals("Lab 1 report", db.getGradeEventById(lab).getName());
        db.close();
        assertEquals(labs, courseAndCategory(lab));
    }

    @Test
    public void assignmentOfAnotherSemestersCourseMovesToACourseAndCategoryPickedInTheEditor() {
        courseMeetingToday();
        db.open();
        // Chemistry belongs to another semester while the quiz is stored under the current
        // semester, so the editor's course list differs from the quiz's course.
        int nextTerm = db.insertSemester("Next term", date(-30), date(60));
        int chemistry = db.addCourse("Chemistry", null, null, nextTerm, "3", "Dr. No", "Lab 2", false,
                date(-30), date(60), false);
        int quizzes = (int) db.insertCategory(chemistry, "Quizzes", 100, 0, false);
        long quiz = db.insertGradeEvent(db.getCurrentSemester().getIndex(), chemistry, quizzes, null, "Quiz 1", "",
                null, date(1), Utilities.Colors.blue, false);
        db.close();
        Activity_Main main = AppSteps.startMain();
        Dialog edit = editFromTasksPage(main);

        pickCourseAndCategory(edit);
        tapButton(edit, DialogInterface.BUTTON_POSITIVE);
        // Picking position 1 in the editor moves the quiz to Biology and its Labs category.
        assertEquals(biologyLabs(), courseAndCategory(quiz));
    }

    @Test
    public void taskBeingEditedKeepsItsDateWhenRestoredAfterTheAppWasClosed() {
        db.open();
        long id = db.insertGradeEvent(db.getCurrentSemester().getIndex(), null, null, null, "Buy lab coat", "", null,
                date(5), Utilities.Colors.blue, false);
        db.close();
        ActivityController<Activity_Main> screen = AppSteps.launchMain();
        editFromTasksPage(screen.get());

        // The system ends the app in the background; a new process starts without its statics.
        Bundle saved = new Bundle();
        // Saves state and then ends the activity the way the system would; the bundle is what the
        // new activity gets.
        screen.saveInstanceState(saved).pause().stop().destroy();
        AppSteps.freshProcess();
        // These statics are nulled as well, so the date can only come back from the saved bundle.
        EditGradeEventDialog.selectedDate = null;
        EditGradeEventDialog.gradeEvent = null;
        Activity_Main restored = Robolectric.buildActivity(Activity_Main.class).setup(saved).get();
        AppSteps.idle();
        tapButton(shownDialog(restored, "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG"), DialogInterface.BUTTON_POSITIVE);
        db.open();
        // The date set at today + 5 must survive the restore and be saved unchanged.
        assertEquals(date(5), db.getGradeEventById(id).getDateDue());
        db.close();
    }
}
