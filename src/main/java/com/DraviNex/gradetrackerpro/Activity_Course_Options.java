/*
 * Lets the user set a course's extra credit and whether its grade is rounded, with a live preview
 * of the resulting grade. onCreate gets the course id from the Intent or the saved Bundle and
 * loads the course, its earned and total points, and its points-mode flag. It then calls
 * bindViews, populateFields and setListeners in order. The watcher needs those loaded values: in
 * points mode it shows (earned + typed) / total × 100, and otherwise baseGrade + typed.
 * saveChanges writes the extra credit and the rounding checkbox, asks for a backup, sets refresh
 * fields on Activity_Course and Activity_Main, and leaves the screen.
 */
package com.DraviNex.gradetrackerpro;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class Activity_Course_Options extends AppCompatActivity {



    /**
     * Course being edited. It comes from the Intent extra, which defaults to 0, or from the saved
     * Bundle.
     */
    private int courseId;

    GradeDatabase database;

    private Assignment course;
    private Double entryValue;
    private Toolbar toolbar;

    EditText gradeEntry;
    Button saveButton;
    Button cancelButton;
    TextView gradePreview;
    TextView originalGrade;
    TextView extraCreditText;
    CheckBox roundCheck;
    TextView roundOriginal;
    TextView roundPreview;
    /**
     * Course grade from calculateCourseGrade with both flags false. It fills the "original" row
     * and is the base for the non-points preview.
     */
    Double baseGrade;
    /**
     * Loaded once in onCreate and used only by the points-mode preview. If either value is null,
     * that preview is never updated.
     */
    Double earnedPoints = null;
    Double totalPoints = null;
    boolean pointsMode = false;

    /**
     * populateFields sets the checkbox from the database directly, so this value is only carried
     * through the Bundle.
     */
    boolean rounded;

    @Override
    protected void onStart() {
        super.onStart();
        // Start FlurryAnalytics
        FlurryAgent.onStartSession(this);
        // Timed Flurry event. onStop ends it under the same name before closing the session.
        FlurryAgent.logEvent("On_Course_Options_Activity", true);
    }

    @Override
    protected void onStop() {
        FlurryAgent.endTimedEvent("On_Course_Options_Activity");
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course__options);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        database = new GradeDatabase(this);

        if (savedInstanceState == null) {
            courseId = getIntent().getIntExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", 0);
            database.open();
            rounded = database.isCourseRounded(courseId);
            database.close();
        } else {
            // Only the id and the rounding flag are restored. The course, its points and its
            // points mode are loaded from the database again on every creation.
            courseId = savedInstanceState.getInt("com.nsouthproducitons.gradetrackerpro.activity_course_options.courseidkey");
            rounded = savedInstanceState.getBoolean("com.nsouthproducitons.gradetrackerpro.activity_course_options.isroundedkey");
        }

        database.open();
        course = database.getCourse(courseId);

        // These are read here rather than in populateFields because previewWatcher needs them.
        // They are not refreshed while the screen stays open.
        earnedPoints = database.calculateCourseScore(courseId, false);
        totalPoints = database.getCourseTotalOutOf(courseId);
        pointsMode = database.isCoursePointsMode(courseId);

        database.close();

        int color = course.color;

        // Uses the default colour when course colours are turned off in settings.
        color = (!SettingsUtils.useCourseColors(database)) ? SettingsUtils.DEFAULT_COLOR : color;
        Utilities.setActionBarColor(this, color);

        bindViews();
        populateFields();
        setListeners();

        // Clear focus from the grade entry field
        gradeEntry.clearFocus();
    }

    public void bindViews() {
        gradeEntry = (EditText) findViewById(R.id.et_ec_entry);
        saveButton = (Button) findViewById(R.id.btn_course_options_save);
        cancelButton = (Button) findViewById(R.id.btn_course_options_cancel);
        originalGrade = (TextView) findViewById(R.id.tv_ec_course_original);
        gradePreview = (TextView) findViewById(R.id.tv_ec_course_grade_preview);
        roundCheck = (CheckBox) findViewById(R.id.cb_round_course);
        roundOriginal = (TextView) findViewById(R.id.tv_round_course_original);
        roundPreview = (TextView) findViewById(R.id.tv_round_course_preview);
        extraCreditText = (TextView) findViewById(R.id.tv_course_ec);
    }

    public void populateFields() {
        entryValue = course.getExtraCredit();
        gradeEntry.setText(entryValue.toString());
        try {
            // Puts the cursor after the loaded text. An IndexOutOfBoundsException is ignored.
            gradeEntry.setSelection(gradeEntry.getText().length());
        } catch (IndexOutOfBoundsException e) { }

        database.open();
        database.getCourse(courseId);
        // courseGrade fills both gradePreview and roundOriginal, originalCourseGrade fills
        // originalGrade, and the rounded grade fills roundPreview. Each row falls back to N/A on
        // its own when its value is null.
        Double courseGrade = database.calculateCourseGrade(courseId, false, true);
        Double originalCourseGrade = database.calculateCourseGrade(courseId, false, false);
        Double roundedCourseGrade = database.getRoundedCourseGrade(courseId);
        boolean isRounded = database.isCourseRounded(courseId);
        boolean isPointsMode = database.isCoursePointsMode(courseId);
        baseGrade = originalCourseGrade;
        database.close();

        if (courseGrade != null) {
            gradePreview.setText(String.format("%.2f", courseGrade) + "%");
            roundOriginal.setText(String.format(" %.2f", courseGrade) + "%");
        } else {
            gradePreview.setText("N/A");
            roundOriginal.setText("N/A");
        }
        if (originalCourseGrade != null) {
            originalGrade.setText(String.format("%.2f", originalCourseGrade) + "%");
        } else {
            originalGrade.setText("N/A");
        }
        if (roundedCourseGrade != null) {
            roundPreview.setText(String.format(" %.2f", roundedCourseGrade) + "%");
        } else {
            roundPreview.setText("N/A");
        }

        TextView courseTV = (TextView) findViewById(R.id.course_header);
        courseTV.setText(course.getName());

        setTitle(getString(R.string.title_extra_credit_and_rounding));

        TextView semesterTV = (TextView) findViewById(R.id.semester_header);
        semesterTV.setText(course.getSemesterName(this));

        // The unit label matches how the watcher reads the typed number: as points in points mode,
        // and as percent otherwise.
        if(isPointsMode) {
            extraCreditText.setText(getString(R.string.points_abbreviation));
        } else extraCreditText.setText(getString(R.string.percent_sign_tv));

        // The checkbox state comes from the database, not from the rounded field. saveChanges
        // reads it back.
        roundCheck.setChecked(isRounded);
    }

    public void setListeners() {
        gradeEntry.addTextChangedListener(previewWatcher);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the screen without writing anything.
                onBackPressed();
            }
        });
    }

    public void saveChanges() {
        String editTextValue = gradeEntry.getText().toString();

        // An empty field is saved as 0.0 extra credit.
        if (editTextValue.isEmpty()) {
            database.open();
            database.setCourseExtraCredit(courseId, 0.0);
            database.setCourseRounded(courseId, roundCheck.isChecked());
            database.close();
            System.out.println("empty, so set to 0.0");
            new BackupManager(this).dataChanged();
            Activity_Course.reloadOnStart = true;
            Activity_Main.refreshData = true;
            onBackPressed();
            return;
        }

        Double value = 0.0;

        try {
            // If the text does not parse, a toast is shown, nothing is written, and the screen
            // stays open. " 3 " is accepted because Double.valueOf trims whitespace.
            value = Double.valueOf(editTextValue);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.invalid_text_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        System.out.println("Okay we got a value of .... " + value.toString());

        database.open();
        database.setCourseExtraCredit(courseId, value);
        database.setCourseRounded(courseId, roundCheck.isChecked());
        database.close();

        // Schedules a backup and sets the static refresh fields on the other screens. Unlike the
        // category screen, no pending id is set.
        new BackupManager(this).dataChanged();
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("com.nsouthproducitons.gradetrackerpro.activity_course_options.courseidkey", courseId);
        // Saves only the id and the rounding flag. All other values are reloaded in onCreate.
        outState.putBoolean("com.nsouthproducitons.gradetrackerpro.activity_course_options.isroundedkey", rounded);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide, matching the one played in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onNavigateUp() {
        boolean b = super.onSupportNavigateUp();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity__course__options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.settings_menu_item) {
            startActivity(new Intent(this, Activity_Faq.class));
            return true;
        }

        // Action that is pressed when the Back/Up button in the ActionBar is pressed
        if (id == android.R.id.home) {
            onNavigateUp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds gradePreview on each edit. An empty field shows baseGrade and text that cannot be
     * parsed shows "--".
     */
    public TextWatcher previewWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A null baseGrade stops every update, including in points mode when the point totals
            // are known.
            if (baseGrade == null) {
                return;
            }

            if (gradeEntry.getText().toString().isEmpty()) {
                gradePreview.setText(String.format("%.2f", baseGrade) + "%");
                return;
            }

            Double value;
            try {
                value = Double.valueOf(gradeEntry.getText().toString());
            } catch (Exception e) {
                gradePreview.setText("--");
                return;
            }

            // Points-mode example: earned 45, total 50, typed 3 gives (48 / 50) × 100, shown as
            // "96.00%". If earned or total is null, the preview is left as it was. Percent-mode
            // example: base 90, typed 2 gives "92.00%".
            if(pointsMode) {
                if(earnedPoints != null && totalPoints != null) {
                    // This is Double division, so a total of 0 gives Infinity or NaN rather than
                    // an exception, and it is formatted as that text followed by "%".
                    Double fakePercent = ((earnedPoints + value) / totalPoints) * 100;
                    gradePreview.setText(String.format("%.2f", fakePercent) + "%");
                }
            } else gradePreview.setText(String.format("%.2f", baseGrade + value) + "%");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
