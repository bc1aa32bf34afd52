/*
 * Robolectric tests that drive the main activity through its navigation drawer and check each
 * job's effect both on screen and in a GradeDatabase opened on the same application. Each test
 * seeds rows through db before AppSteps.startMain, so the screens read them when they are built.
 * It then clicks drawer items, dialog buttons and list rows through the AppSteps helpers and
 * asserts on toasts, view texts and database queries. The private helpers find dialogs by fragment
 * tag or as the top dialog, find list rows by their text, and run the main looper so that spinner
 * selections and layouts take effect before the next assertion.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alamkanak.weekview.CourseScheduleEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The jobs reached from the navigation drawer: semesters, course management, grade scales, the
 * grade calculator, old credits, premium features, backup and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * Opened before each test and closed after it; tests use it both to seed rows before the
     * activity starts and to check what the screens wrote.
     */
    private GradeDatabase db;

    @Before
    public void open() {
        db = new GradeDatabase(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    // Steps shared by the tests of this class.

    private int course(String title) {
        // Adds a course to whatever semester is current at the time of the call, with credits "3"
        // and dates spanning 2026, and returns the new course's id, which the tests pass to
        // category, grade and event inserts.
        return db.addCourse(title, null, null, db.getCurrentSemester().getIndex(), "3", "Dr. Who", "Room 1",
                false, "2026-01-01", "2026-12-31", false);
    }

    /** Lets the main looper run the next frames too: layout, and with it the spinners' selection events. */
    private static void frames() {
        // Advances the main looper's clock by 100 ms and runs what falls due, so work posted for
        // later frames, such as layout passes and spinner selection callbacks, runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Finds the dialog shown by the DialogFragment added under this tag; the assertion names the
     * tag when the fragment is absent, and the cast expects the fragment to have built an
     * AlertDialog.
     */
    private static AlertDialog dialogOf(Activity_Main main, String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static AlertDialog top() {
        // The most recently shown dialog as AppSteps reports it, used for dialogs opened from
        // other dialogs, which are not looked up by tag here.
        return (AlertDialog) AppSteps.dialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void press(AlertDialog dialog, int which) {
        // Clicks the dialog's button for one of the DialogInterface.BUTTON_* constants through
        // AppSteps, so the button's listeners run as they would on a tap.
        AppSteps.click(dialog.getButton(which));
    }

    /** The shown row of the list that holds this text. */
    private static View row(ListView list, String text) {
        // Runs pending main-thread work first so the list has laid out rows for its latest adapter
        // data; only laid-out children are searched, so a row outside the shown ones is not found
        // and the AssertionError below is raised.
        AppSteps.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * True when the view, or any view nested under it, is a TextView whose whole text equals text;
     * a partial match does not count, and views that are neither TextView nor ViewGroup give
     * false.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String toast() {
        // Text of the latest toast Robolectric recorded, or null when none was shown; older toasts
        // stay recorded until ShadowToast.reset, so tests reset it where an earlier toast could
        // satisfy an assertion.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity_Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }


    @Test
    public void semesterIsAddedMadeCurrentRenamedAndTheOldOneDeleted() {
        // Adding a semester only puts it in the list; selecting its row and pressing the positive
        // button is what makes it current, as the toast and the header title then show.
        Activity_Main main = AppSteps.startMain();
        String first = db.getCurrentSemester().getTitle();
        AppSteps.drawer(main, R.id.nav_change_semester);
        AlertDialog semesters = dialogOf(main, "nsouth.ChangeSemesterDialogTag");
        AppSteps.click(semesters.findViewById(R.id.tv_add_semester));
        AlertDialog add = top();
        type(add, R.id.et_semester_name, "Spring 2027");
        press(add, DialogInterface.BUTTON_POSITIVE);

        ListView list = (ListView) semesters.findViewById(R.id.semester_list_view);
        AppSteps.click(row(list, "Spring 2027"));
        press(semesters, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.changed_to_semester) + "Spring 2027", toast());
        assertEquals("Spring 2027", text(main, R.id.tv_semester_name));

        // The dialog is opened again, so the dialog and its list are looked up afresh rather than
        // reusing the earlier references.
        AppSteps.drawer(main, R.id.nav_change_semester);
        semesters = dialogOf(main, "nsouth.ChangeSemesterDialogTag");
        list = (ListView) semesters.findViewById(R.id.semester_list_view);
        AppSteps.click(row(list, "Spring 2027").findViewById(R.id.tv_edit_semester));
        AlertDialog editor = top();
        type(editor, R.id.et_semester_name, "Spring 2027 honors");
        press(editor, DialogInterface.BUTTON_POSITIVE);
        // The renamed row is the current semester, so the rename shows up as the current
        // semester's title.
        assertEquals("Spring 2027 honors", db.getCurrentSemester().getTitle());

        // The original semester holds no courses in this test, so it can be deleted: edit, delete,
        // then confirm. Afterwards the database and the list that is still shown each hold one
        // semester.
        AppSteps.click(row(list, first).findViewById(R.id.tv_edit_semester));
        AppSteps.click(top().findViewById(R.id.tv_delete_semester));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.toast_semester_deleted), toast());
        assertEquals(1, db.getSemesters().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void semesterNeedsANameAndAnEndAfterItsStartAndGoesOnlyWithoutCourses() {
        // The course in the first semester is what later blocks that semester's deletion; the
        // inserted second semester makes the counts below start at 2.
        course("Math");
        db.insertSemester("Spring 2027", "2027-01-10", "2027-05-20");
        Activity_Main main = AppSteps.startMain();
        String first = db.getCurrentSemester().getTitle();
        AppSteps.drawer(main, R.id.nav_change_semester);
        AlertDialog semesters = dialogOf(main, "nsouth.ChangeSemesterDialogTag");
        AppSteps.click(semesters.findViewById(R.id.tv_add_semester));
        AlertDialog add = top();
        // Saving with the name left empty is refused by a toast.
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a valid semester name", toast());
        type(add, R.id.et_semester_name, "Summer 2027");
        AppSteps.click(add.findViewById(R.id.et_end_date));
        DatePickerDialog end = (DatePickerDialog) AppSteps.dialog();
        // DatePickerDialog months are zero-based, so this picks 1 January 2000 as the end date,
        // which the test expects to fall before the dialog's start date.
        end.updateDate(2000, 0, 1);
        AppSteps.click(end.getButton(DialogInterface.BUTTON_POSITIVE));
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The End Date must be after the Start Date", toast());
        // The refused save leaves the add dialog open and inserts no semester.
        assertTrue(add.isShowing());
        assertEquals(2, db.getSemesters().size());

        ListView list = (ListView) semesters.findViewById(R.id.semester_list_view);
        AppSteps.click(row(list, first).findViewById(R.id.tv_edit_semester));
        AppSteps.click(top().findViewById(R.id.tv_delete_semester));
        // Tapping delete on a semester that still holds Math only shows a toast; no confirmation
        // follows and nothing is removed.
        assertEquals(main.getString(R.string.toast_move_courses_before_delete), toast());
        assertEquals(2, db.getSemesters().size());
    }


    @Test
    public void coursesAreColouredRemovedAndAllMovedToAnotherSemester() {
        // Math gets a grade event in December 2026 so the later move can be checked to carry
        // events along, and Spring 2027 gives the courses a semester to move to.
        int math = course("Math");
        course("Art");
        db.insertGradeEvent(db.getCurrentSemester().getIndex(), math, null, null, "Quiz", "", null, "2026-12-20", 0, false);
        int spring = db.insertSemester("Spring 2027", "2027-01-10", "2027-05-20");
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_course_management);
        ListView list = (ListView) main.findViewById(R.id.course_list_view);

        AppSteps.click(row(list, "Math"));
        AppSteps.click(top().findViewById(R.id.tv_select_color));
        Dialog picker = AppSteps.dialog();
        // The colour picker's custom view holds a container whose children are the swatches; the
        // test expects child 2 to give chartColors[2].
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        AppSteps.click(swatches.getChildAt(2));
        assertEquals(Utilities.chartColors[2], db.getCourseColor(math));
        // The list row's colour tab is checked as well, so the list has to be refreshed with the
        // new colour, not only the database.
        assertEquals(Utilities.chartColors[2],
                ((ColorDrawable) row(list, "Math").findViewById(R.id.color_tab).getBackground()).getColor());

        AppSteps.click(row(list, "Art"));
        // Removing goes through the course's options dialog and then a confirmation, which leaves
        // one course in the list.
        AppSteps.click(top().findViewById(R.id.tv_remove_course));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.toast_goodbye_course), toast());
        assertEquals(1, list.getAdapter().getCount());

        // Moving all courses asks twice, hence the two positive presses. Afterwards Spring 2027 is
        // current and holds the remaining course, the Quiz event has moved with it, and the header
        // shows the new semester.
        AppSteps.click(main.findViewById(R.id.tv_move_all_courses));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.courses_moved), toast());
        assertEquals(spring, (int) db.getCurrentSemester().getIndex());
        assertEquals(1, db.countCoursesInSemester(spring));
        assertEquals("Quiz", db.getGradeEventsForMonth(2026, 12).get(0).getName());
        assertEquals("Spring 2027", text(main, R.id.tv_semester_name));
    }

    /** Opens the course's options and confirms the move; the move dialog is then on top. */
    private static void startMove(Activity_Main main, String course) {
        AppSteps.click(row((ListView) main.findViewById(R.id.course_list_view), course));
        AppSteps.click(top().findViewById(R.id.tv_change_course_semester));
        press(top(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aCourseMovesOnlyToAnotherSemesterAndTakesItsMeetingsAndEvents() {
        // The first semester's index is captured while it is the only semester.
        int first = db.getCurrentSemester().getIndex();
        course("Art"); // Math's id (2) is then not its semester's (1)
        int math = course("Math");
        // A Math meeting in the first semester from 09:00 to 10:00, with the remaining fields left
        // null.
        db.addCourseSchedule(new CourseScheduleEvent(0, first, math, "Math", "", 0, "Room 1", "09:00", "10:00",
                null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        db.insertGradeEvent(first, math, null, null, "Quiz", "", null, "2026-12-20", 0, false);
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_course_management);

        startMove(main, "Math");
        // With only one semester there is nowhere to move to, so a toast is shown and both courses
        // stay.
        assertEquals(main.getString(R.string.no_semesters_to_move_to), toast());
        assertEquals(2, db.countCoursesInSemester(first));

        int spring = db.insertSemester("Spring 2027", "2027-01-10", "2027-05-20");
        startMove(main, "Math");
        // Spring 2027 is the only other semester, so the positive press of the move dialog moves
        // Math there.
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Math moved to Spring 2027", toast());
        assertEquals(1, db.countCoursesInSemester(first));
        // The meeting and the event are no longer found while the first semester is current, and
        // both are found after switching to Spring 2027, so the move carried them and these
        // queries follow the current semester.
        assertTrue(db.getCourseSchedules().isEmpty());
        assertTrue(db.getGradeEventsForMonth(2026, 12).isEmpty());
        db.setCurrentSemester(spring);
        assertEquals(1, db.getCourseSchedules().size());
        assertEquals("Quiz", db.getGradeEventsForMonth(2026, 12).get(0).getName());
    }


    /**
     * Selects the position and then runs the next frames, so the spinner's selection listener has
     * fired before the caller goes on.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        frames();
    }

    private static EditText cell(Activity_Main main, int rowId, int column) {
        // The child at this column index in the row with this id; the scale tests treat child 0 as
        // the row's checkbox and use columns 1 to 3 as EditTexts, and a wrong index fails the
        // cast.
        return (EditText) ((ViewGroup) main.findViewById(rowId)).getChildAt(column);
    }

    @Test
    public void gradeScaleIsCreatedEditedAppliedMadeDefaultAndDeleted() {
        int math = course("Math");
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_grade_scales);
        Spinner scales = (Spinner) main.findViewById(R.id.spinner_existing_scales);
        // Position 0 of this spinner is the hint (the count of 5 asserted in another test is the
        // hint plus four scales), so 1 picks the first stored scale.
        choose(scales, 1);
        AppSteps.click(main.findViewById(R.id.tv_create_new_scale));
        // Typing 94.0 as the A row's lower bound in column 2 fills the A- row's column 3 with the
        // same value, so adjacent rows meet.
        cell(main, R.id.linlay_a, 2).setText("94.0");
        assertEquals("94.0", cell(main, R.id.linlay_am, 3).getText().toString());
        EditText lowest = cell(main, R.id.linlay_f, 2);
        // The lowest row is edited while it has focus, then focus moves to another cell; on losing
        // focus its lower bound goes back to 0.0, whatever was typed.
        lowest.requestFocus();
        lowest.setText("55.0");
        cell(main, R.id.linlay_f, 1).requestFocus();
        assertEquals("0.0", lowest.getText().toString()); // the lowest row starts at 0
        ((EditText) main.findViewById(R.id.et_new_scale)).setText("Strict");
        AppSteps.click(main.findViewById(R.id.btn_gpa_save));
        assertEquals(main.getString(R.string.saved_scale_w_colon) + "Strict", toast());
        // Four percent scales exist by default, so the new one is the fifth entry, at index 4.
        assertEquals(94.0, db.getPercentScales().get(4).getA(), 1e-9);

        // The hint, the four defaults and the new scale put Strict at position 5.
        choose(scales, 5);
        int strict = ((BothScales) scales.getSelectedItem()).getScaleId();
        AppSteps.click(main.findViewById(R.id.tv_edit_scale));
        ((EditText) main.findViewById(R.id.et_edit_scale_name)).setText("Stricter");
        AppSteps.click(main.findViewById(R.id.btn_gpa_save));
        // Saving an edit asks for a confirmation before the new name is stored.
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.updated_scale_w_colon) + "Stricter", toast());

        // scaleOption picks the last entry, which is still this scale; applying it to the semester
        // needs a confirmation and then sets Math's scale id.
        scaleOption(scales, R.id.tv_apply_to_semester);
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(strict, db.getCourseScaleId(math));
        // Making the scale the default takes no confirmation, and the default id is stored as a
        // string.
        scaleOption(scales, R.id.tv_make_default_scale);
        assertEquals(Integer.toString(strict), db.getDefaultScaleId());
        scaleOption(scales, R.id.tv_apply_to_all_career);
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.applied_scale_to_all_w_colon) + "Stricter", toast());

        choose(scales, 5);
        AppSteps.click(main.findViewById(R.id.tv_edit_scale));
        // Delete is reached by a long click on the delete area and then confirmed; afterwards four
        // GPA scales remain, and both Math and the default fall back to scale 1.
        main.findViewById(R.id.tv_edit_scale_delete_area).performLongClick();
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.removed_scale_w_colon) + "Stricter", toast());
        assertEquals(4, db.getGpaScales().size());
        assertEquals(1, db.getCourseScaleId(math));
        assertEquals("1", db.getDefaultScaleId());
    }

    @Test
    public void scalesArePickedAfterTheScreenIsTurnedOrRebuilt() {
        // Starts from a fresh process with the intro marked as seen, and builds the activity
        // directly so the test keeps the controller it needs in order to recreate it.
        AppSteps.freshProcess();
        AppSteps.introSeen();
        ActivityController<Activity_Main> app = Robolectric.buildActivity(Activity_Main.class).setup();
        AppSteps.drawer(app.get(), R.id.nav_grade_scales);
        // Recreating the activity, as on a configuration change, rebuilds the scales screen; the
        // frames let the new spinner settle before a selection is made.
        app.recreate();
        frames();
        Activity_Main main = app.get();
        choose((Spinner) main.findViewById(R.id.spinner_existing_scales), 2);
        // Picking a scale after the recreation still shows its rows, so the rebuilt spinner's
        // listener is attached.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linlay_a).getVisibility());

        // Saving the semester choice rebuilds the screen's views.
        AppSteps.drawer(main, R.id.nav_change_semester);
        press(dialogOf(main, "nsouth.ChangeSemesterDialogTag"), DialogInterface.BUTTON_POSITIVE);
        Spinner scales = (Spinner) main.findViewById(R.id.spinner_existing_scales);
        assertEquals(5, scales.getCount()); // the hint and the four scales
        // After the rebuild, choosing a scale fills the edit-name field with that scale's name, so
        // the rebuilt views are wired to the spinner.
        choose(scales, 1);
        assertEquals(((BothScales) scales.getSelectedItem()).getScaleName(),
                ((EditText) main.findViewById(R.id.et_edit_scale_name)).getText().toString());
    }

    /** Picks the last scale and taps one of its options. */
    private static void scaleOption(Spinner scales, int optionId) {
        // The last entry, which in the calling test is the scale created there.
        choose(scales, scales.getCount() - 1);
        // The options button is looked up under the spinner's parent, so it has to sit in the same
        // view group as the spinner.
        AppSteps.click(((View) scales.getParent()).findViewById(R.id.tv_scale_options));
        AppSteps.click(top().findViewById(optionId));
    }

    @Test
    public void newScaleNeedsANameAndACheckedRow() {
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_grade_scales);
        choose((Spinner) main.findViewById(R.id.spinner_existing_scales), 1);
        AppSteps.click(main.findViewById(R.id.tv_create_new_scale));
        // With no name entered, the save is refused for the name first.
        AppSteps.click(main.findViewById(R.id.btn_gpa_save));
        assertEquals(main.getString(R.string.please_enter_scale_name), toast());

        ((EditText) main.findViewById(R.id.et_new_scale)).setText("Empty");
        // The rows share the A row's parent. Child 0 of each row is taken as its checkbox, and
        // every checked box is clicked off, so no row stays checked.
        ViewGroup table = (ViewGroup) main.findViewById(R.id.linlay_a).getParent();
        for (int i = 0; i < table.getChildCount(); i++) {
            View box = table.getChildAt(i) instanceof ViewGroup ? ((ViewGroup) table.getChildAt(i)).getChildAt(0) : null;
            if (box instanceof CheckBox && ((CheckBox) box).isChecked()) {
                AppSteps.click(box);
            }
        }
        // With a name but no checked row the save is refused again, and no scale is added.
        AppSteps.click(main.findViewById(R.id.btn_gpa_save));
        assertEquals(main.getString(R.string.invalid_please_check_one_row), toast());
        assertEquals(4, db.getGpaScales().size());
    }


    /**
     * Seeds Math with Tests (weight 40, one grade of 90/100) and Homework (weight 60, one grade of
     * 80/100), a current grade of 0.4×90 + 0.6×80 = 84. The rows are seeded before startMain so
     * the calculator reads them when it opens.
     */
    private GradeCalcFragment calculator(int math) {
        long tests = db.insertCategory(math, "Tests", 40, 0, false);
        long homework = db.insertCategory(math, "Homework", 60, 0, false);
        db.insertGrade("Test 1", math, (int) tests, "c", 90, 100, 90, "1/2/2026", "2026-01-02", "", false);
        db.insertGrade("HW 1", math, (int) homework, "c", 80, 100, 80, "1/3/2026", "2026-01-03", "", false);
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_grade_calculator);
        return (GradeCalcFragment) main.currentFragment();
    }

    /**
     * Index of the first item whose toString equals item, skipping null items; the test fails when
     * none matches.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i) != null && item.equals(spinner.getItemAtPosition(i).toString())) {
                return i;
            }
        }
        throw new AssertionError("no item " + item);
    }

    @Test
    public void calculatorGivesTheGradeNeededAndThePredictedCourseGrade() {
        GradeCalcFragment calc = calculator(course("Math"));
        choose(calc.courseSpinner, position(calc.courseSpinner, "Math"));
        choose(calc.categorySpinner, position(calc.categorySpinner, "Tests"));
        calc.targetEdit.setText("90");
        AppSteps.click(calc.calculateButton);
        // 120 fits a new Tests grade averaged with the existing 90: 0.4×(90 + 120)/2 + 0.6×80 = 42
        // + 48 = 90.
        assertEquals("120.00%", calc.targetResultText.getText().toString());

        AppSteps.click(calc.predictRadio);
        calc.predictEdit.setText("100");
        AppSteps.click(calc.calculateButton);
        // Predicting a 100 in Tests gives 0.4×(90 + 100)/2 + 48 = 38 + 48 = 86.
        assertEquals("86.00%", calc.predictResultText.getText().toString());
    }

    @Test
    public void calculatorWithoutACourseWaitsForNumbersThenUsesTheTypedGrade() {
        GradeCalcFragment calc = calculator(course("Math"));
        // The no-course entry makes the calculator work from the typed current grade and weight
        // instead of stored grades.
        choose(calc.courseSpinner, position(calc.courseSpinner, RuntimeEnvironment.getApplication().getString(R.string.no_course)));
        calc.currentGradeEdit.setText("80");
        calc.currentWeightEdit.setText("25");
        calc.targetEdit.setText("8x");
        // A target that does not parse as a number keeps Calculate disabled, and the button turns
        // on once the target is numeric.
        assertFalse(calc.calculateButton.isEnabled());
        calc.targetEdit.setText("85");
        assertTrue(calc.calculateButton.isEnabled());
        AppSteps.click(calc.calculateButton);
        // 100 fits the typed 80 keeping 75% of the weight and the next grade taking the typed 25%:
        // 0.75×80 + 0.25×100 = 60 + 25 = 85.
        assertEquals("100.00%", calc.targetResultText.getText().toString());
    }


    private static String careerGpa(Activity_Main main) {
        return text(main, R.id.tv_career_gpa);
    }

    /**
     * Opens the old-credits dialog from the drawer and saves 30 credits at a GPA of 3.5.
     */
    private static void saveOldCredits(Activity_Main main) {
        AppSteps.drawer(main, R.id.nav_old_credits);
        AlertDialog dialog = dialogOf(main, "nsouth.OldCreditDialogTag");
        type(dialog, R.id.et_old_credit, "30");
        type(dialog, R.id.et_old_gpa, "3.5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void oldCreditsCountInTheCareerGpa() {
        course("Math");
        Activity_Main main = AppSteps.startMain();
        // Math has no grades, so before any old credits are saved the career GPA shows N/A.
        assertEquals(main.getString(R.string.lbl_career_gpa) + " N/A", careerGpa(main));
        saveOldCredits(main);
        assertEquals(30.0, db.getOldCareerCredits(CareerPrefs.getCareerId(main)).getFirst(), 1e-9);
        // With Math still ungraded, the 30 old credits at 3.5 are the only GPA input, which gives
        // 3.500.
        assertEquals(main.getString(R.string.lbl_career_gpa) + " 3.500", careerGpa(main));
    }


    @Test
    public void premiumDialogShowsTheTrialDaysAndRefusesWhatIsNotAvailable() {
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_premium_features);
        AlertDialog premium = dialogOf(main, GradeTrackerBaseActivity.TAG_PREMIUM_DIALOG);
        // The days-left text has to equal what PremiumChecker computes from the same database.
        assertEquals(Integer.toString(PremiumChecker.getDaysLeft(db, false)), textOf(premium, R.id.tv_days_left));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.tv_grade_period_blurb).getVisibility());

        for (int area : new int[] {R.id.take_survey_area, R.id.watch_video_area, R.id.sponsored_app_area, R.id.donate_area}) {
            // Reset before each click so that the assertion sees this area's toast and not the
            // previous one.
            ShadowToast.reset();
            AppSteps.click(premium.findViewById(area));
            assertEquals(main.getString(R.string.toast_offer_not_available), toast());
        }
        type(premium, R.id.et_promo_code, "1234g");
        AppSteps.click(premium.findViewById(R.id.btn_apply_promo_code));
        assertEquals(main.getString(R.string.toast_promo_code_invalid), toast());
        // A refused code leaves premium locked.
        assertFalse(PremiumChecker.isUnlocked(db));
    }

    private static String textOf(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTheTrialOldCreditsAndASecondSemesterAreRefused() {
        // Rewrites the stored code5 value to its parsed value minus 3; from that state the test
        // expects premium-only features to be refused.
        db.setCode5(1, PremiumChecker.formatFwxCode(PremiumChecker.parseFwxCode(db.getCode5()) - 3));
        Activity_Main main = AppSteps.startMain();
        saveOldCredits(main);
        // The refusal appears in a design-library Snackbar, found through the id of its text view.
        TextView snackbar = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.sbar_this_is_pfeature), snackbar.getText().toString());
        // Nothing was saved, so the old-credits lookup returns null.
        assertNull(db.getOldCareerCredits(CareerPrefs.getCareerId(main)));

        AppSteps.drawer(main, R.id.nav_change_semester);
        AppSteps.click(dialogOf(main, "nsouth.ChangeSemesterDialogTag").findViewById(R.id.tv_add_semester));
        AlertDialog add = top();
        type(add, R.id.et_semester_name, "Spring 2027");
        press(add, DialogInterface.BUTTON_POSITIVE);
        // Adding a second semester is refused with an upsell dialog. Its positive button opens the
        // premium dialog, which shows no days left, and the semester count stays at 1.
        AlertDialog upsell = top();
        assertEquals(main.getString(R.string.pf_multi_sem_not_enabled_diag_msg),
                textOf(upsell, android.R.id.message));
        press(upsell, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.none_capitalized),
                textOf(dialogOf(main, GradeTrackerBaseActivity.TAG_PREMIUM_DIALOG), R.id.tv_days_left));
        assertEquals(1, db.getSemesters().size());
    }


    @Test
    public void backupIsWrittenAsCsvAndOfferedByEmail() throws Exception {
        course("Math");
        Activity_Main main = AppSteps.startMain();
        // Storage permission is granted first so that the backup goes straight to writing, unlike
        // in the refusal test below.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTasks are routed to a paused executor, so the backup's background work runs only at
        // runAll, on the test thread. The idle call then runs the main-thread completion that
        // offers the e-mail.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        AppSteps.drawer(main, R.id.nav_backup);
        press(dialogOf(main, "nsouth.ManualBackupDialogTag"), DialogInterface.BUTTON_POSITIVE);
        background.runAll();
        background.shutdown();
        AppSteps.idle();

        // The backup is written under a files subfolder of the app's files directory.
        File backup = new File(main.getFilesDir(), "files/gradeTrackerBackup.grdcsv");
        String csv = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // The CSV holds a quoted Courses section line and Math as a quoted field.
        assertTrue(csv.contains("\"Courses\"\n") && csv.contains(",\"Math\","));
        // The attached stream has to be the FileProvider URI for the same file under the app's
        // provider authority.
        assertEquals(FileProvider.getUriForFile(main, "com.DraviNex.gradetrackerpro.fileprovider", backup),
                emailSent(main).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(main.getString(R.string.toast_email_ready), toast());
    }

    @Test
    public void backupWithoutTheStoragePermissionExplainsAsksAndStopsWhenRefused() {
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_backup);
        press(dialogOf(main, "nsouth.ManualBackupDialogTag"), DialogInterface.BUTTON_POSITIVE);
        // Without the permission an explanation dialog comes first, and its positive button makes
        // the permission request.
        AlertDialog why = top();
        assertEquals(main.getString(R.string.permissions_needed_backup), textOf(why, android.R.id.message));
        press(why, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(GradeTrackerBaseActivity.REQUEST_BACKUP, request.requestCode);
        // Answers the request as if the user refused, by calling the activity's callback directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissions_needed_backup), toast());
        // The refusal shows the explanation again as a toast and writes no backup file.
        assertFalse(new File(main.getFilesDir(), "files/gradeTrackerBackup.grdcsv").exists());
    }


    @Test
    public void feedbackAndContactOpenAnEmailChooserWithTheirSubject() {
        Activity_Main main = AppSteps.startMain();
        String subject = main.getString(R.string.email_subject_feedback);
        AppSteps.drawer(main, R.id.nav_premium_features);
        AppSteps.click(dialogOf(main, GradeTrackerBaseActivity.TAG_PREMIUM_DIALOG).findViewById(R.id.tv_contact_dev));
        // Confirming the contact prompt requests storage permission; the grant is then applied and
        // reported through the callback.
        press(top(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that the null check below shows the granted path raised no toast.
        ShadowToast.reset();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The contact e-mail's subject is the feedback subject, then " - ", then PremiumChecker's
        // short code.
        assertEquals(subject + " - " + PremiumChecker.getShortCode(db), emailSent(main).getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(toast());

        AppSteps.drawer(main, R.id.nav_feedback);
        // The drawer's feedback item sends the bare subject.
        assertEquals(subject, emailSent(main).getStringExtra(Intent.EXTRA_SUBJECT));
        // No device log goes with feedback: writing one (it fails here) would toast.
        assertNull(toast());
    }

    /** The e-mail the app offered through a chooser. */
    private static Intent emailSent(Activity_Main main) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call checks
        // the next start. The chooser has to wrap an ACTION_SEND intent, and that inner intent is
        // returned.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        return email;
    }
}
