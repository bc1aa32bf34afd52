package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs reached from the navigation drawer: semesters, course management, grade scales, the
 * grade calculator, old credits, premium features, backup and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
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
        return db.addCourse(title, null, null, db.getCurrentSemester().getIndex(), "3", "Dr. Who", "Room 1",
                false, "2026-01-01", "2026-12-31", false);
    }

    private static void drawer(Activity_Main main, int itemId) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        AppSteps.idle();
    }

    private static AlertDialog dialogOf(Activity_Main main, String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static AlertDialog top() {
        return (AlertDialog) AppSteps.dialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void press(AlertDialog dialog, int which) {
        AppSteps.click(dialog.getButton(which));
    }

    /** The shown row of the list that holds this text. */
    private static View row(ListView list, String text) {
        AppSteps.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (holds(child, text)) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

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
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity_Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // J14

    @Test
    public void semesterIsAddedMadeCurrentRenamedAndTheOldOneDeleted() {
        Activity_Main main = AppSteps.startMain();
        String first = db.getCurrentSemester().getTitle();
        drawer(main, R.id.nav_change_semester);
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

        drawer(main, R.id.nav_change_semester);
        semesters = dialogOf(main, "nsouth.ChangeSemesterDialogTag");
        list = (ListView) semesters.findViewById(R.id.semester_list_view);
        AppSteps.click(row(list, "Spring 2027").findViewById(R.id.tv_edit_semester));
        AlertDialog editor = top();
        type(editor, R.id.et_semester_name, "Spring 2027 honors");
        press(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spring 2027 honors", db.getCurrentSemester().getTitle());

        AppSteps.click(row(list, first).findViewById(R.id.tv_edit_semester));
        AppSteps.click(top().findViewById(R.id.tv_delete_semester));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.toast_semester_deleted), toast());
        assertEquals(1, db.getSemesters().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    // J13

    @Test
    public void coursesAreColouredRemovedAndAllMovedToAnotherSemester() {
        int math = course("Math");
        course("Art");
        int spring = db.insertSemester("Spring 2027", "2027-01-10", "2027-05-20");
        Activity_Main main = AppSteps.startMain();
        drawer(main, R.id.nav_course_management);
        ListView list = (ListView) main.findViewById(R.id.course_list_view);

        AppSteps.click(row(list, "Math"));
        AppSteps.click(top().findViewById(R.id.tv_select_color));
        Dialog picker = AppSteps.dialog();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        AppSteps.click(swatches.getChildAt(2));
        assertEquals(Utilities.chartColors[2], db.getCourseColor(math));

        AppSteps.click(row(list, "Art"));
        AppSteps.click(top().findViewById(R.id.tv_remove_course));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.toast_goodbye_course), toast());
        assertEquals(1, list.getAdapter().getCount());

        AppSteps.click(main.findViewById(R.id.tv_move_all_courses));
        press(top(), DialogInterface.BUTTON_POSITIVE);
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.courses_moved), toast());
        assertEquals(spring, (int) db.getCurrentSemester().getIndex());
        assertEquals(1, db.countCoursesInSemester(spring));
        assertEquals("Spring 2027", text(main, R.id.tv_semester_name));
    }
}
