package com.DraviNex.gradetrackerpro;

import android.app.backup.BackupManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.alamkanak.weekview.CourseScheduleEvent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Edits a course on four pages: its information (EditCourseInfoFragment), its categories
 * (EditCourseCategoriesFragment), which categories weigh grades by points (WeightByPointsFragment)
 * and its class times (EditCourseScheduleFragment). Started with the int extra
 * {@code ...Activity_Course.COURSE_ID}; the int extra {@code ...Activity_Course.STRT_EDT_CRSE_PG}
 * names the page to open on. The fields are static so that the pages and the save code share them.
 */
public class Activity_EditCourse extends AppCompatActivity {
    static final String KEY_COURSE_ID = "com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID";
    static final String KEY_START_PAGE = "com.draviNex.gradetrackerpro.Activity_Course.STRT_EDT_CRSE_PG";

    // The pages, as CourseEditPagerAdapter stores them.
    public static EditCourseInfoFragment courseInfoPage;
    public static EditCourseCategoriesFragment categoriesPage;
    public static WeightByPointsFragment weightByPointsPage;
    public static EditCourseScheduleFragment schedulePage;

    public static ViewPager pager;
    static CourseEditPagerAdapter pagerAdapter;

    /** The course's colour; the pages take it as background. */
    public static int courseColor;
    /** False once something was changed and not yet saved. */
    public static boolean changesSaved = true;
    /** True when the course is in points mode; weighting by points can't be changed then. */
    public static boolean inactive;

    static int courseId;
    /** The course as loaded. */
    static Assignment course;

    static GradeDatabase database;
    static Activity_EditCourse instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_edit_course);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.lbl_edit_course);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        instance = this;
        database = new GradeDatabase(this);
        courseId = getIntent().getIntExtra(KEY_COURSE_ID, -1);

        // A new screen loads the course; a recreated one keeps what the user has changed.
        if (savedInstanceState == null || course == null) {
            clearStaticState();
            loadCourse();
        }
        if (course == null) {
            Toast.makeText(this, R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Utilities.setActionBarColor(this, courseColor);
        findViewById(R.id.root_view).setBackgroundColor(courseColor);

        pager = (ViewPager) findViewById(R.id.pager_edit_course);
        pagerAdapter = new CourseEditPagerAdapter(getSupportFragmentManager(), 4);
        // All four pages stay alive, so their static fields stay valid for validateAndSave.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circles);
        indicator.setViewPager(pager);

        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(KEY_START_PAGE, 0));
        }
    }

    /** Reads the course, its categories, class times and colour into the pages' fields. */
    private static void loadCourse() {
        database.open();
        course = database.getCourse(courseId);
        if (course != null) {
            ArrayList<Grade2> categories = database.getCategories(courseId);
            if (categories != null) {
                EditCourseCategoriesFragment.categories = categories;
            }
            EditCourseScheduleFragment.scheduleEvents = database.getCourseSchedules(courseId);
            courseColor = database.getCourseColor(courseId);
        }
        database.close();

        if (course != null) {
            inactive = course.isPointsMode();
            EditCourseCategoriesFragment.pointsMode = inactive;
        }
    }

    /** Resets the static fields of this screen and its pages, so an edit starts from the course. */
    public static void clearStaticState() {
        course = null;
        changesSaved = true;
        inactive = false;

        EditCourseCategoriesFragment.categories = new ArrayList<>();
        EditCourseCategoriesFragment.removedCategories = new ArrayList<>();
        EditCourseCategoriesFragment.pointsMode = false;

        EditCourseScheduleFragment.scheduleEvents = new ArrayList<>();
        EditCourseScheduleFragment.pendingScheduleEvents = new ArrayList<>();

        EditCourseInfoFragment.startDate = null;
        EditCourseInfoFragment.endDate = null;
        EditCourseInfoFragment.lastScheduleInput = "";
    }

    /**
     * Checks the pages like Activity_AddCourse does (name, credit and dates; at least one category;
     * points above zero in points mode), moving to the page to fix. In percent mode, weights that
     * do not add up are warned about first (AddCourseWarningDialog, whose Continue saves).
     */
    public static void validateAndSave(Activity_EditCourse editCourse) {
        if (EditCourseInfoFragment.nameEditText.getText().toString().trim().length() <= 0
                || EditCourseInfoFragment.creditSpinner.getSelectedItemPosition() <= -1
                || !EditCourseInfoFragment.endDate.after(EditCourseInfoFragment.startDate)) {
            Toast.makeText(editCourse, R.string.add_course_title_frag_check_failed, Toast.LENGTH_LONG).show();
            pager.setCurrentItem(0);
            EditCourseInfoFragment.nameEditText.requestFocus();
            return;
        }

        if (EditCourseCategoriesFragment.categories.size() == 0) {
            Toast.makeText(editCourse, R.string.please_enter_cat_can_edit_ltr, Toast.LENGTH_LONG).show();
            pager.setCurrentItem(1);
            return;
        }

        if (EditCourseCategoriesFragment.isPointsMode()) {
            if (EditCourseCategoriesFragment.getTotalPoints() <= 0) {
                Toast.makeText(editCourse, R.string.cannot_zero_points, Toast.LENGTH_LONG).show();
                pager.setCurrentItem(1);
                return;
            }
        } else if (!EditCourseCategoriesFragment.isTotalPercentValid()) {
            new EditCourseScheduleFragment.AddCourseWarningDialog().show(editCourse.getSupportFragmentManager(), "AddCourseWarningDiag");
            return;
        }

        saveCourse();
    }

    /** Writes the course, its categories and its class times, then closes the screen. */
    public static void saveCourse() {
        String name = EditCourseInfoFragment.nameEditText.getText().toString().trim();
        String credit = EditCourseInfoFragment.creditSpinner.getSelectedItem().toString();
        String teacher = EditCourseInfoFragment.teacherEditText.getText().toString().trim();
        if (teacher.length() == 0) {
            teacher = null;
        }
        String room = EditCourseInfoFragment.roomEditText.getText().toString().trim();
        if (room.length() == 0) {
            room = null;
        }
        boolean pointsMode = EditCourseCategoriesFragment.isPointsMode();
        ArrayList<Grade2> categories = EditCourseCategoriesFragment.categories;
        Semester semester = course.semester;
        int semesterId = semester.getIndex();

        // The weights, worked out as Activity_AddCourse.saveCourse does.
        if (pointsMode) {
            double totalPoints = EditCourseCategoriesFragment.getTotalPoints();
            for (Grade2 category : categories) {
                category.setScore(category.getPoints() / totalPoints * 100);
            }
        } else {
            if (!AddCourseCategoriesFragment.isZeroed(categories)) {
                int blanks = 0;
                double total = 0;
                for (Grade2 category : categories) {
                    if (category.getScore() == null) {
                        blanks++;
                    } else {
                        total += category.getScore();
                    }
                }
                for (Grade2 category : categories) {
                    if (blanks == 0) {
                        // scale the weights to a total of 100
                        category.setScore(category.getScore() * 100 / total);
                    } else if (category.getScore() == null) {
                        // the blank ones share what is left of 100
                        category.setScore((100 - total) / blanks);
                    }
                }
            }
            for (Grade2 category : categories) {
                if (category.getScore() == null) {
                    category.setScore(0d);
                }
                category.setPoints((int) Math.round(category.getScore()) * 10);
            }
        }

        database.open();

        database.updateCourse(courseId, name, semester.getName(), semester.getTitle(), semesterId, credit,
                teacher, room, pointsMode, Utilities.formatDate(EditCourseInfoFragment.startDate),
                Utilities.formatDate(EditCourseInfoFragment.endDate), courseColor, course.archived);

        int totalPoints = 0;
        for (Grade2 category : categories) {
            if (category.getGradeId() == null) {
                database.insertCategory(courseId, category.getTitle(), category.getScore(), category.getPoints(), category.isByPoints());
            } else {
                database.updateCategory(category);
                database.updateGradeWeights(category);
            }
            totalPoints += category.getPoints();
        }
        for (Grade2 category : EditCourseCategoriesFragment.removedCategories) {
            database.removeCategory(category);
            database.removeGradesByCategory(category.getId());
            database.removeGradeEventsByCategory(category.getId());
        }
        database.setCourseTotalPoints(courseId, totalPoints);

        for (CourseScheduleEvent event : EditCourseScheduleFragment.scheduleEvents) {
            if (event.getId() > 0) {
                database.updateCourseSchedule(event.getId(), event);
            } else {
                event.setSemesterId(semesterId);
                event.setCourseId(courseId);
                event.setColor(courseColor);
                database.addCourseSchedule(event);
            }
        }
        for (CourseScheduleEvent event : EditCourseScheduleFragment.pendingScheduleEvents) {
            if (event.getId() > 0) {
                database.removeCourseSchedule(event.getId());
            }
        }

        database.close();

        changesSaved = true;
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;

        //tell the backup manager some data has changed
        new BackupManager(instance).dataChanged();

        clearStaticState();
        instance.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Back to the screen this one was opened from.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
