/*
 * Drives the add-course and edit-course screens with Robolectric the way a user would, typing into
 * fields, tapping buttons, menu items and dialog buttons, then reads the GradeDatabase to check
 * what Save wrote. Each test starts from AppSteps.freshProcess, so the course under test is the
 * only one in the database. The add flow enters through Activity_Main's add button and keeps that
 * controller in the main field so the main screen can be brought back afterwards; the edit flow
 * seeds a course directly and opens the course screen with an Intent. AppSteps.idle runs after
 * every step so posted work finishes before the next tap or assertion.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.CourseScheduleEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Adding a course and editing a course, run as a user runs them, and the rules their Save checks.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseEditingTest {

    /**
     * Set only by openAddCourse; the add-course test later cycles this controller back to the
     * front to check that the new course is listed.
     */
    private ActivityController<Activity_Main> main;
    /**
     * A single helper per test instance, opened and closed around each group of reads so no
     * connection stays open while the activities run.
     */
    private final GradeDatabase db = new GradeDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Statics outlive a single test's activities in the same run, so Activity_EditCourse's
        // static state is reset before every test.
        Activity_EditCourse.clearStaticState();
    }

    @Test
    public void addCourseWritesCourseCategoriesInPointsClassTimeColourAndGpaFlag() {
        Activity_AddCourse add = openAddCourse();
        type(add, R.id.et_course_name, "Biology");
        type(add, R.id.et_course_instructor, "Dr. Gray");
        type(add, R.id.et_course_location, "Room 12");
        // Points mode is picked before any category is added, so the weights typed next are
        // points: 300 and 100.
        AppSteps.click(add.findViewById(R.id.rb_category_mode_points));
        addCategory(add, "Exams", "300");
        addCategory(add, "Labs", "100");

        // Tapping the schedule area shows the class-time dialog as a support DialogFragment under
        // the tag used on the next line.
        AppSteps.click(add.findViewById(R.id.rel_add_schedule_area_layout));
        AlertDialog classTime = dialog(add, "ADD_COURSE_SCHEDULE_DIALOG_TAG");
        AppSteps.click(classTime.findViewById(R.id.cb_monday_time));
        ((EditText) classTime.findViewById(R.id.et_time_monday_start)).setText("9:00 AM");
        ((EditText) classTime.findViewById(R.id.et_time_monday_end)).setText("10:30 AM");
        AppSteps.click(classTime.getButton(DialogInterface.BUTTON_POSITIVE));

        // The colour picker is a framework DialogFragment, not a support one, so it is looked up
        // through getFragmentManager.
        menu(add, R.id.colors_menu_item);
        android.app.DialogFragment picker = (android.app.DialogFragment) add.getFragmentManager()
                .findFragmentByTag("addCourseColorDiag");
        // Taps the third swatch in the picker's grid; the assertion below expects
        // Utilities.chartColors[2], so the grid is in the same order as that array.
        AppSteps.click(find(picker.getDialog().getWindow().getDecorView(), GridLayout.class).getChildAt(2));

        menu(add, R.id.courseOptions);
        AlertDialog options = (AlertDialog) AppSteps.dialog();
        // The ignore-in-GPA box in the options dialog is what later reads back as course.archived
        // being true.
        AppSteps.click(options.findViewById(R.id.cb_ignore_in_gpa));
        AppSteps.click(options.getButton(DialogInterface.BUTTON_POSITIVE));

        AppSteps.click(add.findViewById(R.id.btn_save_course));

        // A successful Save finishes the activity; a refused Save leaves it open, as the last test
        // shows.
        assertTrue(add.isFinishing());
        db.open();
        // The process is fresh, so the first active course is the one just saved.
        int id = db.getFirstActiveCourseId();
        Assignment course = db.getCourse(id);
        ArrayList<Grade2> categories = db.getCategories(id);
        ArrayList<CourseScheduleEvent> times = db.getCourseSchedules(id);
        db.close();
        assertEquals("Biology", course.getName());
        assertEquals("Dr. Gray", course.getInstructor());
        assertEquals("Room 12", course.getLocation());
        assertTrue(course.archived);
        assertTrue(course.isPointsMode());
        assertEquals(Utilities.chartColors[2], course.getColor());
        assertEquals(2, categories.size());
        assertEquals("Labs", categories.get(1).getTitle());
        assertEquals(100, (int) categories.get(1).getPoints());
        // In points mode the stored score is the category's share of all points: 100 / (300 + 100)
        // × 100 = 25.
        assertEquals(25.0, categories.get(1).getScore(), 0.001);
        assertEquals(1, times.size());
        assertEquals("Biology", times.get(0).getName());
        assertEquals("Biology", times.get(0).getLocation()); // location default: the course name
        // "9:00 AM" as typed is stored as the 24-hour text "09:00".
        assertEquals("09:00", times.get(0).getStartTimeMonday());

        // Back on the main screen, the Grades tab lists the new course.
        main.pause().stop().restart().start().resume();
        // Lets the resumed main screen reload its course list before the view tree is searched.
        AppSteps.idle();
        // Only views that are actually shown count, so a match on a hidden tab would not pass.
        assertTrue(shows(main.get().getWindow().getDecorView(), "Biology"));
    }

    @Test
    public void editCourseWritesInfoCategoryWeightByPointsAndClassTime() {
        int id = seedCourse();
        // The course screen reads the course id from this extra; the key must match the one the
        // screen reads, character for character.
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), Activity_Course.class)
                .putExtra("com.draviNex.gradetrackerpro.COURSE_ID", id);
        ActivityController<Activity_Course> courseScreen = Robolectric.buildActivity(Activity_Course.class, fromMain).setup();
        AppSteps.idle();
        AppSteps.click(courseScreen.get().findViewById(R.id.btn_edit_course));
        // Returns the Activity_EditCourse that the edit button started from the course screen.
        Activity_EditCourse edit = AppSteps.next(courseScreen.get(), Activity_EditCourse.class);

        type(edit, R.id.et_course_name, "Chemistry II");
        type(edit, R.id.et_course_location, "Lab 3");

        // Row 0 of the categories list is Exams, seeded at 60; its weight is changed to 50 here.
        AppSteps.click(((ListView) edit.findViewById(R.id.list_view_categories)).getChildAt(0));
        AlertDialog category = (AlertDialog) AppSteps.dialog();
        ((EditText) category.findViewById(R.id.et_edit_category_weight)).setText("50");
        AppSteps.click(category.getButton(DialogInterface.BUTTON_POSITIVE));
        // A category with an empty weight is accepted here; the assertions below expect Homework
        // to be saved with a score of 10.
        addCategory(edit, "Homework", "");

        // Row 1 of the weight-by-points list is Labs, so only Labs becomes by-points while Exams
        // stays unchecked.
        View labsRow = ((ListView) edit.findViewById(R.id.list_view_weight_by_points)).getChildAt(1);
        AppSteps.click(labsRow.findViewById(R.id.cb_category_weight_by_points));

        // Row 0 is the single Monday class time seeded by seedCourse.
        AppSteps.click(((ListView) edit.findViewById(R.id.list_view_schedule)).getChildAt(0));
        AlertDialog classTime = dialog(edit, "EditCourseScheduleFrag");
        ((EditText) classTime.findViewById(R.id.et_time_monday_end)).setText("11:00 AM");
        AppSteps.click(classTime.getButton(DialogInterface.BUTTON_POSITIVE));

        AppSteps.click(edit.findViewById(R.id.btn_save_course));

        assertTrue(edit.isFinishing());
        db.open();
        Assignment course = db.getCourse(id);
        ArrayList<Grade2> categories = db.getCategories(id);
        ArrayList<CourseScheduleEvent> times = db.getCourseSchedules(id);
        db.close();
        assertEquals("Chemistry II", course.getName());
        assertEquals("Lab 3", course.getLocation());
        // Categories come back in insertion order: Exams, Labs, then the new Homework.
        assertEquals(3, categories.size());
        assertEquals(50.0, categories.get(0).getScore(), 0.001);
        assertFalse(categories.get(0).isByPoints());
        assertTrue(categories.get(1).isByPoints());
        assertEquals("Homework", categories.get(2).getTitle());
        assertEquals(10.0, categories.get(2).getScore(), 0.001);
        assertEquals(1, times.size());
        // "11:00 AM" is stored as "11:00".
        assertEquals("11:00", times.get(0).getEndTimeMonday());

        // Back on the course screen, its title is the new name.
        courseScreen.pause().stop().restart().start().resume();
        AppSteps.idle();
        // The course screen's title is only refreshed when it comes back to the front, which is
        // why the controller is cycled first.
        assertEquals("Chemistry II", courseScreen.get().getTitle().toString());
    }

    @Test
    public void saveRefusesMissingNameCategoriesAndZeroPointsAndWarnsOnPercents() {
        Activity_AddCourse add = openAddCourse();
        // The pager is static; jumping to the last page first shows that a refused Save moves it
        // back to the page with the problem, page 0 for the name and page 1 for categories.
        Activity_AddCourse.pager.setCurrentItem(3);
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        // With no name, Save is refused with a toast and the pager returns to page 0.
        assertToastAndPage(add, R.string.add_course_title_frag_check_failed, 0);

        type(add, R.id.et_course_name, "Art");
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        // With a name but no categories, Save is refused and the pager returns to page 1.
        assertToastAndPage(add, R.string.please_enter_cat_can_edit_ltr, 1);

        // 50 percent in all: the warning; Cancel keeps the screen open.
        addCategory(add, "Essays", "50");
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        AlertDialog warning = dialog(add, "WarnCatWeightsDiag");
        // The negative button is Cancel on the warning, which keeps the screen open without
        // saving.
        AppSteps.click(warning.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(add.isFinishing());

        // In points mode the category is worth 0 points.
        AppSteps.click(add.findViewById(R.id.rb_category_mode_points));
        // Moves the pager away again so that the return to page 1 can be observed.
        Activity_AddCourse.pager.setCurrentItem(3);
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        // The category was added in percent mode and has 0 points, so points mode refuses it and
        // returns to page 1.
        assertToastAndPage(add, R.string.cannot_zero_points, 1);

        // Back in percent mode, Continue on the warning saves the course, its weight scaled to 100.
        AppSteps.click(add.findViewById(R.id.rb_category_mode_percent));
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        // The positive button is Continue on the warning, which goes ahead with the save.
        AppSteps.click(dialog(add, "WarnCatWeightsDiag").getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(add.isFinishing());
        db.open();
        ArrayList<Grade2> categories = db.getCategories(db.getFirstActiveCourseId());
        db.close();
        // Essays is the only category, so its 50 is scaled to 100: 50 × 100 / 50.
        assertEquals(100.0, categories.get(0).getScore(), 0.001);
    }

    /** Starts the app and taps the main screen's add button. */
    private Activity_AddCourse openAddCourse() {
        // Resets the process state and marks the intro as seen before Activity_Main is built;
        // setup() takes it through create, start and resume.
        AppSteps.freshProcess();
        AppSteps.introSeen();
        main = Robolectric.buildActivity(Activity_Main.class).setup();
        AppSteps.idle();
        AppSteps.click(main.get().findViewById(R.id.fab_add_course));
        // Returns the Activity_AddCourse that the add button started from the main screen.
        return AppSteps.next(main.get(), Activity_AddCourse.class);
    }

    /** A course with the categories Exams (60 %) and Labs (40 %) and a class time on Mondays. */
    private int seedCourse() {
        AppSteps.freshProcess();
        db.open();
        // The current semester supplies the name, title, index and the formatted start and end
        // dates for the course.
        Semester semester = db.getCurrentSemester();
        int id = db.addCourse("Chemistry", semester.getName(), semester.getTitle(), semester.getIndex(), "3",
                null, "Lab 1", false, Utilities.formatDate(semester.getStart()), Utilities.formatDate(semester.getEnd()), false);
        // Weights 60 and 40 with points 600 and 400, both stored as not by points.
        db.insertCategory(id, "Exams", 60, 600, false);
        db.insertCategory(id, "Labs", 40, 400, false);
        // Only the Monday start and end are set; the other days are left null.
        CourseScheduleEvent monday = new CourseScheduleEvent("Chemistry", "", "Lab 1", "09:00", "10:00",
                null, null, null, null, null, null, null, null, null, null, null, null);
        // The event is linked to the semester and the course before it is stored, so
        // getCourseSchedules(id) finds it.
        monday.setSemesterId(semester.getIndex());
        monday.setCourseId(id);
        db.addCourseSchedule(monday);
        db.close();
        return id;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Lets any work posted by the text change run before the next step.
        AppSteps.idle();
    }

    /** Types a category and its weight on the categories page and taps Add. */
    private static void addCategory(Activity activity, String title, String weight) {
        type(activity, R.id.et_category_title, title);
        type(activity, R.id.et_category_weight, weight);
        AppSteps.click(activity.findViewById(R.id.btn_add_category));
    }

    private static void menu(Activity activity, int itemId) {
        // The Robolectric shadow selects the options-menu item as if the user picked it.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(itemId);
        AppSteps.idle();
    }

    /** The dialog of the support DialogFragment shown under {@code tag}. */
    private static AlertDialog dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        // Fails with a NullPointerException if no fragment is shown under the tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void assertToastAndPage(Activity activity, int message, int page) {
        // Only the most recent toast is compared, so an earlier toast with the same text would not
        // be caught.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(page, Activity_AddCourse.pager.getCurrentItem());
    }

    /**
     * Depth-first search in child order that checks the view itself first; returns the first
     * match, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown view under {@code view} reads {@code text}. */
    private static boolean shows(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // entirely.
        if (!view.isShown()) {
            return false;
        }
        // Requires a match of the whole text, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
