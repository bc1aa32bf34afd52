/*
 * Robolectric tests of Activity_Course: its category list and header, adding, editing and deleting
 * grades, category and course options, grade-scale choice, the share prompt and input refusals.
 * setUp resets static flags on Activity_Course and Activity_EditCourseGPA, seeds the database with
 * one course, and marks the first-course tour as shown. openCourse must run first, because every
 * helper works through the courseScreen controller it sets. The lifecycle is driven by hand:
 * helpers pause and stop the course screen when another screen opens over it, and restart and
 * resume it once that screen finishes. Rows are tapped with synthesized touch events, and results
 * are read back as lists of shown texts and as database values.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The course screen: grades by category, adding, editing and deleting grades, the
 * category and course options, the course's grade scale and the share prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseScreenTest {
    /**
     * Opened in setUp and closed in tearDown, so it stays open for the whole test.
     */
    private GradeDatabase db;
    private int courseId;
    private int testsId;
    /**
     * Set by openCourse and used by openFromCourse, openFromPanel, backToCourse and the
     * assertions.
     */
    private ActivityController<Activity_Course> courseScreen;

    /**
     * A course "Biology" that was there before (its first-course tour has been shown), with Tests
     * (40%, one grade: Midterm 90/100) and Homework (60%, no grades).
     */
    @Before
    public void setUp() {
        // These statics survive from one test to the next in the same run, so each one is reset to
        // a known value.
        Activity_Course.reloadOnStart = false;
        Activity_Course.restoredFromState = false;
        Activity_Course.introPending = true;
        Activity_Course.pendingCategoryId = -1;
        Activity_Course.pendingPosition = -1;
        Activity_EditCourseGPA.skipSelectionEvent = false;
        Context app = RuntimeEnvironment.getApplication();
        db = new GradeDatabase(app).open();
        // Placed in the current semester so that the course appears on the Grades tab.
        courseId = db.addCourse("Biology", null, null, db.getCurrentSemester().getIndex(), "3", "Dr. Who",
                "Room 1", false, "2026-01-01", "2026-12-31", false);
        // The long id returned for the Tests category is kept as an int for the lookups.
        testsId = (int) db.insertCategory(courseId, "Tests", 40, 0, false);
        db.insertCategory(courseId, "Homework", 60, 0, false);
        // Midterm 90 out of 100, which is 90% for Tests.
        db.insertGrade("Midterm", courseId, testsId, "Tests", 90, 100, 40, "1/2/2026", "2026-01-02", "", false);
        // commit writes synchronously, so the flag is stored before any activity reads it.
        app.getSharedPreferences(app.getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
                .edit().putBoolean("PREF_HAS_SHOWN_FIRST_COURSE", true).commit();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Opens the course from the Grades tab, as the user taps its row. */
    private Activity_Course openCourse() {
        Activity_Main main = AppSteps.startMain();
        ListView courses = (ListView) main.findViewById(R.id.lv_courses);
        AppSteps.click(courses.getChildAt(0));
        // Builds the course screen from the Intent that tapping the row started.
        courseScreen = Robolectric.buildActivity(Activity_Course.class, shadowOf(main).getNextStartedActivity()).setup();
        AppSteps.idle();
        return courseScreen.get();
    }

    /** Opens the course and taps its first category (Tests) open. */
    private RecyclerView openTests() {
        RecyclerView list = (RecyclerView) openCourse().findViewById(R.id.recycler_view);
        // Row 0 is the Tests category; tapping it expands the category.
        tapRow(list, 0);
        return list;
    }

    /** Taps {@code button} on the course screen, which goes to the background under the screen it opens. */
    private <T extends Activity> T openFromCourse(View button, Class<T> type) {
        AppSteps.click(button);
        // Robolectric does not pause the screen underneath on its own, so it is paused and stopped
        // here to match a real launch.
        courseScreen.pause().stop();
        return AppSteps.next(courseScreen.get(), type);
    }

    /** Opens the course's panel with its button and taps {@code buttonId} there. */
    private <T extends Activity> T openFromPanel(int buttonId, Class<T> type) {
        AppSteps.click(courseScreen.get().findViewById(R.id.fab_course));
        pause();
        // Without the pause above, the button inside the panel would be tapped before the panel
        // has opened.
        return openFromCourse(courseScreen.get().findViewById(buttonId), type);
    }

    /** The course screen comes back to the front when the screen over it has closed. */
    private Activity_Course backToCourse(Activity over) {
        // The covering screen must have finished, through its save or cancel, before the course
        // screen comes back.
        assertTrue(over.isFinishing());
        courseScreen.restart().resume();
        AppSteps.idle();
        return courseScreen.get();
    }

    /** The user waits a moment, e.g. for a tapped row to take taps again or a panel to open. */
    private static void pause() {
        // Advances the main looper's clock by 500 ms, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger's tap on the middle of the list's row {@code row}, as the list's item manager sees it. */
    private static void tapRow(RecyclerView list, int row) {
        // The index counts only the rows currently laid out, not adapter positions.
        View item = list.getChildAt(row);
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a tap, not a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppSteps.idle();
    }

    /** Taps "Add grade" in the header row of the open Tests category. */
    private static AlertDialog addGradeDialog(RecyclerView list) {
        // After Tests is expanded, child 1 is the row holding its Add grade and Edit category
        // buttons.
        AppSteps.click(list.getChildAt(1).findViewById(R.id.btn_add_grade));
        return (AlertDialog) AppSteps.dialog();
    }

    /** Types {@code text} into the dialog's field and taps its Save button. */
    private static void typeAndSave(AlertDialog dialog, int fieldId, String text) {
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        AppSteps.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Types {@code text} into the field and taps the button, on an options screen. */
    private static void typeAndTap(Activity screen, int fieldId, String text, int buttonId) {
        ((EditText) screen.findViewById(fieldId)).setText(text);
        AppSteps.click(screen.findViewById(buttonId));
    }

    /** The texts of the shown text views under {@code view}, in screen order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        // Buttons and EditTexts are TextViews, so their texts are collected too, in pre-order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The letter, percent and GPA of the course screen's header. */
    private static List<String> header(Activity course) {
        return Arrays.asList(((TextView) course.findViewById(R.id.letterGradeTextView)).getText().toString(),
                ((TextView) course.findViewById(R.id.percentTextView)).getText().toString(),
                ((TextView) course.findViewById(R.id.gpaGradeTextView)).getText().toString());
    }

    @Test
    public void courseScreenShowsGradesByCategory() {
        Activity_Course course = openCourse();
        RecyclerView list = (RecyclerView) course.findViewById(R.id.recycler_view);

        assertEquals("Biology", course.getTitle().toString());
        // Homework has no grades, so the course percent equals Tests' 90%, which maps to A- and
        // 3.670 on the default scale.
        assertEquals(Arrays.asList("A-", "90.00%", "3.670"), header(course));
        // Each collapsed category row gives five texts: title, empty extra-credit text, weight,
        // grade count and percent.
        assertEquals(Arrays.asList("Tests", "", "40.00%", "1", "90.00%", "Homework", "", "60.00%", "0", "N/A"), texts(list));
        tapRow(list, 0);
        // Expanding adds the two buttons, then Midterm's title, score, slash, total and percent.
        assertEquals(Arrays.asList("Tests", "", "40.00%", "1", "90.00%", "Add grade", "Edit category",
                "Midterm", "90", "/", "100", "90.00%", "Homework", "", "60.00%", "0", "N/A"), texts(list));
    }

    @Test
    public void addGradeSavesRowAndUpdatesCategoryAndCourse() {
        RecyclerView list = openTests();
        AlertDialog dialog = addGradeDialog(list);
        // The suggested title is the category name followed by the next grade number.
        assertEquals("Tests 2", ((EditText) dialog.findViewById(R.id.grade_title)).getText().toString());
        typeAndSave(dialog, R.id.percentage_et, "80");

        assertEquals("Grade added: Tests 2", ShadowToast.getTextOfLatestToast());
        List<Grade> grades = db.getGradesByCategory(testsId);
        assertEquals(2, grades.size());
        assertEquals("Tests 2", grades.get(1).getTitle());
        assertEquals("80.00%", grades.get(1).getPercentText());
        // The Tests average becomes (90 + 80) / 2 = 85%.
        assertEquals(Arrays.asList("Tests", "", "40.00%", "2", "85.00%"), texts(list).subList(0, 5));
        // Offset 12 is five header texts, plus two buttons, plus five Midterm texts.
        assertEquals(Arrays.asList("Tests 2", "80", "/", "100", "80.00%"), texts(list).subList(12, 17));
        // 85% maps to B and 3.000.
        assertEquals(Arrays.asList("B", "85.00%", "3.000"), header(courseScreen.get()));
    }

    @Test
    public void editThenDeleteGrade() {
        RecyclerView list = openTests();
        // Row 2 is Midterm: row 0 is Tests and row 1 holds the buttons.
        tapRow(list, 2);
        AlertDialog dialog = (AlertDialog) AppSteps.dialog();
        assertEquals("Midterm", ((EditText) dialog.findViewById(R.id.grade_title)).getText().toString());
        typeAndSave(dialog, R.id.percentage_et, "70");

        assertEquals("Saved: Midterm", ShadowToast.getTextOfLatestToast());
        assertEquals("70.00%", db.getGradesByCategory(testsId).get(0).getPercentText());
        assertEquals(Arrays.asList("Midterm", "70", "/", "100", "70.00%"), texts(list).subList(7, 12));
        // With Midterm at 70%, the course becomes C- with a GPA of 1.670.
        assertEquals(Arrays.asList("C-", "70.00%", "1.670"), header(courseScreen.get()));

        pause();
        tapRow(list, 2);
        // A long press on the delete area opens the confirmation dialog.
        AppSteps.dialog().findViewById(R.id.edit_grade_delete_area).performLongClick();
        AppSteps.idle();
        AlertDialog confirm = (AlertDialog) AppSteps.dialog();
        assertEquals(Arrays.asList("Delete grade", "Delete this grade?"), texts(confirm.getWindow().getDecorView()).subList(0, 2));
        AppSteps.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(0, db.countActiveGrades(testsId));
        assertEquals(Arrays.asList("Tests", "", "40.00%", "0", "N/A", "Add grade", "Edit category", "Homework"),
                texts(list).subList(0, 8));
        // With no grades left, the letter is empty and the percent and GPA show N/A.
        assertEquals(Arrays.asList("", "N/A", "N/A"), header(courseScreen.get()));
    }

    @Test
    public void gradeAddedAfterTheScreenTurnsStaysInItsCourse() {
        addGradeDialog(openTests());
        // After the screen is recreated, the add-grade fragment is found in the new activity under
        // its tag.
        Activity_Course course = AppSteps.turn(courseScreen);
        DialogFragment add = (DialogFragment) course.getSupportFragmentManager().findFragmentByTag("nsouth.addGradeDialogTag");
        typeAndSave((AlertDialog) add.getDialog(), R.id.percentage_et, "80");

        // The second Tests grade must belong to this course, not to another one or to none.
        assertEquals(courseId, db.getGrade(db.getGradesByCategory(testsId).get(1).getId()).getCourseId());
    }

    @Test
    public void categoryExtraCreditAndWeightByPoints() {
        RecyclerView list = openTests();
        Activity_Category_Options options = openFromCourse(list.getChildAt(1).findViewById(R.id.btn_edit_cat),
                Activity_Category_Options.class);
        AppSteps.click(options.findViewById(R.id.img_more_info_weight_by_points));
        // The info button shows a dialog titled More Info, which is closed before going on.
        assertEquals("More Info", texts(AppSteps.dialog().getWindow().getDecorView()).get(0));
        AppSteps.dialog().dismiss();
        ((EditText) options.findViewById(R.id.et_ec_entry)).setText("5");
        // The preview is Midterm's 90% plus 5 points of extra credit, which is 95%.
        assertEquals("95.00%", ((TextView) options.findViewById(R.id.tv_ec_cat_grade_preview)).getText().toString());
        AppSteps.click(options.findViewById(R.id.cb_cat_is_weight_by_points));
        AppSteps.click(options.findViewById(R.id.btn_cat_options_save));

        assertEquals(5.0, db.getCategoryWithExtraCredit(testsId).getExtraCredit(), 1e-9);
        assertTrue(db.isCategoryByPoints(testsId));
        Activity_Course course = backToCourse(options);
        assertEquals(Arrays.asList("Tests", "EC: +5.00%", "40.00%", "1", "95.00%"),
                texts(course.findViewById(R.id.recycler_view)).subList(0, 5));
        // Tests is the only graded category, so the course is 95%, which maps to A and 4.000.
        assertEquals(Arrays.asList("A", "95.00%", "4.000"), header(course));
    }

    @Test
    public void courseExtraCreditAndRounding() {
        openCourse();
        Activity_Course_Options options = openFromPanel(R.id.btn_ec_rounding, Activity_Course_Options.class);
        ((EditText) options.findViewById(R.id.et_ec_entry)).setText("2.5");
        // The preview is 90% + 2.5 = 92.5%.
        assertEquals("92.50%", ((TextView) options.findViewById(R.id.tv_ec_course_grade_preview)).getText().toString());
        AppSteps.click(options.findViewById(R.id.cb_round_course));
        AppSteps.click(options.findViewById(R.id.btn_course_options_save));

        assertEquals(2.5, db.getCourseExtraCredit(courseId), 1e-9);
        assertTrue(db.isCourseRounded(courseId));
        Activity_Course course = backToCourse(options);
        // With rounding on, 92.5% is shown as 93.00%, which stays an A at 4.000.
        assertEquals(Arrays.asList("A", "93.00%", "4.000"), header(course));
        assertEquals("Extra credit: +2.50%", ((TextView) course.findViewById(R.id.tv_course_ec)).getText().toString());
        assertTrue(course.findViewById(R.id.tv_rounded_blurb).isShown());
    }

    @Test
    public void pickCourseGradeScale() {
        openCourse();
        Activity_EditCourseGPA scales = openFromPanel(R.id.btn_edit_scale, Activity_EditCourseGPA.class);
        Spinner spinner = (Spinner) scales.findViewById(R.id.spinner_existing_scales);
        assertEquals("4-Point (Default)", spinner.getSelectedItem().toString());
        // Position 0 is refused at save with the toast checked next.
        spinner.setSelection(0);
        AppSteps.click(scales.findViewById(R.id.btn_gpa_save));
        assertEquals(scales.getString(R.string.toast_select_valid_grade_scale), ShadowToast.getTextOfLatestToast());
        spinner.setSelection(3);
        // Lets the selection handler fill the scale's table before its texts are read.
        AppSteps.idle();
        BothScales honors = (BothScales) spinner.getSelectedItem();
        assertEquals("Honors (Default)", honors.getScaleName());
        // The Honors table shows A- worth 4.17 for the range 90.0 to 93.0.
        assertTrue(texts(scales.getWindow().getDecorView()).containsAll(Arrays.asList("A-", "4.17", "90.0", "93.0")));
        AppSteps.click(scales.findViewById(R.id.btn_gpa_save));

        assertEquals("Grade scale applied: Honors (Default)", ShadowToast.getTextOfLatestToast());
        assertEquals((int) honors.getScaleId(), db.getCourseScaleId(courseId));
        Activity_Course course = backToCourse(scales);
        // The same 90% now maps to 4.170 under the Honors scale.
        assertEquals(Arrays.asList("A-", "90.00%", "4.170"), header(course));
        assertEquals("Honors (Default)", ((TextView) course.findViewById(R.id.tv_grade_scale)).getText().toString());
    }

    @Test
    public void sharePromptAtTenthGradeOnce() {
        // Eight quizzes plus Midterm make nine grades, so the added grade is the tenth.
        for (int i = 2; i <= 9; i++) {
            db.insertGrade("Quiz " + i, courseId, testsId, "Tests", 8, 10, 40, "1/2/2026", "2026-01-02", "", false);
        }
        RecyclerView list = openTests();
        typeAndSave(addGradeDialog(list), R.id.percentage_et, "80");

        Activity_Course course = courseScreen.get();
        // The share prompt's fragment exists under this tag while the prompt is shown.
        assertNotNull(course.getSupportFragmentManager().findFragmentByTag("shareFragYes"));
        AlertDialog prompt = (AlertDialog) AppSteps.dialog();
        assertEquals(Arrays.asList("Share the app", "Enjoying the app? Share it with friends or rate it on Google Play!"),
                texts(prompt.getWindow().getDecorView()).subList(0, 2));
        AppSteps.click(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Dismissing the prompt with the negative button removes its fragment.
        assertNull(course.getSupportFragmentManager().findFragmentByTag("shareFragYes"));

        // Back to nine grades, then the tenth once more: no second prompt.
        db.removeGrade(db.getGradesByCategory(testsId).get(9).getId());
        pause();
        typeAndSave(addGradeDialog(list), R.id.percentage_et, "85");
        // Called without an argument, this counts active grades across all categories, ten here.
        assertEquals(10, db.countActiveGrades());
        // Reaching ten grades a second time shows no prompt.
        assertNull(course.getSupportFragmentManager().findFragmentByTag("shareFragYes"));
    }

    @Test
    public void gradeDialogsRefuseEmptyTitleOrScoreAndNonNumbers() {
        RecyclerView list = openTests();
        AlertDialog add = addGradeDialog(list);
        // An empty score is refused with the same message as an empty title.
        typeAndSave(add, R.id.percentage_et, "");
        assertEquals("Please enter a valid title and score", ShadowToast.getTextOfLatestToast());
        // Resets the toasts so the next assertion cannot match the earlier one.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.percentage_et)).setText("80");
        typeAndSave(add, R.id.grade_title, "");
        assertEquals("Please enter a valid title and score", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.grade_title)).setText("Quiz");
        // Text that is not a number gives a different message, and the dialog stays open.
        typeAndSave(add, R.id.percentage_et, "eighty");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        AppSteps.click(add.getButton(AlertDialog.BUTTON_NEGATIVE));

        tapRow(list, 2);
        AlertDialog edit = (AlertDialog) AppSteps.dialog();
        ShadowToast.reset();
        // The edit dialog refuses an empty title as well, and the stored grade keeps its title.
        typeAndSave(edit, R.id.grade_title, "");
        assertEquals("Please enter a valid title and score", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals(1, db.countActiveGrades(testsId));
        assertEquals("Midterm", db.getGradesByCategory(testsId).get(0).getTitle());
    }

    @Test
    public void optionScreensRefuseInvalidExtraCredit() {
        RecyclerView list = openTests();
        Activity_Category_Options categoryOptions = openFromCourse(list.getChildAt(1).findViewById(R.id.btn_edit_cat),
                Activity_Category_Options.class);
        typeAndTap(categoryOptions, R.id.et_ec_entry, "five", R.id.btn_cat_options_save);
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertFalse(categoryOptions.isFinishing());
        assertEquals(0.0, db.getCategoryWithExtraCredit(testsId).getExtraCredit(), 1e-9);
        // Cancel finishes the options screen, and the course screen is resumed so its panel can be
        // used next.
        AppSteps.click(categoryOptions.findViewById(R.id.btn_cat_options_cancel));
        backToCourse(categoryOptions);

        Activity_Course_Options courseOptions = openFromPanel(R.id.btn_ec_rounding, Activity_Course_Options.class);
        ShadowToast.reset();
        // A comma as the decimal separator is refused as not a valid number, and no extra credit
        // is stored.
        typeAndTap(courseOptions, R.id.et_ec_entry, "2,5", R.id.btn_course_options_save);
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertFalse(courseOptions.isFinishing());
        assertEquals(0.0, db.getCourseExtraCredit(courseId), 1e-9);
    }
}
