/*
 * Robolectric tests of GradeDatabase on a freshly created database, covering the defaults it
 * holds, reopening after the schema version is set back to 11, and course grades built from
 * category weights, extra credit, rounding and points mode. The database is opened before and
 * closed after each test. The helpers add a course to the current semester and a grade whose
 * percent is score × 100 / outOf.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer as the screens call it: defaults and grade arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class GradeDatabaseTest {
    private GradeDatabase db;

    @Before
    public void open() {
        db = new GradeDatabase(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    private int count(String table) {
        // Counts rows still in use, those with isRemoved = 0; the table name is concatenated into
        // the SQL.
        Cursor c = db.getDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE isRemoved = 0", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private int course(String title, boolean pointsMode) {
        return db.addCourse(title, null, null, db.getCurrentSemester().getIndex(), "3", "Dr. Who", "Room 1",
                pointsMode, "2026-01-01", "2026-12-31", false);
    }

    private void grade(int courseId, long categoryId, double score, double outOf) {
        db.insertGrade("g", courseId, (int) categoryId, "c", score, outOf, score * 100 / outOf,
                "1/2/2026", "2026-01-02", "", false);
    }

    @Test
    public void freshDatabaseHoldsItsDefaults() {
        assertEquals(9, count("Categories"));
        assertEquals(4, db.getGpaScales().size());
        assertEquals(4, db.getPercentScales().size());
        assertEquals("1", db.getDefaultScaleId());
        assertEquals(1, count("Careers"));
        assertEquals(1, db.getSemesters().size());
        assertTrue(db.getCurrentSemester().isCurrent());
        assertEquals(0, db.countActiveCourses());
    }

    @Test
    public void upgradeFromVersion11OpensWhenEveryScaleIsRemoved() {
        // Removes every percent scale, drops a column and marks the schema as version 11, so
        // reopening runs the upgrade from 11 with no scale left; it still has to open and default
        // to scale 1.
        db.getDatabase().execSQL("UPDATE Percent_Scales SET isRemoved = 1");
        db.getDatabase().execSQL("ALTER TABLE Courses DROP COLUMN IsIgnoredInCalculations");
        db.getDatabase().setVersion(11);
        db.close();
        db = new GradeDatabase(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.isOpen());
        assertEquals("1", db.getDefaultScaleId());
    }

    @Test
    public void percentCourseGivesPercentLetterAndGpa() {
        int id = course("Math", false);
        long tests = db.insertCategory(id, "Tests", 40, 0, false);
        long homework = db.insertCategory(id, "Homework", 60, 0, false);
        grade(id, tests, 90, 100);
        grade(id, homework, 80, 100);

        // 0.4×90 + 0.6×80 = 84, which maps to a B and a GPA of 3.0.
        assertEquals(84.0, db.getCourseGrade(id), 1e-9);
        CourseGradeHolder holder = db.getCourseGradeHolder(id);
        assertEquals("B", holder.getLetter());
        assertEquals(3.0, holder.getGpa(), 1e-9);

        db.setCourseExtraCredit(id, 2.0);
        // Extra credit adds 2 points, giving 86. A second Tests grade of 81 makes Tests (90 +
        // 81)/2 = 85.5, so 0.4×85.5 + 48 + 2 = 84.2, and rounding gives 84.
        assertEquals(86.0, db.getCourseGrade(id), 1e-9);
        grade(id, tests, 81, 100);
        assertEquals(84.2, db.getCourseGrade(id), 1e-9);
        db.setCourseRounded(id, true);
        assertEquals(84.0, db.getCourseGrade(id), 1e-9);
    }

    @Test
    public void categoryWithoutGradesIsLeftOutOfTheWeights() {
        int id = course("Art", false);
        long tests = db.insertCategory(id, "Tests", 40, 0, false);
        db.insertCategory(id, "Homework", 60, 0, false);
        // With no grades at all the course grade is null; with only Tests graded, Homework's
        // weight is dropped and 75 stands alone.
        assertNull(db.getCourseGrade(id));
        grade(id, tests, 75, 100);
        assertEquals(75.0, db.getCourseGrade(id), 1e-9);
        assertEquals("C", db.getCourseGradeHolder(id).getLetter());
    }

    @Test
    public void pointsCourseAddsExtraCreditToPointsScored() {
        int id = course("Lab", true);
        long labs = db.insertCategory(id, "Labs", 0, 50, true);
        grade(id, labs, 45, 50);
        // 45/50 = 90%; the extra credit is added to the 45 points, so 47/50 = 94%.
        assertEquals(90.0, db.getCourseGrade(id), 1e-9);
        db.setCourseExtraCredit(id, 2.0);
        assertEquals(94.0, db.getCourseGrade(id), 1e-9);
    }
}
