package com.DraviNex.gradetrackerpro;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;

public class Activity_AddCourse extends AppCompatActivity {
    /**pager adapter which manages the fragments shown by the view pager*/
    static AddCoursePagerAdapter pagerAdapter;

    //Color Picker variables
    /**current course color*/
    public static int courseColor = -1;
    /**
     * These fields are static so that the fragments and static validation code share them. They
     * hold state across instances until clearState resets them.
     */
    static ViewPager pager;

    public static boolean ignoreInGpa = false;

    public static CourseDetailsFragment detailsFragment;
    public static AddCourseCategoriesFragment categoriesFragment;
    public static CourseSummaryFragment summaryFragment;

    public static CourseFragment meetingsFragment;

    /**
     * allowLeave false makes leaving from the first page ask for confirmation. saved true skips
     * every check on the way out.
     */
    static boolean allowLeave = true, saved = false;
    //Year bounds
    static int minYear = 2005, maxYear = 2099, currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**tracks whether the user has already confirmed that they want to use a date range outside of the current real-world one*/
    static boolean outsideRangeConfirmed;

    static GradeDatabase database;

    static Activity instance;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        setContentView(R.layout.activity_add_course);

        toolbar = (Toolbar)findViewById(R.id.app_bar);
        if(toolbar != null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Static methods such as saveCourse use this instance to go back and to reach the backup
        // manager. It is replaced each time the activity is created.
        instance = this;
        database = new GradeDatabase(this);

        // A fresh start picks a color and resets the GPA flag. A recreation restores both from the
        // bundle, using the keys written in onSaveInstanceState.
        if(savedInstanceState == null){//pick a default color
            pickRandomColor();

            ignoreInGpa = false;
        }else{
            courseColor = savedInstanceState.getInt("KEY_ADD_COURSE_COLOR_INT", Utilities.Colors.black);
            ignoreInGpa = savedInstanceState.getBoolean("KEY_COURSE_IGNORE_IN_CALCS", false);
        }

        // Non-premium users always get the default color. This overrides both the random pick and
        // any color restored from saved state.
        if(!SettingsUtils.isPremium(database)){//not premium; use the default color setting

            courseColor = SettingsUtils.defaultColor;
        }

        applyCourseColor();

        //Configure the pager and fragments that make up this screen
        pager = (ViewPager) findViewById(R.id.pager_add_course);
        pagerAdapter = new AddCoursePagerAdapter(getSupportFragmentManager(), 4);
        // All four pages are kept alive, so the static fragment references used by
        // refreshFragments and validation stay valid while the user swipes.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circles);
        indicator.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {//position has been selected; prepare it for user

                //hide the keyboard when switching pages
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                hideKeyboard(instance);

                if(position == 1){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }else{
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**picks a color based on the number of courses in the current semester*/
    private void pickRandomColor(){
        database.open();
        int semCoursesCount = database.countCoursesInCurrentSemester();
        database.close();

        // The modulo cycles through the accent colors. For example, with 8 colors, a semester
        // holding 10 courses gets index 2.
        int color = semCoursesCount % Utilities.accentColors.length;

        courseColor = Utilities.accentColors[color];
    }

    /**Sets the status and action bars colors to {@link #courseColor}*/
    private void applyCourseColor(){
        try{
            Utilities.setActionBarColor(this, courseColor);

            findViewById(R.id.root_view).setBackgroundColor(courseColor);
        }catch(Exception ex){
            Utilities.logError("setAddCrsColor", ex);
        }
    }

    /**causes the four view pager fragments to refresh*/
    public void refreshFragments(){
        detailsFragment.refresh();

        categoriesFragment.refresh();

        summaryFragment.refresh();

        meetingsFragment.refresh();
    }

    //module Validation (validating before saving the course)

    /** @return {@code true} if the input the user entered in the course
     * details fragment is valid; {@code false} otherwise */
    private static boolean hasValidInput(){
        //ensure course name entered
        if(CourseDetailsFragment.nameEditText.getText().toString().trim().length() <= 0){
            return false;
        }

        //ensure credit selected
        if(CourseDetailsFragment.creditSpinner.getSelectedItemPosition() <= -1){
            return false;
        }

        // The end date must be strictly after the start date, so a range of the same day is
        // rejected.
        return CourseDetailsFragment.endDate.after(CourseDetailsFragment.startDate);
    }

    /**@return {@code true} if the current date on the device is within the date range set by the user;
     *         {@code false} otherwise {@see #showOutsideDateWarning}*/
    private static boolean isDateInRange(){
        Calendar currentDate = Calendar.getInstance();

        if(currentDate.after(CourseDetailsFragment.endDate)){
            return false;
        }

        // The range includes both ends. The current date counts as inside unless it is after the
        // end date or before the start date.
        return !currentDate.before(CourseDetailsFragment.startDate);
    }

    /**warns the user the date range they've set does not include the current date*/
    private static void showOutsideDateWarning(final Activity_AddCourse addCourse){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(addCourse);

        dialog.setMessage(R.string.outside_date_range_warning_current);

        dialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                outsideRangeConfirmed = true;
                validateAndSave(addCourse);
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = dialog.create();

        if(addCourse != null){
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try{
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(addCourse.getResources().getColor(R.color.primary_dark));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(addCourse.getResources().getColor(R.color.my_dk_grey));
                    }catch(IllegalStateException ex){
                        Utilities.logError("warnDatesDiag", ex);
                    }
                }
            });
        }

        alertDialog.show();
    }

    /** @return {@code true} if grading categories have been added;
     *          {@code false} otherwise*/
    private static boolean hasCategories(){
        // A null list counts the same as an empty one.
        if(AddCourseCategoriesFragment.categories == null){
            return false;
        }

        return AddCourseCategoriesFragment.categories.size() > 0;
    }

    /**checks whether the percentage weights of all the grading categories are valid
     * @see AddCourseCategoriesFragment#isTotalPercentValid()*/
    private static boolean hasValidWeights(){
        return AddCourseCategoriesFragment.isTotalPercentValid();
    }

    /**@return {@code true} if when adding up the points each category is worth in this course is GREATER THAN 0 */
    private static boolean hasPositivePoints(){
        try{
            return AddCourseCategoriesFragment.getTotalPoints() > 0;
        }catch(NullPointerException npe){
            return false;
        }
    }

    /**Runs through all the fragments and validates the information entered by the user before saving*/
    public static void validateAndSave(Activity_AddCourse addCourse){
        try {
            //make sure field values are valid before saving
            if (!hasValidInput()) {
                //please enter details
                Toast.makeText(addCourse, R.string.add_course_title_frag_check_failed, Toast.LENGTH_LONG).show();
                pager.setCurrentItem(0);//go to the details page

                try{
                    CourseDetailsFragment.nameEditText.requestFocus();
                } catch(Exception ex){
                    //ignored
                }
                return;
            }

            //they didn't enter any grading categories
            if(!hasCategories()){
                Toast.makeText(addCourse, R.string.please_enter_cat_can_edit_ltr, Toast.LENGTH_LONG).show();
                pager.setCurrentItem(1);//go to the category section

                return;
            }else{//a category needs adjusting
                // Zero total points is rejected only in points mode, because the percent
                // conversion divides by that total.
                if(AddCourseCategoriesFragment.isPointsModeOn() && !hasPositivePoints()){
                    Toast.makeText(addCourse, R.string.cannot_zero_points, Toast.LENGTH_LONG).show();
                    pager.setCurrentItem(1);//go to the category section
                    return;
                }
            }

            //warn if date is outside real world time
            if(!outsideRangeConfirmed){//the user hasn't already confirmed they want to enter a date range outside the current date
                if(!isDateInRange()){
                    //show warning
                    showOutsideDateWarning(addCourse);

                    // The save resumes only through the dialog's continue button. Cancel leaves
                    // nothing pending.
                    return;//warning continue button will continue
                }
            }
            //reset so the next save asks again
            outsideRangeConfirmed = false;

            //warn if category weights are invalid
            if(!AddCourseCategoriesFragment.isPointsModeOn()){//they're doing percentages
                // In percent mode, invalid weights stop the save and show the warning dialog
                // instead.
                if(!hasValidWeights()){
                    new CourseFragment.WarnCategoryWeightsDialog().show(addCourse.getSupportFragmentManager(), "WarnCatWeightsDiag");

                    return;
                }
            }

        }catch(Exception ex){//something went wrong
            Toast.makeText(addCourse, R.string.uhoh_hmm_something_went_wrong_reload_screen, Toast.LENGTH_SHORT).show();
            Utilities.logError("errValidatingCrsInfo", ex);
            return;
        }

        // This is reached only when every check passed and no dialog is pending.
        saveCourse();
    }

    /**Saves the course to the GradeDatabase and returns user to main */
    public static void saveCourse(){
        //course name
        String name = CourseDetailsFragment.nameEditText.getText().toString().trim();
        //boolean value for determining if grade mode is percent or points
        boolean usingPointsMode = AddCourseCategoriesFragment.isPointsModeOn();
        //selected item of the credit Spinner
        String credit = CourseDetailsFragment.creditSpinner.getSelectedItem().toString();

        //pull in teacher name, if provided
        String teacher = CourseDetailsFragment.teacherEditText.getText().toString().trim();
        if(teacher.length() == 0){
            teacher = null;
        }
        //pull in the room name, if provided
        String room = CourseDetailsFragment.roomEditText.getText().toString().trim();
        if(room.length() == 0){
            room = null;
        }

        database.open();

        //Store info about selected semester
        Semester selectedSemester = database.getCurrentSemester();
        int semesterIdx = selectedSemester.getIndex();

        Calendar startCal = CourseDetailsFragment.startDate;
        Calendar endCal = CourseDetailsFragment.endDate;
        //Pack the date and add the course
        String startDateStr = Utilities.formatDate(startCal);
        String endDateStr = Utilities.formatDate(endCal);

        long courseId = database.addCourse(name, selectedSemester.getName(), selectedSemester.getTitle(), semesterIdx, credit,
                teacher, room, usingPointsMode, startDateStr, endDateStr, ignoreInGpa);

        // The semester's dates are updated only when the returned id is exactly 1.
        if(courseId == 1){//update the semester's dates
            database.updateSemesterDates(semesterIdx, startDateStr, endDateStr);
        }

        //save the courseIdx/ordinal for the dashboard
        database.setCourseOrdinal(courseId, courseId);

        //save course color to database
        int newCourseId = database.getFirstActiveCourseId();
        database.setCourseColor(newCourseId, courseColor);

        double totalWeight = 0;
        int totalPoints = 0;//keep track of total course points as categories are entered
        //save the course categories, totaling its weight in the process
        if(usingPointsMode){//calculate the weight of each category
            for(Grade2 cat : AddCourseCategoriesFragment.categories){
                totalWeight += cat.getPoints();
            }

            //now calculate category weight percentage
            for(Grade2 cat : AddCourseCategoriesFragment.categories){
                // This converts raw points into a percent of the course total. For example, points
                // of 40 and 60 give a total of 100, so the categories get 40% and 60%. A category
                // with 0 points gets 0%.
                double percentDouble = cat.getPoints() / totalWeight * 100;
                cat.setScore(percentDouble);
            }
        }else{
            //check if there are null points
            if(!AddCourseCategoriesFragment.categoriesZeroed){//do not resolve the discrepency if the categories entered were zeroed out
                int catsWithNullScores = 0;
                double totalScoreSum = 0;
                for(int i = 0; i < AddCourseCategoriesFragment.categories.size(); i++){
                    if(AddCourseCategoriesFragment.categories.get(i).getScore() == null){
                        catsWithNullScores++;
                    }else{
                        //run a sum of all the category scores we DO have
                        totalScoreSum += AddCourseCategoriesFragment.categories.get(i).getScore();
                    }
                }

                if(catsWithNullScores == 0){//no null scores; scale the weights to a total of 100
                    //fix weights
                    for(int i = 0; i < AddCourseCategoriesFragment.categories.size(); i++){
                        double catPercent = AddCourseCategoriesFragment.categories.get(i).getScore();

                        // This scales the entered percents so they sum to 100. For example, two
                        // categories entered as 30 and 30 have a sum of 60, so each becomes 50.
                        double newScore = (catPercent * 100) / totalScoreSum;

                        AddCourseCategoriesFragment.categories.get(i).setScore(newScore);
                    }
                }else{//some null scores
                    // The weight left over after the entered percents is split evenly among the
                    // blank categories. For example, if 70 is entered and there are two blanks,
                    // each blank gets 15.
                    double remainingWeight = 100 - totalScoreSum;
                    double eachWeight = remainingWeight / catsWithNullScores;

                    //fix scores
                    for(int i = 0; i < AddCourseCategoriesFragment.categories.size(); i++){
                        if(AddCourseCategoriesFragment.categories.get(i).getScore() == null){
                            AddCourseCategoriesFragment.categories.get(i).setScore(eachWeight);//balance the missing percents
                        }
                    }
                }
            }

            for(int i = 0; i < AddCourseCategoriesFragment.categories.size(); i++){//calculate the weight of each category

                // This is reached for blanks left over when the balancing step was skipped. Giving
                // them 0 keeps the unboxing in the points calculation from failing.
                if(AddCourseCategoriesFragment.categories.get(i).getScore() == null){//a category has no entered percent weight; give it zero
                    AddCourseCategoriesFragment.categories.get(i).setScore(0d);
                }

                //calculate the equivalent points value for the category's (percent) weight
                int points = (int)Math.round(AddCourseCategoriesFragment.categories.get(i).getScore()) * 10;
                AddCourseCategoriesFragment.categories.get(i).setPoints(points);
            }
        }

        for(int i = 0; i < AddCourseCategoriesFragment.categories.size(); i++){
            database.insertCategory(newCourseId, AddCourseCategoriesFragment.categories.get(i).getTitle(),
                    AddCourseCategoriesFragment.categories.get(i).getScore(), AddCourseCategoriesFragment.categories.get(i).getPoints(),
                    AddCourseCategoriesFragment.categories.get(i).isByPoints());
        }

        if(CourseFragment.meetingEvents != null){
            // Each meeting event is stamped with the semester, course id and color before it is
            // stored, so these values must all be set first.
            for(com.alamkanak.weekview.CourseScheduleEvent evt : CourseFragment.meetingEvents){
                evt.setSemesterId(semesterIdx);
                evt.setCourseId(newCourseId);
                evt.setColor(courseColor);//event color

                database.addCourseSchedule(evt);
            }
        }

        //update the course table with the total number of points the course is worth from its categories
        for(Grade2 category : AddCourseCategoriesFragment.categories){
            totalPoints += category.getPoints();
        }
        database.setCourseTotalPoints(newCourseId, totalPoints);

        // The database stays open from the semester lookup through the last write. Every database
        // call above depends on that.
        database.close();

        Activity_Main.refreshData = true;//refresh data before the user hits back button

        if(MainPagerFragment.tourListener != null){
            try{
                MainPagerFragment.tourListener.onCourseAdded();
            }catch(Exception ex){
                //ignored
            }
        }

        FlurryAgent.logEvent("Add_Course_Saved");
        if(usingPointsMode){
            FlurryAgent.logEvent("Add_Course_Saved_PointsMode");
        }else{
            FlurryAgent.logEvent("Add_Course_Saved_PercentMode");
        }

        //tell the backup manager some data has changed
        BackupManager backupManager = new BackupManager(instance);
        backupManager.dataChanged();

        // Static state is cleared before leaving. Because the fields are static, leftover
        // categories or meetings would otherwise appear in the next course added.
        clearState();

        // With saved set, onBackPressed skips the page and discard checks and exits directly.
        saved = true;
        instance.onBackPressed();//goes back to main activity
    }

    @Override
    protected void onStart() {
        super.onStart();

        try{
            getSupportActionBar().setElevation(0);
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }

        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("On_Add_Course_Activity", true);
    }

    @Override
    protected void onStop() {
        FlurryAgent.endTimedEvent("On_Add_Course_Activity");
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_add_course, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            onNavigateUp();
            return true;
        }else if(id == R.id.faq){
            Intent faqIntent = new Intent(this, Activity_Faq.class);
            startActivity(faqIntent);
            return true;
        }else if(id == R.id.colors_menu_item){
            showColorPicker();
            return true;
        }else if( id == R.id.courseOptions){
            // There is no return here, so this item also falls through to the superclass handler.
            showCourseOptions();
        }

        return super.onOptionsItemSelected(item);
    }

    /**<b>API 14 only!</b>
     * Diag lets user pick the course color */
    public void showColorPicker(){
        // The color picker needs API level 14 or higher. Older devices get a toast instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // The color picker is a premium feature. Non-premium users get the expired toast and
            // the color stays unchanged.
            if(!SettingsUtils.isPremium(database)){
                Toast.makeText(this, R.string.toast_pfeatures_expired, Toast.LENGTH_LONG).show();
                return;
            }

            final com.woalk.apps.lib.colorpicker.ColorPickerDialog courseColorPicker = com.woalk.apps.lib.colorpicker.ColorPickerDialog.newInstance(R.string.select_course_color, Utilities.chartColors,
                    courseColor, 4, 2);
            courseColorPicker.setOnColorSelectedListener(new com.woalk.apps.lib.colorpicker.ColorPickerSwatch.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // A picked color is applied right away to the bars and background, and the
                    // pages are refreshed to match.
                    courseColor = color;
                    applyCourseColor();
                    refreshFragments();
                }
            });
            courseColorPicker.show(getFragmentManager(), "addCourseColorDiag");
        }else{
            Toast.makeText(this, R.string.toast_requires_newer_android, Toast.LENGTH_SHORT).show();
        }
    }

    /**allows the user to change ignoring in all class average calculations*/
    void showCourseOptions(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_course_options, null);

        final CheckBox ignoreCb = (CheckBox)v.findViewById(R.id.cb_ignore_in_gpa);
        ignoreCb.setChecked(ignoreInGpa);

        dialog.setView(v);

        dialog.setPositiveButton(R.string.btn_label_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The flag is only written on apply. Cancel leaves the previous value in place.
                if(ignoreCb.isChecked()){
                    ignoreInGpa = true;
                }else{
                    ignoreInGpa = false;
                }

                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = dialog.create();

        try{
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try{
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.primary_dark));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(getResources().getColor(R.color.my_dk_grey));
                    }catch(IllegalStateException ex){
                        Log.e("setCrsOptionsDiagClr", ex.getMessage());
                    }
                }
            });
        }catch(Exception ex){
            //do nothing
        }

        alertDialog.show();
    }

    /** Shows the soft keyboard for the given view
     * @param view View to pop the keyboard up for */
    public static void popKeyboard( final View view ){
        // Posting waits until the view is attached and laid out, so the keyboard request finds a
        // window.
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
    /**Hides the soft keyboard
     * @param activity activity which is calling the method; generally {@code this}*/
    public static void hideKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //Handle back buttons
    public void toMain(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if(saved){//the course was saved
            clearState();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

        int position = pager.getCurrentItem();
        // While not on the first page, back stays in the screen and does not leave the course.
        if(position > 0){
            pager.setCurrentItem(position - 1, true);
            return;//do not leave course
        }

        if(!allowLeave){
            //Give the user a confirmation dialog to confirm exiting without saving
            showDiscardWarning();

            return;
        }

        clearState();

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onNavigateUp() {
        // Once the course is saved, up navigation takes the back path, mirroring onBackPressed.
        if(saved){//the course was saved
            clearState();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }

        int position = pager.getCurrentItem();
        if(position > 0){
            pager.setCurrentItem(position - 1, true);
            return false;//do not leave course
        }

        if(!allowLeave){
            //Give the user a confirmation dialog to confirm exiting without saving
            showDiscardWarning();

            return false;
        }

        clearState();

        // Static state is cleared before the parent navigation runs.
        boolean go = super.onSupportNavigateUp();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        return go;
    }

    /**resets static fields after the course has been saved or the Activity terminates*/
    private static void clearState(){
        //clear the list of categories added to the course
        if(AddCourseCategoriesFragment.categories != null){
            AddCourseCategoriesFragment.categories.clear();
        }

        if(CourseFragment.meetingEvents != null){
            CourseFragment.meetingEvents.clear();
            // The list is set to null after clearing, so saveCourse skips meetings until a new
            // list is created.
            CourseFragment.meetingEvents = null;
        }

        saved = false;
        allowLeave = true;//make sure the user can exit
        ignoreInGpa = false;

        AddCourseCategoriesFragment.listViewVisible = false;

        // This flag is set along with the list being emptied.
        AddCourseCategoriesFragment.categoriesCleared = true;

        // This dereferences the static header directly, so clearState needs that view to have been
        // assigned.
        AddCourseCategoriesFragment.addCategoryAreaHeader.setVisibility(View.GONE);

        AddScheduleDialog.lastInput = "";
    }

    /**warns the user they'll lose all the added course fields if they leave without saving*/
    private void showDiscardWarning(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.go_back_lose_changes));
        dialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                allowLeave = true;
                // With allowLeave now true, this call passes the discard check and leaves, as long
                // as the pager is on the first page.
                onNavigateUp();//go back
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try{
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                }catch(IllegalStateException ex){
                    Log.e("AddCourse", ex.getMessage());
                }
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in onCreate.
        savedInstanceState.putInt("KEY_ADD_COURSE_COLOR_INT", courseColor);
        savedInstanceState.putBoolean("KEY_COURSE_IGNORE_IN_CALCS", ignoreInGpa);
        super.onSaveInstanceState(savedInstanceState);
    }
}
