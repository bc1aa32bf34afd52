package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alamkanak.weekview.GradeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/** The data layer as the screens call it: defaults, grade arithmetic, scales, moves and grade events. */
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
    public void percentCourseGivesPercentLetterAndGpa() {
        int id = course("Math", false);
        long tests = db.insertCategory(id, "Tests", 40, 0, false);
        long homework = db.insertCategory(id, "Homework", 60, 0, false);
        grade(id, tests, 90, 100);
        grade(id, homework, 80, 100);

        assertEquals(84.0, db.getCourseGrade(id), 1e-9);
        CourseGradeHolder holder = db.getCourseGradeHolder(id);
        assertEquals("B", holder.getLetter());
        assertEquals(3.0, holder.getValue(), 1e-9);

        db.setCourseExtraCredit(id, 2.0);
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
        assertEquals(90.0, db.getCourseGrade(id), 1e-9);
        db.setCourseExtraCredit(id, 2.0);
        assertEquals(94.0, db.getCourseGrade(id), 1e-9);
    }

    @Test
    public void scalesAreAddedMadeDefaultUpdatedAndRemoved() {
        ArrayList<ScaleItem> items = new ArrayList<>();
        String[] letters = {"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-", "F+", "F", "F-"};
        for (int i = 0; i < 15; i++) {
            items.add(new ScaleItem(letters[i], 4.0 - i * 0.25, 95.0 - i * 5, 100.0 - i * 5));
        }
        int scaleId = db.addScale(items, "Strict");
        assertEquals(5, db.getGpaScales().size());
        int courseId = course("Bio", false);
        db.setDefaultScale(scaleId);
        assertEquals(Integer.toString(scaleId), db.getDefaultScaleId());
        db.setCourseScale(courseId, scaleId);

        items.get(0).setMin(99.0);
        db.updateScale(scaleId, items, "Stricter");
        assertEquals(99.0, db.getPercentScales().get(4).getAPlus(), 1e-9);

        db.removeScale(scaleId);
        assertEquals(4, db.getPercentScales().size());
        assertEquals("1", db.getDefaultScaleId());
        assertEquals(1, db.getCourseScaleId(courseId));
    }

    @Test
    public void coursesMoveToAnotherSemesterWithTheirMeetingsAndEvents() {
        int first = db.getCurrentSemester().getIndex();
        int math = course("Math", false);
        int art = course("Art", false);
        db.insertGradeEvent(first, math, null, null, "Quiz", "", null, "2026-03-01", 0, false);
        int second = db.insertSemester("Fall 2026", "2026-09-01", "2026-12-20");

        db.setCourseSemester(art, second);
        db.moveCourseItemsToSemester(art, second);
        db.setGradeEventSemesterByCourse(art, second);
        assertEquals(1, db.countCoursesInSemester(first));
        assertEquals(1, db.countCoursesInSemester(second));

        db.moveCoursesToSemester(first, second);
        db.moveGradeEventsToSemester(first, second);
        db.setCurrentSemester(second);
        assertEquals(2, db.getCoursesInCurrentSemester().size());
        assertEquals(0, db.countCoursesInSemester(first));
        Cursor c = db.getDatabase().rawQuery("SELECT semesterId FROM GradeEvent", null);
        c.moveToFirst();
        assertEquals(second, c.getInt(0));
        c.close();
    }

    @Test
    public void repeatedGradeEventsAreEditedAndRemovedAsAGroup() {
        int semester = db.getCurrentSemester().getIndex();
        int single = db.insertGradeEvent(semester, null, null, null, "Read", "", null, "2026-03-01", 0, false);
        int group = db.getNextGroupId();
        assertTrue(db.insertRepeatedGradeEvents(semester, null, null, group, "Lab", "", "09:00",
                new GregorianCalendar(2026, 2, 2), 0, true));
        assertEquals(89, db.getGradeEventsByGroup(group).size());

        db.updateGradeEventGroup(group, semester, null, null, "Lab report", "", "10:00", 1, 0);
        ArrayList<GradeEvent> shifted = db.getGradeEventsByGroup(group);
        assertEquals("Lab report", shifted.get(0).a());
        assertEquals("2026-03-03", shifted.get(0).j());

        db.removeGradeEventGroup(group);
        assertEquals(0, db.getGradeEventsByGroup(group) == null ? 0 : db.getGradeEventsByGroup(group).size());
        assertEquals("Read", db.getGradeEventById(single).a());
        db.removeGradeEvent(single);
        assertFalse(count("GradeEvent") > 0);
    }
}
