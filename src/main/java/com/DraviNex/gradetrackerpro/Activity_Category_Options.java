/*
 * Lets the user set a category's extra credit and its weight-by-points flag, and previews the
 * effect on the category grade while they type. onCreate gets the category and course ids from the
 * launching Intent or from the saved Bundle, loads the category and the course colour from
 * GradeDatabase, then calls bindViews, populateFields and setListeners, in that order, because
 * each step uses the views or values set by the one before. The text watcher adds the typed number
 * to baseGrade to build the preview. saveChanges writes both settings back, sets static refresh
 * fields on Activity_Course and Activity_Main, and leaves through onBackPressed. Every database
 * use is wrapped in its own open and close pair.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.pollfish.classes.SurveyInfo;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

public class Activity_Category_Options extends AppCompatActivity {

    /**
     * Category being edited. On first launch it comes from the Intent extra, which defaults to 0;
     * after recreation it comes from the saved Bundle.
     */
    private int categoryId;
    /**
     * Owning course. It defaults to -1 when the Intent has no extra, and it is used to look up the
     * header colour and whether the course is in points mode.
     */
    private int courseId;
    /**
     * When true, the course is graded by points. The extra-credit entry and both grade rows are
     * hidden, and any change to the weight-by-points box is reverted to checked.
     */
    boolean coursePointsMode = false;

    GradeDatabase database;

    private Grade2 category;
    /**
     * Stored extra credit of the category. It is copied into the entry field by populateFields.
     */
    private Double entryValue;

    private Toolbar toolbar;

    EditText gradeEntry;
    Button saveButton;
    Button cancelButton;
    TextView gradePreview;
    TextView originalGrade;
    TextView descriptionText;
    TextView extraCreditText;
    LinearLayout originalLayout;
    LinearLayout previewLayout;
    CheckBox weightByPointsCheck;
    /**
     * Seeds the checkbox and is carried through the Bundle. saveChanges reads the checkbox itself,
     * so changes made on screen do not pass through this field.
     */
    boolean byPoints;
    TextView byPointsOriginal;
    TextView byPointsPreview;
    ImageView moreInfoIcon;
    /**
     * Category percent before the typed extra credit is added, used as the base of the live
     * preview. If it is null, the watcher leaves the preview alone.
     */
    Double baseGrade;

    @Override
    protected void onStart() {
        super.onStart();
        // Start FlurryAnalytics
        FlurryAgent.onStartSession(this);
        // Passing true makes this a timed event. onStop closes it with endTimedEvent under the
        // same name.
        FlurryAgent.logEvent("On_Cat_Options_Activity", true);
    }

    @Override
    protected void onStop() {
        // The timed event is ended before the session, so the event's duration covers the whole
        // time the screen was visible.
        FlurryAgent.endTimedEvent("On_Cat_Options_Activity");
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_options);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Slide-in animation for entering the screen. onBackPressed and onNavigateUp play the
        // reverse pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        database = new GradeDatabase(this);

        // A null Bundle means a fresh launch, so the ids come from the Intent and both flags are
        // read from the database.
        if (savedInstanceState == null) {
            categoryId = getIntent().getIntExtra("com.nsouthproducitons.gradetrackerpro.activity_category_options.cat_from_activity_key", 0);
            database.open();
            byPoints = database.isCategoryByPoints(categoryId);
            courseId = getIntent().getIntExtra("com.nsouthproducitons.gradetrackerpro.activity_category_options.course_from_activity_key", -1);
            coursePointsMode = database.isCoursePointsMode(courseId);
            database.close();
        } else {
            // On recreation all four values come back from the keys written in
            // onSaveInstanceState, and the database is not queried for the flags.
            categoryId = savedInstanceState.getInt("com.nsouthproducitons.gradetrackerpro.activity_category_options.catidkey");
            byPoints = savedInstanceState.getBoolean("com.nsouthproducitons.gradetrackerpro.activity_category_options.catisbypoints");
            courseId = savedInstanceState.getInt("com.nsouthproducitons.gradetrackerpro.activity_category_options.courseIdKey");
            coursePointsMode = savedInstanceState.getBoolean("com.nsouthproducitons.gradetrackerpro.activity_category_options.courseIsPointsModeKey", false);
        }

        // The database is opened again here because the fresh-launch branch has already closed it
        // and the restore branch never opened it.
        database.open();
        category = database.getCategoryWithExtraCredit(categoryId);
        int headerColor = database.getCourseColor(courseId);
        database.close();

        // Uses the default colour when course colours are turned off, and the course's own colour
        // otherwise.
        int color = (!SettingsUtils.useCourseColors(database)) ? SettingsUtils.DEFAULT_COLOR : headerColor;
        Utilities.setActionBarColor(this, color);

        // The watcher is attached in setListeners, after populateFields has filled the entry
        // field. Because of that order, the initial setText does not fire a preview update.
        bindViews();
        populateFields();
        setListeners();

        // Clear focus from the grade entry field
        gradeEntry.clearFocus();
    }

    public void bindViews() {
        gradeEntry = (EditText) findViewById(R.id.et_ec_entry);
        saveButton = (Button) findViewById(R.id.btn_cat_options_save);
        cancelButton = (Button) findViewById(R.id.btn_cat_options_cancel);
        originalGrade = (TextView) findViewById(R.id.tv_ec_cat_original);
        gradePreview = (TextView) findViewById(R.id.tv_ec_cat_grade_preview);
        descriptionText = (TextView) findViewById(R.id.tv_ec_description);
        extraCreditText = (TextView) findViewById(R.id.tv_cat_ec);
        originalLayout = (LinearLayout) findViewById(R.id.linlay_ec_cat_original);
        previewLayout = (LinearLayout) findViewById(R.id.linlay_ec_cat_preview);
        weightByPointsCheck = (CheckBox) findViewById(R.id.cb_cat_is_weight_by_points);
        byPointsOriginal = (TextView) findViewById(R.id.tv_cat_by_points_original);
        byPointsPreview = (TextView) findViewById(R.id.tv_cat_by_points_preview);
        moreInfoIcon = (ImageView) findViewById(R.id.img_more_info_weight_by_points);
    }

    public void populateFields() {
        // Gets the stored value as a Double, and toString gives its text. For example, 0 shows as
        // "0.0" and 2.5 shows as "2.5".
        entryValue = category.getExtraCredit();
        gradeEntry.setText(entryValue.toString());
        try {
            // Puts the cursor after the loaded text. An IndexOutOfBoundsException is ignored,
            // which leaves the cursor where it was.
            gradeEntry.setSelection(gradeEntry.getText().length());
        } catch (IndexOutOfBoundsException e) { }
        weightByPointsCheck.setChecked(byPoints);

        database.open();
        Assignment course = database.getCourse(category.getCourseId());
        // catGrade fills gradePreview and catPercent fills originalGrade. catPercent also becomes
        // baseGrade, so once the user edits the field, the watcher replaces the preview with
        // catPercent plus the typed value.
        Double catGrade = database.getCategoryGradeValue(categoryId);
        Double catPercent = database.getCategoryPercent(categoryId);
        // The true call fills the by-points "original" row and the false call fills the by-points
        // "preview" row.
        Double weightedOriginalPercent = database.getWeightedCategoryGrade(categoryId, true);
        Double weightedPreviewPercent = database.getWeightedCategoryGrade(categoryId, false);
        baseGrade = catPercent;
        database.close();

        // If either value is null, both rows show N/A. baseGrade is null only when catPercent is
        // null.
        if (catGrade == null || catPercent == null) {
            gradePreview.setText("N/A");
            originalGrade.setText("N/A");
        } else {
            gradePreview.setText(String.format("%.2f", catGrade) + "%");
            originalGrade.setText(String.format("%.2f", catPercent) + "%");
        }
        // If either weighted value is null, the by-points rows keep the text they had in the
        // layout.
        if (weightedOriginalPercent != null && weightedPreviewPercent != null) {
            byPointsOriginal.setText(String.format("%.2f", weightedOriginalPercent) + "%");
            byPointsPreview.setText(String.format("%.2f", weightedPreviewPercent) + "%");
        }

        TextView categoryTV = (TextView) findViewById(R.id.course_header);
        categoryTV.setText(category.getName());

        setTitle(getString(R.string.title_category_options));

        TextView semesterTV = (TextView) findViewById(R.id.semester_header);
        semesterTV.setText(course.getName());

        // INVISIBLE keeps the space of the entry field and its label in the layout, while GONE
        // removes the two grade rows completely.
        if (coursePointsMode) {
            descriptionText.setText(R.string.tv_ec_description_points_mode);
            gradeEntry.setVisibility(View.INVISIBLE);
            extraCreditText.setVisibility(View.INVISIBLE);
            originalLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
        } else {
            descriptionText.setText(R.string.tv_ec_description);
            gradeEntry.setVisibility(View.VISIBLE);
            extraCreditText.setVisibility(View.VISIBLE);
            originalLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListeners() {
        weightByPointsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In points mode any uncheck is undone and a toast explains why. Outside points
                // mode the new state stays only on the view until saveChanges reads it.
                if (coursePointsMode) {
                    buttonView.setChecked(true);
                    Toast.makeText(Activity_Category_Options.this, R.string.cannot_change_weight_by_points_in_course_points_mode, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Recomputes gradePreview on every edit of the entry field.
        gradeEntry.addTextChangedListener(previewWatcher);
        moreInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightPointsInfoDialog dialog = new WeightPointsInfoDialog();
                dialog.show(getSupportFragmentManager(), "moreInfoDialog");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden codes typed into the entry field trigger special actions
                if (gradeEntry.getText().toString().equals("9987")) {
                    showSurvey();
                } else if (gradeEntry.getText().toString().equals("7777")) {
                    SettingsUtils.handleDebugCode(database);
                    // Returning here keeps the screen open after the debug code runs.
                    return;
                } else onBackPressed();
            }
        });
    }

    private void showSurvey() {

        try {
            // Builds Pollfish parameters in custom mode and registers listeners that show toasts
            // or log Flurry events. Any exception thrown while building is printed, and the screen
            // stays open.
            new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                    .customMode(true)
                    .pollfishReceivedSurveyListener(new PollfishReceivedSurveyListener() {
                        @Override
                        public void onPollfishSurveyReceived(SurveyInfo info) {
                            Toast.makeText(Activity_Category_Options.this, "Survey received!", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .pollfishOpenedListener(new PollfishOpenedListener() {
                        @Override
                        public void onPollfishOpened() {
                            FlurryAgent.logEvent("Pollfish_Survey_Opened");

                        }
                    })
                    .pollfishUserNotEligibleListener(new PollfishUserNotEligibleListener() {
                        @Override
                        public void onUserNotEligible() {
                            Toast.makeText(Activity_Category_Options.this, "User not eligible", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                        @Override
                        public void onPollfishSurveyNotAvailable() {
                            Toast.makeText(Activity_Category_Options.this, "Survey not available", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .pollfishCompletedSurveyListener(new PollfishCompletedSurveyListener() {
                        @Override
                        public void onPollfishSurveyCompleted(SurveyInfo info) {
                            FlurryAgent.logEvent("Pollfish_Survey_Completed");
                        }
                    })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is written when the text does not parse. In that case a toast is shown and the
     * screen stays open. On both success paths the checkbox state is saved together with the extra
     * credit.
     */
    public void saveChanges() {
        String editTextValue = gradeEntry.getText().toString();

        // An empty field is saved as 0.0 extra credit.
        if (editTextValue.isEmpty()) {
            database.open();
            database.setCategoryExtraCredit(categoryId, 0.0);
            database.setCategoryByPoints(categoryId, weightByPointsCheck.isChecked());
            database.close();

            // Tells Android's backup service that app data changed, so a backup pass is scheduled.
            new BackupManager(this).dataChanged();
            // Static fields on the other screens are set before leaving. pendingCategoryId records
            // which category was just edited.
            Activity_Course.reloadOnStart = true;
            Activity_Main.refreshData = true;
            Activity_Course.pendingCategoryId = categoryId;
            onBackPressed();
            return;
        }

        Double value = 0.0;

        try {
            // Double.valueOf trims surrounding whitespace and accepts signs and exponents. For
            // example, " -2.5 " becomes -2.5 and "1e1" becomes 10.0, while "abc" or "-" throws.
            value = Double.valueOf(editTextValue);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.invalid_text_toast), Toast.LENGTH_SHORT).show();
            return;
        }

        database.open();
        database.setCategoryExtraCredit(categoryId, value);
        database.setCategoryByPoints(categoryId, weightByPointsCheck.isChecked());
        database.close();

        new BackupManager(this).dataChanged();
        Activity_Course.reloadOnStart = true;
        Activity_Main.refreshData = true;
        Activity_Course.pendingCategoryId = categoryId;

        onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity__category__options, menu);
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
            // The Up button goes through onNavigateUp so that the reverse slide animation is
            // played.
            onNavigateUp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the two ids and the two flags are saved. The category and all displayed values are
        // reloaded from the database in onCreate.
        super.onSaveInstanceState(outState);

        outState.putInt("com.nsouthproducitons.gradetrackerpro.activity_category_options.catidkey", categoryId);
        outState.putBoolean("com.nsouthproducitons.gradetrackerpro.activity_category_options.catisbypoints", byPoints);
        outState.putInt("com.nsouthproducitons.gradetrackerpro.activity_category_options.courseIdKey", courseId);
        outState.putBoolean("com.nsouthproducitons.gradetrackerpro.activity_category_options.courseIsPointsModeKey", coursePointsMode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays after super.onBackPressed so that the reverse slide replaces the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onNavigateUp() {
        // Returns the result of super.onSupportNavigateUp after setting the reverse animation.
        boolean b = super.onSupportNavigateUp();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        return b;
    }

    /**
     * Builds the preview as baseGrade plus the typed value. For example, with baseGrade 88.0,
     * typing "2.5" shows "90.50%", clearing the field shows "88.00%", and typing "." shows "--".
     */
    public TextWatcher previewWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // With no base percent, the preview keeps the N/A set by populateFields.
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

            gradePreview.setText(String.format("%.2f", baseGrade + value) + "%");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
