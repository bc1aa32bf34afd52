package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alamkanak.weekview.GradeEvent;
import com.flurry.android.FlurryAgent;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The launcher. Hosts the main container with its navigation drawer, shows the intro on the first
 * run and starts the first-course tour.
 */
public class Activity_Main extends GradeTrackerBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /** Extra that opens grade scale management instead of the main pager. */
    public static final String KEY_START_IN_GRADE_SCALE_MANAGEMENT = "KEY_START_IN_GRADE_SCALE_MANAGEMENT";

    /**
     * Set by every screen that changes data shown on the Grades tab; the Grades tab reloads on its
     * next start and clears it.
     */
    public static boolean refreshData = false;
    /**
     * True while the first-course tour is still to be shown (pref PREF_HAS_SHOWN_FIRST_COURSE
     * unset); SchedulerFragment clears it when the tour ends.
     */
    public static boolean hasShownFirstCourseTour = false;
    /** True when this activity was created fresh rather than restored from a saved state. */
    public static boolean isFirstCreate = false;
    /** Name of the main preferences file, set in onCreate. */
    public static String prefsFileName;
    /** Set by the intro's "Add first course"; Add Course starts when this activity resumes. */
    public static boolean startAddCourseOnStart = false;
    /** Cleared by the intro once the user has made a choice there. */
    public static boolean restoreFlag = false;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefsFileName = getString(R.string.main_prefs_file);
        isFirstCreate = savedInstanceState == null;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences prefs = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        hasShownFirstCourseTour = !prefs.getBoolean("PREF_HAS_SHOWN_FIRST_COURSE", false);

        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(KEY_START_IN_GRADE_SCALE_MANAGEMENT, false)) {
                openGradeScaleManagement();
            } else {
                goHome();
            }

            // The intro shows until one of its buttons is pressed.
            if (!prefs.getBoolean("PREF_HAS_SHOWN_INTRO_ACTIVITY", false)) {
                startActivity(new Intent(this, Activity_Intro.class));
            }
        }
    }

    /**
     * Reached through Up from Activity_EditCourseGPA's "manage scales" link.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(KEY_START_IN_GRADE_SCALE_MANAGEMENT, false)) {
            openGradeScaleManagement();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The intro asked for Add Course to start as soon as it finished.
        if (startAddCourseOnStart) {
            startAddCourseOnStart = false;
            toAddCourse(null);
            return;
        }

        Fragment current = currentFragment();
        if (current instanceof MainPagerFragment) {
            ((MainPagerFragment) current).refreshTabColor();
            // While the first-course tour is pending, the Grades tab reloads and starts it once
            // a course exists.
            if (hasShownFirstCourseTour) {
                MainPagerFragment.notifyTourStart(this);
            }
        }
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(currentFragment() instanceof MainPagerFragment)) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

    //Navigation drawer
    //****************************************

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);

        switch (item.getItemId()) {
            case R.id.nav_home:
                goHome();
                return true;
            case R.id.nav_tasks:
                showFragment(new TasksFragment());
                return true;
            case R.id.nav_course_management:
                showFragment(new CourseManagementFragment());
                return true;
            case R.id.nav_grade_scales:
                openGradeScaleManagement();
                return true;
            case R.id.nav_grade_calculator:
                showFragment(new GradeCalcFragment());
                return true;
            case R.id.nav_change_semester:
                new ChangeSemesterDialog().show(getSupportFragmentManager(), "nsouth.ChangeSemesterDialogTag");
                return false;
            case R.id.nav_old_credits:
                new OldCreditDialog().show(getSupportFragmentManager(), "nsouth.OldCreditDialogTag");
                return false;
            case R.id.nav_premium_features:
                enablePremium();
                return false;
            case R.id.nav_backup:
                new ManualBackupDialog().show(getSupportFragmentManager(), "nsouth.ManualBackupDialogTag");
                return false;
            case R.id.nav_restore:
                new BackupRestorer(this).startRestore();
                return false;
            case R.id.nav_feedback:
                new FeedbackEmailer(this).sendReport(false);
                return false;
            case R.id.nav_faq:
                startActivity(new Intent(this, Activity_Faq.class));
                return false;
            default:
                return false;
        }
    }

    /**
     * The backup file picked for a restore; the restored data is shown on the Grades tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BackupRestorer.REQUEST_PICK_BACKUP && resultCode == RESULT_OK && data != null
                && new BackupRestorer(this).restore(data.getData())) {
            goHome();
        }
    }

    @Override
    public void goHome() {
        super.goHome();
        navigationView.setCheckedItem(R.id.nav_home);
    }

    private void openGradeScaleManagement() {
        showFragment(new ManageGpaScalesFragment());
        navigationView.setCheckedItem(R.id.nav_grade_scales);
    }

    /**
     * Starts Add Course; also the click of the empty course row and the + button.
     */
    public void toAddCourse(View v) {
        startActivity(new Intent(this, Activity_AddCourse.class));
    }

    /**
     * Opens the premium features dialog, where free premium days are earned.
     */
    public void enablePremium() {
        new PremiumFeaturesDialog().show(getSupportFragmentManager(), TAG_PREMIUM_DIALOG);
    }

    public void showSnackbar(String message) {
        Snackbar.make(findViewById(R.id.main_frag_container), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The Grades tab: the current semester's courses with their grades, the upcoming grade
     * events and the semester and career GPA.
     */
    public static class MainFragment extends Fragment {

        /** Covers the tab during the tour; the list adapters pass taps on to it while it shows. */
        public static View blockingView;

        View rootView;
        TextView semesterNameView;
        TextView semesterGpaView;
        TextView careerGpaView;
        ListView courseListView;
        ListView assignmentListView;
        FloatingActionButton addCourseButton;

        ArrayList<Category> courses = new ArrayList<Category>();
        ArrayList<GradeEvent> events = new ArrayList<GradeEvent>();
        GradeDatabase2 database;

        public MainFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main_grades, container, false);

            semesterNameView = (TextView) rootView.findViewById(R.id.tv_semester_name);
            semesterGpaView = (TextView) rootView.findViewById(R.id.tv_semester_gpa);
            careerGpaView = (TextView) rootView.findViewById(R.id.tv_career_gpa);
            courseListView = (ListView) rootView.findViewById(R.id.lv_courses);
            assignmentListView = (ListView) rootView.findViewById(R.id.lv_upcoming_assignments);
            addCourseButton = (FloatingActionButton) rootView.findViewById(R.id.fab_add_course);

            addCourseButton.setColorNormal(getResources().getColor(R.color.primary));
            addCourseButton.setColorPressed(getResources().getColor(R.color.darkest_blue));
            addCourseButton.setColorRipple(getResources().getColor(R.color.primary_light));
            addCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity_Main) getActivity()).toAddCourse(v);
                }
            });

            // A tap while the tour shows goes to the main pager's tour.
            blockingView = rootView.findViewById(R.id.blocking_view);
            blockingView.setVisibility(View.GONE);
            blockingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainPagerFragment.blockingView != null
                            && MainPagerFragment.blockingView.getVisibility() == View.VISIBLE) {
                        MainPagerFragment.blockingView.performClick();
                    }
                }
            });

            database = new GradeDatabase2(getActivity());
            loadData();

            return rootView;
        }

        /**
         * Reloads when Activity_Main.refreshData is set; other screens call this after they
         * change data.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (!isAdded() || rootView == null) {
                return;
            }
            if (Activity_Main.refreshData) {
                Activity_Main.refreshData = false;
                loadData();
            }
            startTourIfReady();
        }

        /**
         * Reads the current semester's courses, upcoming grade events and GPAs and shows them.
         */
        void loadData() {
            database.open();
            Semester semester = database.getCurrentSemester();
            Category[] courseArray = database.getCourseArrayInCurrentSemester();
            ArrayList<GradeEvent> upcoming = database.getUpcomingGradeEvents(false, 10);
            SemesterGpa semesterGpa = semester == null ? null : database.getSemesterGpa(semester);
            CareerGpa careerGpa = database.getCareerGpa(CareerPrefs.getCareerId(getActivity()), getActivity(), true);
            database.close();

            courses = new ArrayList<Category>();
            if (courseArray != null) {
                Collections.addAll(courses, courseArray);
            }
            events = upcoming;

            semesterNameView.setText(semester == null ? "" : semester.getTitle());
            semesterGpaView.setText(getString(R.string.lbl_semester_gpa) + " "
                    + (semesterGpa == null ? getString(R.string.lbl_not_available) : semesterGpa.getValueString()));
            careerGpaView.setText(getString(R.string.lbl_career_gpa) + " "
                    + (careerGpa == null ? getString(R.string.lbl_not_available) : careerGpa.getValueString()));

            courseListView.setAdapter(new CourseAdapter(getActivity(), courses, getResources(), this));
            assignmentListView.setAdapter(new AssignmentAdapter(getActivity(), events, getResources(), this));
        }

        /**
         * Starts the first-course tour once the first course exists and the tour has not been
         * shown.
         */
        private void startTourIfReady() {
            if (Activity_Main.hasShownFirstCourseTour && !courses.isEmpty()
                    && blockingView.getVisibility() != View.VISIBLE
                    && getParentFragment() instanceof MainPagerFragment) {
                blockingView.setVisibility(View.VISIBLE);
                ((MainPagerFragment) getParentFragment()).initTour();
            }
        }

        /**
         * Opens the course at this row of the course list.
         */
        public void openCourse(int position) {
            Intent intent = new Intent(getActivity(), Activity_Course.class);
            intent.putExtra("com.draviNex.gradetrackerpro.COURSE_ID", courses.get(position).getId());
            startActivity(intent);
        }

        /**
         * Shows the grade event at this row of the upcoming list.
         */
        public void openGradeEvent(int position) {
            ViewGradeEventDialog dialog = new ViewGradeEventDialog();
            // Static field read by the dialog; it must be assigned before show().
            ViewGradeEventDialog.gradeEvent = events.get(position);
            dialog.show(getActivity().getSupportFragmentManager(), "tagForViewGradeEventDialog");
        }
    }
}
