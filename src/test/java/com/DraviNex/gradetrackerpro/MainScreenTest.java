/*
 * Robolectric tests of the main activity, each from a fresh process. They cover leaving the
 * first-run intro, the tour shown after the first course is added, the Grades tab's course list,
 * GPAs and upcoming events, the extra that opens grade scales, and the FAQ reached from the
 * drawer. Tests seed rows through a GradeDatabase they close before starting the activity, and set
 * the shared-preference flags that decide whether the intro or the tour appears. The helpers move
 * activities through their lifecycle with ActivityController, pick up started activities through
 * AppSteps.next, and collect the texts of shown views.
 */
package com.DraviNex.gradetrackerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen's jobs: first-run intro, tour after the first course, Grades tab, FAQ, drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        AppSteps.freshProcess();
    }

    private boolean pref(String key) {
        // Reads a flag from the app's main preferences file; a flag that was never set reads
        // false.
        return app.getSharedPreferences(app.getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    /** The first-course tour has been seen, as its end records. */
    private void tourSeen() {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        app.getSharedPreferences(app.getString(R.string.main_prefs_file), Context.MODE_PRIVATE)
                .edit().putBoolean("PREF_HAS_SHOWN_FIRST_COURSE", true).commit();
    }

    private static String day(int fromToday) {
        // The date fromToday days from now (negative for the past), formatted as yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A course of the semester with one category holding one grade of {@code percent}; its id. */
    private static int gradedCourse(GradeDatabase db, String title, int semesterId, boolean ignored, double percent) {
        // The course runs from 30 days ago to 90 days ahead, so today falls inside it. The single
        // Tests category carries all the weight, so the course grade equals percent, and the grade
        // is dated yesterday.
        int course = db.addCourse(title, null, null, semesterId, "3", "", "", false, day(-30), day(90), ignored);
        int tests = (int) db.insertCategory(course, "Tests", 100, 0, false);
        db.insertGrade("Midterm", course, tests, "Tests", percent, 100, percent, "", day(-1), "", false);
        return course;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views under {@code root}. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<String>();
        // Only views whose isShown is true count, so text under a hidden or gone ancestor is left
        // out; the walk is depth first in child order.
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** First run: the launcher starts the intro; the user swipes to its start page. */
    private static Activity_Intro introStartPage(Activity_Main main) {
        // The tests tap the intro's buttons after moving its pager to page 1.
        Activity_Intro intro = AppSteps.next(main, Activity_Intro.class);
        ((ViewPager) intro.findViewById(R.id.pager_intro)).setCurrentItem(1);
        AppSteps.idle();
        return intro;
    }

    /** Taps an intro button; the intro closes with the app's toast and is not shown again. */
    private void leaveIntro(ActivityController<Activity_Main> main, int button, int toast) {
        Activity_Intro intro = introStartPage(main.get());
        AppSteps.click(intro.findViewById(button));
        assertTrue(intro.isFinishing());
        assertTrue(pref("PREF_HAS_SHOWN_INTRO_ACTIVITY"));
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        // The main activity is paused and resumed, as when the intro above it closes, and pending
        // main-thread work runs before the caller checks what followed.
        main.pause().resume();
        AppSteps.idle();
    }

    @Test
    public void introAddFirstCourseLeadsToAddCourse() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        leaveIntro(main, R.id.btn_add_first_course, R.string.first_enter_course_info);
        // The next activity started after the intro has to be the add-course screen.
        AppSteps.next(main.get(), Activity_AddCourse.class);
    }

    @Test
    public void introNotNowReturnsToMainScreen() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        leaveIntro(main, R.id.tv_not_now, R.string.toast_intro_not_now);
        assertTrue(main.get().currentFragment() instanceof MainPagerFragment);
        // Not now starts no further activity and leaves the pager fragment showing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** The Grades tab's + button: a course with one category is saved; Activity_Main comes back. */
    private static void addCourseThroughUi(ActivityController<Activity_Main> main, String name) {
        // Fills in the name, adds a Tests category of weight 100 on pager page 1, then saves from
        // page 3. The add screen has to finish, and the main activity is walked through stop and
        // restart as when it comes back to the front.
        AppSteps.click(main.get().findViewById(R.id.fab_add_course));
        Activity_AddCourse add = AppSteps.next(main.get(), Activity_AddCourse.class);
        ((EditText) add.findViewById(R.id.et_course_name)).setText(name);
        ViewPager pager = (ViewPager) add.findViewById(R.id.pager_add_course);
        pager.setCurrentItem(1);
        ((EditText) add.findViewById(R.id.et_category_title)).setText("Tests");
        ((EditText) add.findViewById(R.id.et_category_weight)).setText("100");
        AppSteps.click(add.findViewById(R.id.btn_add_category));
        pager.setCurrentItem(3);
        AppSteps.click(add.findViewById(R.id.btn_save_course));
        assertTrue(add.isFinishing());
        main.pause().stop().restart().start().resume();
        AppSteps.idle();
    }

    /** The user taps the tour overlay on top of the window once its step has faded in. */
    private static void tapTour(Activity_Main main) {
        // Lets a second pass so the tour step's fade-in completes. The overlay is then the last
        // child of the decor view, and its class has to come from the tour.guide package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(top.getClass().getName().startsWith("tour.guide."));
        AppSteps.click(top);
    }

    @Test
    public void tourRunsAfterFirstCourse() {
        AppSteps.introSeen();
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        AppSteps.idle();
        addCourseThroughUi(main, "Biology");

        // A blocking view covers the screen during the tour. The first tap moves the pager to page
        // 1, and the flag is set only after the third tap, which shows the drawer hint toast,
        // returns to page 0 and hides the blocking view.
        assertEquals(View.VISIBLE, MainPagerFragment.blockingView.getVisibility());
        tapTour(main.get());
        assertEquals(1, MainPagerFragment.viewPager.getCurrentItem());
        tapTour(main.get());
        assertFalse(pref("PREF_HAS_SHOWN_FIRST_COURSE"));
        tapTour(main.get());

        assertEquals(app.getString(R.string.tour_features_in_nav_drawer), ShadowToast.getTextOfLatestToast());
        assertTrue(pref("PREF_HAS_SHOWN_FIRST_COURSE"));
        assertEquals(0, MainPagerFragment.viewPager.getCurrentItem());
        assertEquals(View.GONE, Activity_Main.MainFragment.blockingView.getVisibility());
    }

    @Test
    public void gradesTabShowsCoursesGpaAndUpcoming() {
        // Seeds Math at 84 with a Final event five days ahead, closes the database, and marks the
        // tour as seen so that no overlay blocks the clicks.
        GradeDatabase db = new GradeDatabase(app).open();
        int semester = db.getCurrentSemester().getIndex();
        int course = gradedCourse(db, "Math", semester, false, 84);
        int tests = db.getCategories(course).get(0).getId();
        db.insertGradeEvent(semester, course, tests, null, "Final", "", null, day(5), 0, false);
        db.close();
        tourSeen();

        Activity_Main main = AppSteps.startMain();
        View root = main.getWindow().getDecorView();
        assertEquals(View.GONE, MainPagerFragment.blockingView.getVisibility());
        View courseRow = ((ListView) main.findViewById(R.id.lv_courses)).getChildAt(0);
        assertEquals("Math", text(courseRow, R.id.title));
        assertEquals("B", text(courseRow, R.id.letterGrade));
        assertEquals("84.00%", text(courseRow, R.id.percentage));
        // 84% maps to a B and 3.0, and with one course both GPAs show 3.000.
        assertEquals(app.getString(R.string.lbl_semester_gpa) + " 3.000", text(root, R.id.tv_semester_gpa));
        assertEquals(app.getString(R.string.lbl_career_gpa) + " 3.000", text(root, R.id.tv_career_gpa));
        View eventRow = ((ListView) main.findViewById(R.id.lv_upcoming_assignments)).getChildAt(0);
        assertEquals("Final", text(eventRow, R.id.title));
        assertEquals("Math", text(eventRow, R.id.course));

        // Tapping the course opens Activity_Course for that id; tapping the event shows the
        // ViewGradeEventDialog under its tag, with the event's name.
        AppSteps.click(courseRow);
        Activity_Course screen = AppSteps.next(main, Activity_Course.class);
        assertEquals(course, screen.courseId);
        assertTrue(shownTexts(screen.getWindow().getDecorView()).contains("Math"));
        AppSteps.click(eventRow);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("tagForViewGradeEventDialog");
        assertTrue(dialog instanceof ViewGradeEventDialog);
        assertTrue(shownTexts(dialog.getDialog().getWindow().getDecorView()).contains("Final"));
    }

    @Test
    public void emptyGradesTabPromptsToAddCourse() {
        Activity_Main main = AppSteps.startMain();
        View root = main.getWindow().getDecorView();
        // With nothing seeded, both GPAs show the not-available label after a space.
        String notAvailable = " " + app.getString(R.string.lbl_not_available);
        assertEquals(app.getString(R.string.lbl_semester_gpa) + notAvailable, text(root, R.id.tv_semester_gpa));
        assertEquals(app.getString(R.string.lbl_career_gpa) + notAvailable, text(root, R.id.tv_career_gpa));
        View eventRow = ((ListView) main.findViewById(R.id.lv_upcoming_assignments)).getChildAt(0);
        // Each empty list shows one prompt row, and tapping the course prompt opens the add-course
        // screen.
        assertEquals(View.VISIBLE, eventRow.findViewById(R.id.tv_no_assignments_prompt).getVisibility());
        View courseRow = ((ListView) main.findViewById(R.id.lv_courses)).getChildAt(0);
        assertEquals(View.VISIBLE, courseRow.findViewById(R.id.tv_no_courses_prompt).getVisibility());

        AppSteps.click(courseRow);
        AppSteps.next(main, Activity_AddCourse.class);
    }

    @Test
    public void gradesTabListsTheSemesterAndCountsGpaCourses() {
        GradeDatabase db = new GradeDatabase(app).open();
        int current = db.getCurrentSemester().getIndex();
        // Math at 84 counts toward the GPA. Art at 50 is marked ignored and has a completed Essay
        // event graded 45/50 = 90%, and History at 95 sits in an older semester.
        gradedCourse(db, "Math", current, false, 84);
        int art = gradedCourse(db, "Art", current, true, 50);
        int artTests = db.getCategories(art).get(0).getId();
        int essay = db.insertGradeEvent(current, art, artTests, null, "Essay", "", null, day(2), 0, false);
        db.completeGradeEvent(essay, db.insertGrade("Essay", art, artTests, "Tests", 45, 50, 90, "", day(0), "", false));
        gradedCourse(db, "History", db.insertSemester("Spring 2020", "2020-01-01", "2020-05-31"), false, 95);
        db.close();
        tourSeen();

        Activity_Main main = AppSteps.startMain();
        ListView courses = (ListView) main.findViewById(R.id.lv_courses);
        // Only the current semester's two courses are listed, and only Art shows the ignore
        // marker.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals(View.GONE, courses.getChildAt(0).findViewById(R.id.ignore_in_calculations).getVisibility());
        assertEquals("Art", text(courses.getChildAt(1), R.id.title));
        assertEquals(View.VISIBLE, courses.getChildAt(1).findViewById(R.id.ignore_in_calculations).getVisibility());
        View root = main.getWindow().getDecorView();
        // The semester GPA leaves out the ignored Art, so it is 3.000 from Math alone. The career
        // GPA adds History: (3.0 + 4.0)/2 = 3.500 at equal credits, which fits History's 95
        // counting as 4.0.
        assertEquals(app.getString(R.string.lbl_semester_gpa) + " 3.000", text(root, R.id.tv_semester_gpa));
        assertEquals(app.getString(R.string.lbl_career_gpa) + " 3.500", text(root, R.id.tv_career_gpa));
        View eventRow = ((ListView) main.findViewById(R.id.lv_upcoming_assignments)).getChildAt(0);
        // The completed event shows the complete label and the grade it was completed with.
        assertEquals(app.getString(R.string.label_event_complete), text(eventRow, R.id.complete));
        assertEquals(app.getString(R.string.grade_w_colon) + "90.00%", text(eventRow, R.id.grade_added));
    }

    @Test
    public void scaleManagementExtraOpensScales() {
        AppSteps.introSeen();
        // The extra opens the scales fragment. Back returns to the pager, and a new intent
        // carrying the extra opens scales again in the same activity.
        Intent scales = new Intent(app, Activity_Main.class)
                .putExtra(Activity_Main.KEY_START_IN_GRADE_SCALE_MANAGEMENT, true);
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class, scales).setup();
        assertTrue(main.get().currentFragment() instanceof ManageGpaScalesFragment);
        main.get().onBackPressed();
        assertTrue(main.get().currentFragment() instanceof MainPagerFragment);
        main.newIntent(scales);
        assertTrue(main.get().currentFragment() instanceof ManageGpaScalesFragment);
    }

    @Test
    public void faqFromDrawerShowsHelp() {
        Activity_Main main = AppSteps.startMain();
        AppSteps.drawer(main, R.id.nav_faq);

        // The FAQ starts as its own activity, and its shown texts include the title and sample
        // questions and answers.
        List<String> texts = shownTexts(AppSteps.next(main, Activity_Faq.class).getWindow().getDecorView());
        assertTrue(texts.contains(app.getString(R.string.title_faq)));
        assertTrue(texts.contains(app.getString(R.string.faq_q_add_course)));
        assertTrue(texts.contains(app.getString(R.string.faq_a_backup)));
    }
}
