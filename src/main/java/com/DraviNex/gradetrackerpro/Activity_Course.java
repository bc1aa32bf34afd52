/*
 * Shows one course and lets the user work with its grades. The activity reads the course id from
 * its launch intent or saved state and hosts a retained CourseListFragment. For users who are not
 * premium and have at least one active grade, it also sets up a Pollfish survey whose reward adds
 * days to a counter. The fragment loads the course and its categories, with their grades, from
 * GradeDatabase2 and fills a header with the course grade, percent and letter. It also drives an
 * expandable RecyclerView of categories and their grades. Grade dialogs call back into addGrade,
 * updateGradeAt and removeGradeAt, which re-read one category's text and refresh the header. The
 * public static flags reloadOnStart, pendingCategoryId and pendingPosition are consumed in the
 * fragment's onStart. A nested dialog offers sharing or rating at grade-count milestones and
 * records the answer in shared preferences.
 */
package com.DraviNex.gradetrackerpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melnykov.fab.FloatingActionButton;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity shell for the course screen: it owns the toolbar, transition animations, analytics
 * session and survey setup. It also fills the static fields that the nested static classes read,
 * because those classes have no reference to an activity instance of their own.
 */
public class Activity_Course extends AppCompatActivity{

    private Toolbar toolbar;
    /**
     * Both values use -1 for "nothing pending". pendingPosition is set when category options are
     * opened. In onStart, when pendingCategoryId is above zero, the text of the category at
     * pendingPosition is refreshed and both values go back to -1.
     */
    public static int pendingCategoryId = -1, pendingPosition = -1;


    GradeDatabase2 database;
    /**
     * restoredFromState is set when the activity is rebuilt from saved state and is cleared again
     * in the fragment's onCreateView. When reloadOnStart is true, the fragment's next onStart
     * re-reads the course and refreshes every part of the screen, then sets it back to false.
     */
    public static boolean restoredFromState, reloadOnStart;
    /**
     * Holds the most recently created activity. SharePromptDialog's button callbacks use it to
     * reach the package manager, preferences and string resources.
     */
    static Context appContext;
    /**
     * Comes from the intent extra, which defaults to 0 when it is absent. The fragment raises any
     * value below 1 to 1.
     */
    public int courseId;

    private static PackageManager packageManager;
    /**
     * Used by openAppStore to build both store URIs from this app's own package name.
     */
    private static String packageName;

    /**
     * Static, so the first-time intro check in showFirstTimeBlurb runs at most once per process.
     * After that, the saved preference decides.
     */
    public static boolean introPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the user is not premium. initPollfish then returns early when
        // there are no active grades yet.
        if (!PremiumChecker.isPremium(database)) {
            initPollfish();
        }
    }

    // Shows surveys to the user to gain more free days
    private void initPollfish(){
        // Opens the database only if it is not already open, and closes it right after counting.
        // Later callers therefore always open it again themselves.
        try{
            if (!database.isOpen()){
                database.open();
            }
            int activeGrades = database.countActiveGrades();
            database.close();

            // A user with no active grades is never offered a survey.
            if (activeGrades < 1){
                return;
            }

            // Sets up a non-custom-mode survey indicator in the bottom-right corner with padding
            // 20. Its layout is the window's decor view, so the indicator overlays the whole
            // screen. Every listener logs a Flurry event; only the completion listener changes any
            // state.
            PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                    .customMode(false)
                    .releaseMode(Utilities.alwaysTrue)
                    .indicatorPosition(Position.BOTTOM_RIGHT)
                    .indicatorPadding(20)
                    .userLayout((ViewGroup) getWindow().getDecorView())
                    .pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                        @Override
                        public void onPollfishSurveyReceived(boolean b, int i) {
                            FlurryAgent.logEvent("Pollfish_Survey_Received");
                        }
                    })
                    .pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                        @Override
                        public void onPollfishSurveyNotAvailable() {
                            FlurryAgent.logEvent("Pollfish_Survey_Not_Available");
                        }
                    })
                    .pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {
                        @Override
                        public void onPollfishSurveyCompleted(boolean quizSurvey, int rewardValue) {
                            FlurryAgent.logEvent("Pollfish_Survey_Completed");
                            // The reward value is converted to a day count by
                            // PremiumChecker.scaleByTwo, and that count is added to the premium
                            // counter in the database.
                            int days = PremiumChecker.scaleByTwo(rewardValue);
                            // The callback can run at a later time, so a database is created if
                            // the field holds none.
                            if (database == null) database = new GradeDatabase2(Activity_Course.this);
                            PremiumChecker.addToCounter(database, days);

                            // The toast text is the "days earned" resource string followed
                            // directly by the day count.
                            StringBuilder toastText = new StringBuilder();
                            toastText.append(getResources().getString(R.string.days_earned_w_colon));
                            try{
                                String daysString = Integer.toString(days);
                                toastText.append(daysString);
                            }catch (Exception e){

                            }
                            Toast.makeText(Activity_Course.this, toastText, Toast.LENGTH_SHORT).show();
                            try {
                                // The stored counter changed, so Android's backup service is told
                                // that the app data changed. Any failure is only logged.
                                BackupManager backup = new BackupManager(Activity_Course.this);
                                backup.dataChanged();
                            }catch (Exception e) {
                                Log.e("pollFishComplete", e.getMessage());
                            }
                        }
                    })
                    .pollfishUserNotEligibleListener(new PollfishUserNotEligibleListener() {
                        @Override
                        public void onUserNotEligible() {
                            FlurryAgent.logEvent("Pollfish_Survey_Not_Eligible");
                        }
                    })
                    .pollfishOpenedListener(new PollfishOpenedListener() {
                        @Override
                        public void onPollfishOpened() {
                            FlurryAgent.logEvent("Pollfish_Survey_Opened");
                        }
                    });

            // Any exception thrown while building or starting the survey is reported to Flurry
            // instead of breaking onResume.
            PollFish.initWith(this, paramsBuilder.build());
        } catch (Exception e){
            FlurryAgent.onError("Pollfish init ErrorCrs", "Something went wrong when initializing pollfish", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in from the right. onBackPressed and onNavigateUp play the reverse
        // pair when leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_course);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // getSupportActionBar can return null. The resulting NullPointerException is ignored,
            // so the screen simply has no up arrow.
            try{
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }catch (NullPointerException e) {

            }
        }

        // These static fields must be set before any SharePromptDialog button is pressed, because
        // the dialog reads them instead of its own context.
        database = new GradeDatabase2(this);
        packageManager = getPackageManager();
        packageName = getPackageName();
        appContext = this;

        // On first creation the fragment is added under a fixed tag. On recreation the fragment
        // manager restores the retained fragment itself, so only the course id is read back and
        // the restored flag is raised.
        if (savedInstanceState == null){

            Intent intent = getIntent();
            // With no intent there is no course to show, so the activity backs out before creating
            // a fragment.
            if (intent == null){
                onBackPressed();
                return;
            }else {
                // A missing extra yields 0. The fragment later turns 0 into course id 1.
                courseId = intent.getIntExtra("com.draviNex.gradetrackerpro.COURSE_ID", 0);
                CourseListFragment frag = new CourseListFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.course_activity_frame, frag, "nsouth.activity_course_fragment_tag").commit();
            }
        }else{
            courseId = savedInstanceState.getInt("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID");
            restoredFromState = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start opens a Flurry session and a timed event. onStop ends that same event name
        // and then the session.
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("On_Course_Activity", true);
    }

    @Override
    protected void onStop() {
        FlurryAgent.endTimedEvent("On_Course_Activity");
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow triggers up navigation with the closing animation, and the settings item
        // opens Activity_Faq. Both cases still fall through to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home){
            onNavigateUp();
        }
        else if (id == R.id.settings_menu_item) {
            Intent intent = new Intent(this, Activity_Faq.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key that onCreate reads when savedInstanceState is not null.
        outState.putInt("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onNavigateUp() {
        // Delegates to the support library's up navigation, then plays the same slide-out
        // animation as onBackPressed.
        boolean result = super.onSupportNavigateUp();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return result;
    }

    /**
     * Retained fragment that shows one course. Every database access is bracketed by open and
     * close around a few queries, so the methods here never assume the database is already open.
     * The views are rebuilt with each onCreateView, while the fields such as categories and
     * courseId outlive the activity.
     */
    public static class CourseListFragment extends Fragment {
        Activity activity;
        /**
         * Static so SharePromptDialog can write to the same preferences. The dialog reopens them
         * through appContext whenever this field is null.
         */
        static SharedPreferences prefs;
        public static String prefsFileName;

        FloatingActionButton fab;
        View blueDivider;
        RelativeLayout editCourseArea;
        CourseListFragment fragment;

        int headerTextColor, courseId;

        /**
         * True from the end of onCreateView until onStop. onStart reloads categories and rebuilds
         * the adapters only while it is false, so a freshly created view is not loaded twice.
         */
        private boolean viewCreated = false;
        GradeDatabase2 database;
        Assignment course;
        ListView listView;
        View rootView;
        AddGradeDialog addGradeDialog;
        CourseGradeHolder courseGradeHolder;

        TextView gpaText, percentText, letterGradeText, extraCreditText, roundedBlurbText, instructorText, locationText,
                gradeScaleText, creditText, pointsEarnedText, pointsPossibleText, totalPointsText, pointsModeFractionText,
                ignoredText, firstTimeBlurb, categoryPointsLabel;
        TableLayout pointsModeTable;
        RelativeLayout editCourseTouchArea, editScaleTouchArea, ecRoundingTouchArea;
        LinearLayout fabArea;
        Button editCourseButton, editScaleButton, ecRoundingButton;

        /**
         * One Grade2 per category; setComponents attaches each category's grades. loadCategories
         * replaces this reference with a new list, and CategoryDataProvider is built from it.
         */
        public ArrayList<Grade2> categories = new ArrayList<>();

        private RecyclerView mRecyclerView;
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView.Adapter mCategoryGradeAdapter, mWrappedAdapter;
        private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
        public CategoryDataProvider categoryDataProvider;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With a retained instance, this object and its data survive activity recreation.
            // onCreateView still runs again and must rebind every view field.
            setRetainInstance(true);
            prefsFileName = getString(R.string.main_prefs_file);
            prefs = getActivity().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            viewCreated = false;
        }

        public void prepareAddGradeDialog(){
            AddGradeDialog dialog = addGradeDialog;
        }


        /**
         * The order below matters. The course has to be loaded before anything reads it, and
         * bindViews has to run before applyCourseColor, setButtonListeners and bindCourseInfo,
         * which use the fields it sets. loadCategories fills the list that onViewCreated then
         * hands to the adapter.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_course, container, false);
            database = new GradeDatabase2(getActivity());
            activity = getActivity();
            fragment = this;

            // The fragment's own saved id takes priority; otherwise the id comes from the hosting
            // activity. For example, a launch without the extra gives 0 here, and the check below
            // turns it into 1.
            if (savedInstanceState != null) {
                courseId = savedInstanceState.getInt("com.draviNex.gradetrackerpro.CourseActivityFragment.COURSE_ID");
            }else {
                courseId = ((Activity_Course) getActivity()).courseId;
            }
            if (courseId < 1) {
                courseId = 1;
            }

            prepareAddGradeDialog();

            fab = (FloatingActionButton) rootView.findViewById(R.id.fab_course);
            blueDivider = rootView.findViewById(R.id.blue_divider);
            editCourseArea = (RelativeLayout) rootView.findViewById(R.id.edit_course_area);
            firstTimeBlurb = (TextView)rootView.findViewById(R.id.tv_first_time_blurb);

            // Clears the activity's static flag now that the fragment view has been rebuilt.
            if (restoredFromState){
                restoredFromState = false;
            }
            extraCreditText =(TextView) rootView.findViewById(R.id.tv_course_ec);
            roundedBlurbText = (TextView) rootView.findViewById(R.id.tv_rounded_blurb);
            pointsModeFractionText = (TextView)rootView.findViewById(R.id.avg_points_mode_fraction);
            ignoredText = (TextView) rootView.findViewById(R.id.ignore_in_calculations);

            // Loaded once here. onStart loads it again only when reloadOnStart is set.
            database.open();
            course = database.getCourse(courseId);
            database.close();

            bindViews();
            applyCourseColor();
            setButtonListeners();
            bindCategoryHeader();
            bindCourseInfo();
            loadCategories();

            getResources();
            updateExtraCreditText();
            updateRoundingText();
            // The dialogs keep a static target. It is filled only when empty, so an existing
            // target is not replaced by this fragment.
            if (EditGradeDialog.targetFragment == null){
                EditGradeDialog.targetFragment = this;
            }
            if (AddGradeDialog.targetFragment == null){
                AddGradeDialog.targetFragment = this;
            }
            viewCreated = true;
            return rootView;
        }

        /**
         * The method applies the color to the action bar, divider, edit area and floating button.
         * On API 21 and later it removes the action bar's own elevation and gives the fab area,
         * the edit area and the divider 8dp each, so they appear as one raised strip; the fab
         * itself is set flat. A failure to color the action bar is ignored.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void applyCourseColor(){
            // A course color of -1 means no color is chosen, so blue
            // is used. When the course is not unlocked, the locked color replaces any course
            // color.
            int color = course.color;
            if (color == -1) {
                color = Utilities.Colors.blue;
            }
            if (!PremiumChecker.isUnlocked(database)) color = PremiumChecker.lockedColor;
            try {
                Utilities.setActionBarColor((AppCompatActivity)getActivity(), color);
            } catch (Exception e) {
            }
            blueDivider.setBackgroundColor(color);
            editCourseArea.setBackgroundColor(color);

            fab.setColorNormal(color);
            fab.setColorPressed(color);
            fab.setColorRipple(color);

            int dpElevation = 8;
            int pxElevation = Utilities.dpToPx(dpElevation, getActivity());
            if (isLollipopOrLater()) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setElevation(0);
                fabArea.setElevation(pxElevation);
                editCourseArea.setElevation(pxElevation);
                blueDivider.setElevation(pxElevation);
                fab.setElevation(0);

            }
        }

        /**
         * The expandable item manager is built from any state saved in onSaveInstanceState, so
         * groups that were expanded stay expanded after recreation. The steps run in this order:
         * data provider, adapter, wrapped adapter, listeners, RecyclerView setup, and finally
         * attaching the manager.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            mLayoutManager = new LinearLayoutManager(getActivity());

            Parcelable expandableItemState = null;
            if (savedInstanceState != null) {
                expandableItemState = savedInstanceState.getParcelable("RecyclerViewExpandableItemManager");
            }

            mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(expandableItemState);

            // adapter
            try {categoryDataProvider= new CategoryDataProvider(categories);
            } catch (RuntimeException e){
                Utilities.logError("createnewExpCatGrDP", e);
                Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }

            // Whether the course uses points is fixed when the adapter is created. A later change
            // to that mode reaches the list only through rebuildAdapters.
            mCategoryGradeAdapter = new ExpandableGradeAdapter(getActivity(), categoryDataProvider, course.isPointsMode());
            // The RecyclerView gets the wrapper, and the listener setters below cast the inner
            // adapter. That is why they have to run after it exists.
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mCategoryGradeAdapter);
            setGradeClickListener();
            setAddGradeListener();
            setCategoryClickListener();
            com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();
            // Durations in milliseconds: moves take 150, changes 200 and removals 40.
            animator.setMoveDuration(150);
            animator.setChangeDuration(200);
            animator.setRemoveDuration(40);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
            mRecyclerView.setItemAnimator(animator);
            mRecyclerView.setHasFixedSize(false);

            animator.getMoveDuration();

            isLollipopOrLater();

            // Attached only after the wrapped adapter is installed on the RecyclerView.
            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);
        }

        /**
         * Tears everything down in the same order as onDestroyView, then builds the list again
         * from the current categories, starting with no saved expansion state. getView must be
         * non-null, so this works only while the fragment has a view.
         */
        public void rebuildAdapters(){
            if (mRecyclerViewExpandableItemManager != null) {
                mRecyclerViewExpandableItemManager.release();
                mRecyclerViewExpandableItemManager = null;
            }

            if (mRecyclerView != null) {
                mRecyclerView.setItemAnimator(null);
                mRecyclerView.setAdapter(null);
                mRecyclerView = null;
            }

            if (mWrappedAdapter != null) {
                // Releases every adapter in the wrapper chain before a new one is created.
                com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(mWrappedAdapter);
                mWrappedAdapter = null;
            }
            mCategoryGradeAdapter = null;
            mLayoutManager = null;

            // RE BUILD
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            mLayoutManager = new LinearLayoutManager(getActivity());

            Parcelable expandableItemState = null;

            mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(expandableItemState);

            // adapter
            try{
                // Same failure handling as in onViewCreated: log, toast, finish the activity, and
                // return before any adapter is made.
                categoryDataProvider= new CategoryDataProvider(categories);
            }catch (RuntimeException e){
                Utilities.logError("refreshNewDtProv", e);
                Toast.makeText(getActivity(), R.string.uhoh_something_went_wrong, Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }
            //create adapter
            mCategoryGradeAdapter = new ExpandableGradeAdapter(getActivity(), categoryDataProvider, course.isPointsMode());
            mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mCategoryGradeAdapter);
            setGradeClickListener();
            setAddGradeListener();
            setCategoryClickListener();
            com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();
            // These timings differ from onViewCreated: moves take 200 ms and changes 100 ms, and
            // removals keep the animator's default.
            animator.setMoveDuration(200);
            animator.setChangeDuration(100);

            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
            mRecyclerView.setItemAnimator(animator);
            mRecyclerView.setHasFixedSize(false);

            isLollipopOrLater();

            mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        }

        /**
         * Scales by the physical horizontal density xdpi divided by DENSITY_DEFAULT (160), then
         * rounds. For example, with an xdpi of 320 the factor is 2, so 10dp becomes 20 px.
         */
        public int dpToPx(int dp)
        {
            float desiredDp = dp;
            Resources r = getActivity().getResources();
            float px = desiredDp * (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
            return Math.round(px);
        }
        private void setButtonListeners() {
            // The fab gets 26dp of padding on top and 10dp on the other sides.
            final int dp10 = dpToPx(10);
            final int dp26 = dpToPx(26);
            fab.setPadding(dp10, dp26, dp10, dp10);
            // Tapping the fab toggles the edit area with an animation. The icon shows what the
            // next tap will do: expand_less while the area is open, expand_more while it is
            // closed.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_more);
                        Utilities.collapse(editCourseArea);
                    }else{
                        fab.setImageResource(R.drawable.ic_expand_less);
                        Utilities.expand(editCourseArea);
                    }
                }
            });

            // On the edit area itself, only an upward slide is handled, and it collapses the area.
            editCourseArea.setOnTouchListener(new GestureNavigator(getActivity()) {
                @Override
                public void onSlideUp() {
                    if (editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_more);
                        Utilities.collapse(editCourseArea);
                    }
                }
            });

            // The divider and the fab area below both respond to vertical slides: up collapses the
            // edit area and down expands it. Each action checks the current visibility first, so
            // repeating a gesture does nothing.
            blueDivider.setOnTouchListener(new GestureNavigator(getActivity()) {
                @Override
                public void onSlideUp() {
                    if (editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_more);
                        Utilities.collapse(editCourseArea);
                    }
                }

                @Override
                public void onSlideDown() {
                    if (!editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_less);
                        Utilities.expand(editCourseArea);
                    }
                }
            });

            fabArea.setOnTouchListener(new GestureNavigator(getActivity()) {
                @Override
                public void onSlideUp() {
                    if (editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_more);
                        Utilities.collapse(editCourseArea);
                    }
                }

                @Override
                public void onSlideDown() {
                    if (!editCourseArea.isShown()) {
                        fab.setImageResource(R.drawable.ic_expand_less);
                        Utilities.expand(editCourseArea);
                    }
                }
            });

            // Passes the course id under the activity's key and resets Activity_EditCourse's
            // static state before opening it.
            editCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editCourseIntent = new Intent(getActivity(), Activity_EditCourse.class);
                    editCourseIntent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                    Activity_EditCourse.clearStaticState();
                    startActivity(editCourseIntent);
                }
            });

            editScaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), Activity_EditCourseGPA.class);
                    i.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                    startActivity(i);
                }
            });

            ecRoundingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), Activity_Course_Options.class);
                    i.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                    startActivity(i);
                }
            });

            // Each touch row mirrors its button's pressed state so the whole row highlights, and
            // it opens the target screen on ACTION_UP. Returning true for every event keeps the
            // later events of the gesture coming to this row.
            editCourseTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                        editCourseButton.setPressed(true);
                    }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        v.setPressed(false);
                        editCourseButton.setPressed(false);
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        v.setPressed(false);
                        editCourseButton.setPressed(false);
                        Intent editCourseIntent = new Intent(getActivity(), Activity_EditCourse.class);
                        editCourseIntent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                        startActivity(editCourseIntent);
                    }
                    return true;
                }
            });

            editScaleTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                        editScaleButton.setPressed(true);
                    }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        v.setPressed(false);
                        editScaleButton.setPressed(false);
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        v.setPressed(false);
                        editScaleButton.setPressed(false);
                        Intent editScaleIntent = new Intent(getActivity(), Activity_EditCourseGPA.class);
                        editScaleIntent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                        startActivity(editScaleIntent);
                    }
                    return true;
                }
            });

            ecRoundingTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                        ecRoundingButton.setPressed(true);
                    }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        v.setPressed(false);
                        ecRoundingButton.setPressed(false);
                    }else if (event.getAction() == MotionEvent.ACTION_UP){
                        v.setPressed(false);
                        ecRoundingButton.setPressed(false);
                        Intent ecRoundingIntent = new Intent(getActivity(), Activity_Course_Options.class);
                        ecRoundingIntent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                        startActivity(ecRoundingIntent);
                    }
                    return true;
                }
            });
        }

        /**
         * Hides the area right away, without the collapse animation, and resets the fab icon.
         * onStop uses it so the screen comes back collapsed.
         */
        private void collapseEditArea() {
            if (editCourseArea.isShown()) {
                fab.setImageResource(R.drawable.ic_expand_more);
                editCourseArea.setVisibility(View.GONE);
            }
        }

        /**
         * Only looks up views in rootView and stores them. Every caller that touches these fields
         * depends on this having run first in onCreateView.
         */
        private void bindViews() {
            editCourseTouchArea = (RelativeLayout)rootView.findViewById(R.id.area_edit_course);
            editScaleTouchArea = (RelativeLayout)rootView.findViewById(R.id.area_edit_scale);
            ecRoundingTouchArea = (RelativeLayout)rootView.findViewById(R.id.area_course_ec_rounding);
            fabArea = (LinearLayout)rootView.findViewById(R.id.linlay_fab_area);
            editCourseButton = (Button) rootView.findViewById(R.id.btn_edit_course);
            editScaleButton = (Button) rootView.findViewById(R.id.btn_edit_scale);
            ecRoundingButton = (Button)rootView.findViewById(R.id.btn_ec_rounding);
            instructorText = (TextView) rootView.findViewById(R.id.tv_instructor);
            locationText = (TextView) rootView.findViewById(R.id.tv_location);
            gradeScaleText = (TextView) rootView.findViewById(R.id.tv_grade_scale);
            creditText = (TextView) rootView.findViewById(R.id.tv_credit);
            categoryPointsLabel = (TextView) rootView.findViewById(R.id.tv_cats_points_or_percentages);
            pointsModeTable = (TableLayout)rootView.findViewById(R.id.table_points_mode_course_info);
            pointsEarnedText = (TextView)rootView.findViewById(R.id.tv_course_points_earned);
            pointsPossibleText = (TextView)rootView.findViewById(R.id.tv_course_points_possible);
            totalPointsText = (TextView)rootView.findViewById(R.id.tv_course_total_points);
        }

        /**
         * Opens category options with the category id and course id. It stores the tapped group
         * position in the static pendingPosition so onStart can refresh that row afterwards.
         */
        public void setCategoryClickListener(){
            ((ExpandableGradeAdapter) mCategoryGradeAdapter).setEditCategoryListener(new ExpandableGradeAdapter.OnEditCategoryListener() {
                @Override
                public void onEditCategory(int groupPosition, Grade2 category) {
                    int catId = category.getGradeId();

                    Intent i = new Intent(getActivity(), Activity_Category_Options.class);
                    i.putExtra("com.nsouthproducitons.gradetrackerpro.activity_category_options.cat_from_activity_key", catId);
                    i.putExtra("com.nsouthproducitons.gradetrackerpro.activity_category_options.course_from_activity_key", courseId);
                    pendingPosition = groupPosition;
                    startActivity(i);
                }
            });
        }

        /**
         * The tapped view is disabled for 300 ms to block double taps. When it is re-enabled, the
         * first-time blurb is hidden too. The dialog gets the course, semester, category and group
         * position, and this fragment as its target, so that its result can reach addGrade. If the
         * fragment manager's state is already saved, show throws IllegalStateException, which is
         * caught and printed.
         */
        public void setAddGradeListener() {
            ((ExpandableGradeAdapter)mCategoryGradeAdapter).setAddGradeListener(new ExpandableGradeAdapter.OnAddGradeListener() {
                @Override
                public void onAddGrade(final View v, int groupPosition, Grade2 category) {
                    v.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                            firstTimeBlurb.setVisibility(View.GONE);
                        }
                    }, 300);


                    AddGradeDialog dialog = new AddGradeDialog();
                    // selectedDate is static, so it is cleared before each new dialog to stop a
                    // previous pick carrying over.
                    AddGradeDialog.selectedDate = null;
                    dialog.courseName = course.getName();
                    dialog.setCategoryId(courseId);
                    dialog.setGrade(category);
                    dialog.setCurCatId(category.getGradeId().intValue());
                    dialog.semesterName = course.getSemesterTitle();
                    dialog.setGroupPos(groupPosition);
                    dialog.setTargetFragment(fragment);
                    try {
                        dialog.show(getActivity().getSupportFragmentManager(), "nsouth.addGradeDialogTag");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The tapped card turns gray (#eeeeee) and is disabled for 300 ms, then turns white and is
         * enabled again. If the fragment has detached by then, getResources throws
         * IllegalStateException. That is logged, and the card is still re-enabled. Returning true
         * reports the click as handled.
         */
        public void setGradeClickListener(){
            ((ExpandableGradeAdapter)mCategoryGradeAdapter).setGradeItemClickListener(new ExpandableGradeAdapter.OnGradeItemClickListener() {

                @Override
                public boolean onGradeItemClick(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
                    final CardView card = (CardView)holder.itemView;
                    card.setCardBackgroundColor(Color.parseColor("#eeeeee"));
                    card.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                card.setCardBackgroundColor(getResources().getColor(R.color.white));
                            }catch (IllegalStateException e){
                                Utilities.logError("childGrdTapped", e);
                            }
                            card.setEnabled(true);
                        }
                    }, 300L);
                    // The tapped positions are resolved through the data provider to get the
                    // category and the grade. The grade id is passed through EditGradeDialog's
                    // static setter, and the other values through the dialog instance.
                    CategoryDataProvider.CategoryGroupItem groupItem = (CategoryDataProvider.CategoryGroupItem)categoryDataProvider.getGroupItem(groupPosition);
                    CategoryDataProvider.GradeChildItem childItem = (CategoryDataProvider.GradeChildItem)categoryDataProvider.getChildItem(groupPosition, childPosition);
                    Grade2 category = groupItem.getCategory();
                    Grade grade = childItem.getGrade();
                    EditGradeDialog dialog = new EditGradeDialog();
                    EditGradeDialog.setGradeId(grade.getId());
                    dialog.courseName = course.getName();
                    dialog.semesterName = course.getSemesterTitle();
                    dialog.categoryName = category.getTitle();

                    dialog.setGroupPos(groupPosition);
                    dialog.setChildPos(childPosition);
                    dialog.setTargetFragment(fragment);
                    dialog.setGrade(grade);
                    try{
                        dialog.show(getActivity().getSupportFragmentManager(), "nsouth.editGradeDialogTag");
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        /**
         * Called with the category's group position and the new grade. If the adapter is gone
         * because the view was torn down, it shows a toast, tries a rebuild and returns; any error
         * in that path is swallowed.
         */
        public void addGrade(int groupPos, Grade newGrade){
            if (mCategoryGradeAdapter == null){
                try{
                    Toast.makeText(getActivity(), getActivity().getString(R.string.something_wrong_refreshing_course_screen), Toast.LENGTH_LONG).show();
                    rebuildAdapters();
                }catch (Exception e){

                }
                return;
            }
            // The provider gets the grade first. The category's text is then read from the
            // database, which therefore must already contain the grade. Both the inner and the
            // wrapped adapter are notified, then the header is refreshed, and finally the share
            // prompt is checked with the new total.
            categoryDataProvider.addGrade(groupPos, newGrade);
            database.open();
            CategoryDataProvider.CategoryGroupItem category = (CategoryDataProvider.CategoryGroupItem) categoryDataProvider.getGroupItem(groupPos);
            String categoryTotalStr = database.getCategoryPercentText(category.getCategory().getGradeId().intValue());
            database.close();
            categoryDataProvider.setCategoryText(groupPos, categoryTotalStr);
            mCategoryGradeAdapter.notifyDataSetChanged();
            mWrappedAdapter.notifyDataSetChanged();
            refreshHeader();
            maybeShowSharePrompt();
        }

        /**
         * Same refresh sequence as addGrade, but it replaces the grade at the given group and
         * child. Any exception is logged and a toast is shown, using the activity if it is still
         * attached and otherwise the context.
         */
        public void updateGradeAt(int groupPosition, int childPosition, Grade newGrade) {
            try {
                // to update the screen now
                categoryDataProvider.updateGrade(groupPosition, childPosition, newGrade);
                database.open();
                CategoryDataProvider.CategoryGroupItem category = (CategoryDataProvider.CategoryGroupItem) categoryDataProvider.getGroupItem(groupPosition);
                String categoryTotalStr = database.getCategoryPercentText(category.getCategory().getGradeId().intValue());
                database.close();
                categoryDataProvider.setCategoryText(groupPosition, categoryTotalStr);
                mCategoryGradeAdapter.notifyDataSetChanged();
                mWrappedAdapter.notifyDataSetChanged();
                refreshHeader();

            } catch (Exception e) {
                Utilities.logError("notifyGradeUpdated", e);
                if (getActivity() != null){
                    Toast.makeText(getActivity(), R.string.uhoh_updating_list_try_reloading_screen, Toast.LENGTH_LONG).show();
                }else if (getContext() != null){
                    Toast.makeText(getContext(), R.string.uhoh_updating_list_try_reloading_screen, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Recomputes the category text before removing the child from the provider. Both position
         * arguments are passed straight to removeChildItem.
         */
        public void removeGradeAt(int toGroupPos, int prevGroupPos){
            // to update the screen now
            database.open();
            CategoryDataProvider.CategoryGroupItem category = (CategoryDataProvider.CategoryGroupItem) categoryDataProvider.getGroupItem(toGroupPos);
            String categoryTotalStr = database.getCategoryPercentText(category.getCategory().getGradeId().intValue());
            database.close();
            categoryDataProvider.setCategoryText(toGroupPos, categoryTotalStr);
            categoryDataProvider.removeChildItem(toGroupPos, prevGroupPos);
            mCategoryGradeAdapter.notifyDataSetChanged();
            mWrappedAdapter.notifyDataSetChanged();
            refreshHeader();
        }

        /**
         * Null or empty instructor and location show "N/A". A grade scale title is looked up only
         * for scale ids above zero, so for example id 0 shows "N/A". Credit is shown with
         * Double.toString, so 3 credits appears as "3.0".
         */
        public void bindCourseInfo() {
            // Get Data
            String inst = course.getInstructor();
            if (inst == null || inst.length() == 0) inst = "N/A";

            String loc = course.getLocation();
            if (loc == null || loc.length() == 0) loc = "N/A";

            String scale = "";

            // The database stays open across the whole method, because the points-mode branch
            // below queries it again. It is closed once at the end.
            database.open();
            int scaleId = database.getCourseScaleId(course.getIndex());
            if (scaleId > 0){
                scale = database.getGpaScaleTitle(scaleId);
            }
            if (scale == null || scale.length() == 0) scale = "N/A";
            String creditDisplay = Double.toString(course.getCredit());
            boolean pointsMode = course.isPointsMode();
            String unitLabel = course.getUnitLabel(getActivity());

            // Apply Data
            instructorText.setText(inst);
            locationText.setText(loc);
            gradeScaleText.setText(scale);
            creditText.setText(creditDisplay);
            categoryPointsLabel.setText(unitLabel);
            // The points table is shown when course.isPointsMode() is true.
            if (pointsMode){
                pointsModeTable.setVisibility(View.VISIBLE);
                String pointsEarned = database.formatCourseScore(courseId, true);
                String pointsPossible = database.formatCourseTotalOutOf(courseId);
                String totalPoints = database.getCourseTotalPoints(courseId);

                pointsEarnedText.setText(pointsEarned);
                pointsPossibleText.setText(pointsPossible);
                totalPointsText.setText(totalPoints);
            }else{
                pointsModeTable.setVisibility(View.GONE);
            }

            database.close();
        }

        /**
         * Reads the extra credit and the points-mode flag in one open and close. Zero or no extra
         * credit hides the label with INVISIBLE, which keeps its space in the layout.
         */
        public void updateExtraCreditText(){
            Double currentEC = 0d;
            database.open();
            Double newCurrentEC = database.getCourseExtraCredit(courseId);
            boolean pointsMode = database.isCoursePointsMode(courseId);
            database.close();

            // The null check comes first because the next comparison unboxes the Double and would
            // throw on null.
            if (newCurrentEC == null){
                extraCreditText.setVisibility(View.INVISIBLE);
            }
            else if (newCurrentEC == 0){
                extraCreditText.setVisibility(View.INVISIBLE);
            }else{
                String ecBlurb = getResources().getString(R.string.cat_ec_blurb);
                // Points mode uses one decimal, a space and the points abbreviation; percent mode
                // uses two decimals and "%". For example, 1.5 shows as "1.5 " plus the unit, or as
                // "1.50%". String.format uses the default locale, so the decimal mark can be a
                // comma.
                if (pointsMode){ // points mode
                    String units = getActivity().getString(R.string.points_abbreviation);
                    extraCreditText.setText(ecBlurb +  String.format("%.1f ", newCurrentEC) + units);
                }else{
                    extraCreditText.setText(ecBlurb +  String.format("%.2f", newCurrentEC) + "%");
                }
                extraCreditText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the rounding note only for rounded courses. GONE gives its space back to the
         * layout.
         */
        public void updateRoundingText(){
            database.open();
            boolean isCourseRounded = database.isCourseRounded(courseId);
            database.close();

            if (isCourseRounded){
                roundedBlurbText.setVisibility(View.VISIBLE);
            }
            else{
                roundedBlurbText.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces categories with a fresh list from the database. For each category it then sets
         * the percent text and attaches that category's grades. On a RuntimeException it logs and
         * shows a toast; the close call is skipped in that case.
         */
        public void loadCategories() {
            try {
                database.open();
                // if categories were previously loaded, clear them to avoid duplicates
                if (categories != null) {
                    categories.clear();
                }
                categories = database.getCategories(courseId);

                for (int i = 0; i < categories.size(); i++) {
                    int catId = categories.get(i).getGradeId();
                    categories.get(i).setPercentageText(database.getCategoryPercentText(categories.get(i).getGradeId().intValue()));
                    categories.get(i).setComponents(database.getGradesByCategory(catId));
                }

                database.close();
            }catch (RuntimeException e){
                Log.e("setListData", e.getMessage());
                Toast.makeText(getActivity(), R.string.toast_something_did_not_refresh, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * This returns true on API 21 and later. The calls on their own in onViewCreated and
         * rebuildAdapters discard the result.
         */
        private boolean isLollipopOrLater() {
            int sdk = android.os.Build.VERSION.SDK_INT;
            if(sdk < android.os.Build.VERSION_CODES.LOLLIPOP){
                return false;
            }
            return true;
        }

        /**
         * Refreshes the grade header, then sets the four column titles of the category table from
         * string resources.
         */
        public void bindCategoryHeader(){
            refreshHeader();

            LinearLayout catheader = (LinearLayout) rootView.findViewById(R.id.linLayCatheader);

            TextView categoryColumn = (TextView) catheader.findViewById(R.id.category_column);
            TextView weightColumn = (TextView) catheader.findViewById(R.id.weight_column);
            TextView gradeCountColumn = (TextView) catheader.findViewById(R.id.gradecount_column);
            TextView percentageColumn = (TextView) catheader.findViewById(R.id.percentage_column);

            categoryColumn.setText(R.string.cat_header);
            weightColumn.setText(R.string.weight_header);
            gradeCountColumn.setText(R.string.count_header);
            percentageColumn.setText(R.string.percent_header);
        }

        /**
         * Loads the course grade holder and sets the activity title to the course name from the
         * database. The points-mode check uses the cached course object rather than a fresh read.
         * The grade, percent and letter views are looked up again on every call, because this
         * method runs both before and after views are recreated.
         */
        public void refreshHeader(){
            database.open();
            courseGradeHolder = database.getCourseGradeHolder(courseId);
            if (course == null){
                getActivity().setTitle(database.getCourse(courseId).getName());
            }else{
                getActivity().setTitle(database.getCourse(courseId).getName());
            }
            headerTextColor = courseGradeHolder.getColor();
            if (course.isPointsMode()){
                pointsModeFractionText.setVisibility(View.VISIBLE);
                String courseScoreLabel = database.getCourseScoreLabel(courseId);
                pointsModeFractionText.setText(courseScoreLabel);
            }else{
                pointsModeFractionText.setVisibility(View.GONE);
            }

            database.close();

            gpaText = (TextView) rootView.findViewById(R.id.gpaGradeTextView);
            gpaText.setText(courseGradeHolder.getValueString());
            gpaText.setTextColor(headerTextColor);

            percentText = (TextView) rootView.findViewById(R.id.percentTextView);
            percentText.setText(courseGradeHolder.getPercentText());
            percentText.setTextColor(headerTextColor);

            letterGradeText = (TextView) rootView.findViewById(R.id.letterGradeTextView);
            letterGradeText.setText(courseGradeHolder.getLetter());
            letterGradeText.setTextColor(headerTextColor);
            // When the course is locked, the header text color switches to the locked color,
            // whatever grade color was chosen above.
            if (!PremiumChecker.isUnlocked(database)){
                gpaText.setTextColor(PremiumChecker.lockedTextColor);
                percentText.setTextColor(PremiumChecker.lockedTextColor);
                letterGradeText.setTextColor(PremiumChecker.lockedTextColor);
            }

            // An archived course shows the note that it is ignored in calculations.
            if (course.archived){
                ignoredText.setVisibility(View.VISIBLE);
            }else{
                ignoredText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            database.open();
            // The count covers active grades in the whole database, not just this course. The
            // intro blurb is considered only when that count is zero.
            int activeGradeCount = database.countActiveGrades();
            database.close();
            if (activeGradeCount == 0){

                showFirstTimeBlurb();
            }
            if (listView == null)return;
            // make sure the color is cleared
            int numChildren = listView.getChildCount();
            for (int i = 0 ; i < numChildren ; i++){

                listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }

         /**
          * Two guards apply. The static introPending lets this run once per process, and the saved
          * preference key keeps the blurb from showing again on later launches. apply writes the
          * preference in the background.
          */
         public void showFirstTimeBlurb(){
            if (introPending) {
                introPending = false;
                String prefsFileName = getString(R.string.main_prefs_file);
                SharedPreferences prefs = getActivity().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                boolean hasShown = prefs.getBoolean("KEY_HAS_COURSE_INTRO_BEEN_SHOWN", false);
                if (!hasShown) {
                    rootView.findViewById(R.id.tv_first_time_blurb).setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("KEY_HAS_COURSE_INTRO_BEEN_SHOWN", true);
                    editor.apply();
                }
            }
        }

        /**
         * Does work only when reloadOnStart is set. After an onStop, viewCreated is false, so
         * categories are reloaded and the adapters are rebuilt before everything else is
         * refreshed. On first creation, onCreateView has just set viewCreated to true, so the list
         * is not loaded a second time.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (reloadOnStart) {
                database.open();
                course = database.getCourse(courseId);
                database.close();
                if (!viewCreated) {
                    categories.clear();
                    loadCategories();
                    rebuildAdapters();
                    viewCreated = false;
                }
                refreshHeader();
                updateExtraCreditText();
                updateRoundingText();
                bindCategoryHeader();
                bindCourseInfo();
                applyCourseColor();
                // Refreshes the text of the category that was edited, at the position saved in
                // pendingPosition. If this throws, the exception is swallowed and both pending
                // values keep their old values.
                if (pendingCategoryId > 0) {
                    // Update the grades for this category
                    try {
                        database.open();
                        String catPercentageText = database.getCategoryPercentText(pendingCategoryId);
                        database.close();
                        categoryDataProvider.setCategoryText(pendingPosition, catPercentageText);
                        mCategoryGradeAdapter.notifyDataSetChanged();
                        mWrappedAdapter.notifyDataSetChanged();
                        pendingCategoryId = -1;
                        pendingPosition = -1;
                    }catch (Exception e){

                    }
                }
                // Cleared only after the whole refresh, so a failure earlier in the method leaves
                // the reload requested.
                reloadOnStart = false;
            }
        }

        /**
         * Runs only until the user has shared. Exactly 10 active grades offers the first prompt
         * and exactly 25 the second; 40 or more offers the third. Each prompt appears only while
         * its own preference key is still false. For example, 11 grades shows nothing, and 41
         * grades shows the third prompt unless it was already answered.
         */
        public void maybeShowSharePrompt(){
            // Try to launch share prompt
            String prefsFileName = getString(R.string.main_prefs_file);
            prefs = getActivity().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            boolean hasShared = prefs.getBoolean(getString(R.string.pref_has_shared), false);
            if (!hasShared) {
                database.open();
                int entryCount = database.countActiveGrades();
                database.close();

                if (entryCount == 10) {
                    boolean hasSharedPrompted = prefs.getBoolean(getString(R.string.pref_prompted_share10), false);
                    if (!hasSharedPrompted) {
                        SharePromptDialog shareDialog = new SharePromptDialog();
                        shareDialog.setPrefKey(getString(R.string.pref_prompted_share10));
                        shareDialog.show(getActivity().getSupportFragmentManager(), "shareFragYes");
                    }
                } else if (entryCount == 25) {
                    boolean sharePrompted2 = prefs.getBoolean(getString(R.string.pref_prompted_share20), false);
                    if (!sharePrompted2) {
                        SharePromptDialog shareDialog = new SharePromptDialog();
                        shareDialog.setPrefKey(getString(R.string.pref_prompted_share20));
                        shareDialog.show(getActivity().getSupportFragmentManager(), "shareFragYes");
                    }
                } else if (entryCount >= 40) {
                    boolean sharePrompted3 = prefs.getBoolean(getString(R.string.pref_prompted_share30), false);
                    if (!sharePrompted3) {
                        SharePromptDialog shareDialog = new SharePromptDialog();
                        shareDialog.setPrefKey(getString(R.string.pref_prompted_share30));
                        shareDialog.show(getActivity().getSupportFragmentManager(), "shareFragYes");
                    }
                }
            }
        }


        /**
         * Saves the expansion state for onViewCreated and the course id under the fragment's own
         * key, which is separate from the activity's key.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("RecyclerViewExpandableItemManager", mRecyclerViewExpandableItemManager.getSavedState());
            outState.putInt("com.draviNex.gradetrackerpro.CourseActivityFragment.COURSE_ID", courseId);
        }

        /**
         * Collapses the edit area and marks the view as no longer fresh. A later onStart with
         * reloadOnStart set will then rebuild the list.
         */
        @Override
        public void onStop() {
            collapseEditArea();
            viewCreated = false;
            super.onStop();
        }

        /**
         * Releases the expandable manager, detaches the animator and adapter from the
         * RecyclerView, and releases the wrapper chain in that order. All references are dropped
         * because this retained fragment outlives its views.
         */
        @Override
        public void onDestroyView() {
            if (mRecyclerViewExpandableItemManager != null) {
                mRecyclerViewExpandableItemManager.release();
                mRecyclerViewExpandableItemManager = null;
            }

            if (mRecyclerView != null) {
                mRecyclerView.setItemAnimator(null);
                mRecyclerView.setAdapter(null);
                mRecyclerView = null;
            }

            if (mWrappedAdapter != null) {
                com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(mWrappedAdapter);
                mWrappedAdapter = null;
            }
            mCategoryGradeAdapter = null;
            mLayoutManager = null;

            super.onDestroyView();
        }

        /**
         * Dialog offering share, rate or not now, with prefKey naming the milestone it was shown
         * for. Share and rate set both that key and the has-shared flag. Not now sets only the
         * key, so later milestones can still prompt. prefKey is carried across recreation through
         * saved state.
         */
        public static class SharePromptDialog extends DialogFragment {
            static int promptCount;
            AlertDialog.Builder builder;
            String prefKey;

            public void setPrefKey(String key){
                prefKey = key;
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                builder = new AlertDialog.Builder(getActivity());
                if (savedInstanceState != null) {
                    prefKey = savedInstanceState.getString("SHARE_DIALOG_PREF_KEY_KEY");
                }
                builder.setTitle(getActivity().getString(R.string.title_share_app))
                        .setMessage(R.string.share_prompt_message);

                builder.setPositiveButton(getActivity().getString(R.string.btn_label_share), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Builds a plain-text share of the store page. If an installed activity's
                        // package starts with a fixed prefix, the intent is aimed at that package;
                        // otherwise it is replaced by a VIEW intent for a web sharer URL that
                        // embeds the same link.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String sharedBody = "https://play.google.com/store/apps/details?id=com.DraviNex.gradetrackerpro";
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedBody);

                        boolean foundApp = false;
                        PackageManager pm = appContext.getPackageManager();
                        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
                        for (final ResolveInfo app : activityList) {
                            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))) {
                                shareIntent.setPackage(app.activityInfo.packageName);
                                foundApp = true;
                                break;
                            }
                        }
                        if (!foundApp) {
                            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+sharedBody;
                            shareIntent =new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                        }
                        // Falls back to opening the preferences through the static appContext when
                        // the static prefs field is still null.
                        if (prefs == null) {
                            prefs = appContext.getSharedPreferences(prefsFileName,
                                    Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putBoolean(prefKey, true);
                        editor.putBoolean(appContext.getString(R.string.pref_has_shared), true);
                        editor.apply();
                        // Turns the key into a prompt number for analytics. A key containing "10"
                        // gives "1", one containing "20" gives "2", one containing "30" gives "3",
                        // and any other key gives an empty string.
                        String promptCount = "";
                        if (prefKey.contains("10")){
                            promptCount = "1";
                        }else if (prefKey.contains("20")){
                            promptCount = "2";
                        }else if (prefKey.contains("30")){
                            promptCount = "3";
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Prompt_Count", promptCount);
                        FlurryAgent.logEvent("Prompt_Shared", params);
                        startActivity(shareIntent);
                    }
                });
                builder.setNeutralButton(getActivity().getString(R.string.btn_label_rate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (prefs == null) {
                            prefs = appContext.getSharedPreferences(prefsFileName,
                                    Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putBoolean(prefKey, true);
                        editor.putBoolean(appContext.getString(R.string.pref_has_shared), true);
                        editor.apply();
                        String promptCount = "";
                        if (prefKey.contains("10")){
                            promptCount = "1";
                        }else if (prefKey.contains("20")){
                            promptCount = "2";
                        }else if (prefKey.contains("30")){
                            promptCount = "3";
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Prompt_Count", promptCount);
                        FlurryAgent.logEvent("Prompt_Rated", params);
                        // The view argument is not used by openAppStore, so null is passed.
                        openAppStore(null);
                    }
                });
                builder.setNegativeButton(getActivity().getString(R.string.btn_label_not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (prefs == null) {
                            prefs = appContext.getSharedPreferences(prefsFileName,
                                    Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putBoolean(prefKey, true);
                        editor.apply();
                        // The "30" key belongs to the last milestone, so declining it is logged as
                        // skipping every prompt.
                        if (prefKey.contains("30")) {
                            FlurryAgent.logEvent("Skipped_All_Share_Prompts");
                        }
                    }
                });

                final AlertDialog dialog = builder.create();
                // Button colors can only be set once the dialog is showing, because the buttons do
                // not exist before that. If the fragment has detached, getResources throws
                // IllegalStateException, which is logged.
                if (getActivity() != null && isAdded()) {
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            try {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.primary_dark));
                            } catch (IllegalStateException e) {
                                Log.e("SharePrompt", e.getMessage());
                            }
                        }
                    });
                }

                return dialog;
            }

            @Override
            public void onSaveInstanceState(Bundle outstate){
                outstate.putString("SHARE_DIALOG_PREF_KEY_KEY", prefKey);
                super.onSaveInstanceState(outstate);
            }

            /**
             * Tries the market: scheme first, then the web store page for the same package. A
             * toast appears only when neither launch finds a handling activity.
             */
            public void openAppStore(View view) {
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
                appStoreIntent.setData(Uri.parse("market://details?id=" + packageName));
                if (!launchIntent(appStoreIntent)) {
                    appStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    if (!launchIntent(appStoreIntent)) {
                        Toast.makeText(appContext, getActivity().getString(R.string.uhoh_something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }
            }

            /**
             * Returns false only when ActivityNotFoundException is thrown; any other exception
             * propagates to the caller.
             */
            private boolean launchIntent(Intent intentForStore) {
                try {
                    startActivity(intentForStore);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
        }

    }
}
