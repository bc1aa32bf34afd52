/*
 * Tests restoring a backup through the drawer's restore item and the file picker's answer. The
 * first test saves a course, category and grade, exports a backup, then changes the data and
 * shortens the trial before restoring. It checks that the restore replaces the data rather than
 * merging, that the trial stays expired, and that the main screen's list updates. The second test
 * answers the picker with a plain text file and expects an error toast with the data untouched.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** A backup written by BackupExporter is restored from the drawer and replaces the data. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Triggers the menu item directly without opening the drawer, then returns the chooser the app
     * started for a result, so a test can answer that exact request.
     */
    private static Intent pickBackup(Activity_Main main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_restore, 0);
        AppSteps.idle();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return chooser;
    }

    @Test
    public void restoringABackupBringsBackItsCoursesAndGrades() throws Exception {
        Activity_Main main = AppSteps.startMain();
        GradeDatabase db = new GradeDatabase(main).open();
        // The comma and quotes in the name check that the backup file keeps such text intact on
        // the way back.
        int math = db.addCourse("Math, \"honors\"", null, null, db.getCurrentSemester().getIndex(), "3",
                null, null, false, "2026-01-01", "2026-06-01", false);
        long tests = db.insertCategory(math, "Tests", 100, 0, false);
        db.insertGrade("Midterm", math, (int) tests, "Tests", 88, 100, 88, "3/1/2026", "2026-03-01", "", false);
        db.close();
        // exportDatabase is called directly, so the backup file is written before the next line
        // looks for it.
        new BackupExporter(main).new ExportBackupTask().exportDatabase();
        File backup = new File(new File(main.getFilesDir(), "files"), "gradeTrackerBackup.grdcsv");

        db.open();
        // The trial runs out after the backup was made.
        db.setCode5(1, PremiumChecker.formatFwxCode(PremiumChecker.parseFwxCode(db.getCode5()) - 3));
        // Removing Math and adding Art gives data the restore must replace: afterwards only Math
        // may remain.
        db.removeCourse(math);
        db.addCourse("Art", null, null, db.getCurrentSemester().getIndex(), "3", null, null, false,
                null, null, false);
        db.close();

        // The picker answers with a content uri, such as that of the backup's e-mail attachment.
        Uri picked = FileProvider.getUriForFile(main, "com.DraviNex.gradetrackerpro.fileprovider", backup);
        Intent chooser = pickBackup(main);
        // receiveResult must get the chooser intent that was started, or the activity would not
        // see the result as its request.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        AppSteps.idle();

        assertEquals("Backup restored", ShadowToast.getTextOfLatestToast());
        db.open();
        assertEquals(1, db.getCoursesInCurrentSemester().size());
        assertEquals("Math, \"honors\"", db.getCoursesInCurrentSemester().get(0).getName());
        assertEquals(88.0, db.getCourseGrade(math), 1e-9);
        assertEquals(9 + 1, db.getCategoriesCursor().getCount());
        assertFalse(PremiumChecker.isUnlocked(db));
        assertEquals(PremiumChecker.PFEATURES_STATUS_EXPIRED, PremiumChecker.computeStatus(db));
        db.close();
        // Checks the visible course list too, not only the database, so the screen must reload
        // after a restore.
        ListView courses = (ListView) main.findViewById(R.id.lv_courses);
        assertEquals(1, courses.getAdapter().getCount());
    }

    @Test
    public void aFileThatIsNotABackupLeavesTheDataAsItWas() throws Exception {
        Activity_Main main = AppSteps.startMain();
        File notBackup = new File(main.getFilesDir(), "notes.txt");
        FileWriter writer = new FileWriter(notBackup);
        writer.write("shopping list\nmilk\n");
        writer.close();

        Intent chooser = pickBackup(main);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notBackup)));
        AppSteps.idle();

        assertEquals("Uh oh, the backup could not be restored", ShadowToast.getTextOfLatestToast());
        GradeDatabase db = new GradeDatabase(main).open();
        // A rejected file must leave the starting data as it was: the current semester and the
        // percent scales.
        assertTrue(db.getCurrentSemester().isCurrent());
        assertEquals(4, db.getPercentScales().size());
        db.close();
    }
}
