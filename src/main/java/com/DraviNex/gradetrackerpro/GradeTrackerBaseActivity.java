package com.DraviNex.gradetrackerpro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

/**
 * The activity that hosts the main fragment container. Dialogs shown in it reach the container,
 * the storage permission and the ways of earning premium days through this class.
 */
public class GradeTrackerBaseActivity extends AppCompatActivity {

    /** Request codes of requestWriteStoragePermission; each names the work its result resumes. */
    static final int REQUEST_FEEDBACK = 240;
    static final int REQUEST_FEEDBACK_WITH_LOG = 241;
    static final int REQUEST_BACKUP = 242;

    /** Tag of the shown PremiumFeaturesDialog, so survey and promo results can refresh it. */
    static final String TAG_PREMIUM_DIALOG = "nsouth.PremiumFeaturesDialogTag";

    /** The FeedbackEmailer that asked for the permission; it sends once the permission is held. */
    FeedbackEmailer feedbackEmailer;

    /**
     * The fragment in the main container.
     */
    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_frag_container);
    }

    /**
     * Puts a fragment in the main container, replacing the one there.
     */
    void showFragment(Fragment fragment) {
        // commitNow applies the replace before returning, so currentFragment gives the new
        // fragment at once; nothing is added to the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frag_container, fragment)
                .commitNow();
    }

    /**
     * Reloads the fragment in the main container after its data changed, such as after the
     * current semester changed.
     */
    public void refreshFragment() {
        Fragment current = currentFragment();
        // Set before the rebuild below, which commitNow runs before this method returns.
        Activity_Main.refreshData = true;
        // The pager is not detached and attached again; it is notified instead.
        if (current instanceof MainPagerFragment) {
            MainPagerFragment.notifyTourReady();
        } else if (current != null) {
            // Detaching and attaching again rebuilds the fragment's views from the database.
            getSupportFragmentManager().beginTransaction()
                    .detach(current)
                    .attach(current)
                    .commitNow();
        }
    }

    /**
     * Puts the main pager (grades and schedule tabs) back in the main container.
     */
    public void goHome() {
        showFragment(new MainPagerFragment());
    }

    /**
     * Asks for the storage permission; onRequestPermissionsResult resumes the work the request
     * code names (240 feedback, 241 feedback with log, 242 backup).
     */
    public void requestWriteStoragePermission(int requestCode) {
        // The answer arrives later in onRequestPermissionsResult with this same code.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case REQUEST_BACKUP:
                if (granted) {
                    new BackupExporter(this).runBackupTask();
                } else {
                    Toast.makeText(this, R.string.permissions_needed_backup, Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_FEEDBACK:
            case REQUEST_FEEDBACK_WITH_LOG:
                // Same call as FeedbackEmailer.sendReport makes once the permission is held.
                if (granted) {
                    // feedbackEmailer must be set before a 240 or 241 request is made. The log
                    // request passes true for both flags and the plain one passes false for both.
                    feedbackEmailer.sendEmail(requestCode == REQUEST_FEEDBACK_WITH_LOG, requestCode == REQUEST_FEEDBACK_WITH_LOG);
                } else {
                    Toast.makeText(this, R.string.permissions_needed_contact, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    //Premium features
    //****************************************

    /**
     * Sets up surveys that earn free premium days, as Activity_Course does, and keeps
     * PremiumFeaturesDialog's survey fields up to date.
     */
    public void initPollfish() {
        try {
            GradeDatabase database = new GradeDatabase(this);
            database.open();
            int activeGrades = database.countActiveGrades();
            // Closed before the check, so the early return below leaves nothing open.
            database.close();

            // Surveys are not set up until the user has at least one active grade.
            if (activeGrades < 1) {
                return;
            }

            PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                    .customMode(false)
                    .releaseMode(Utilities.alwaysTrue)
                    .indicatorPosition(Position.BOTTOM_RIGHT)
                    .indicatorPadding(20)
                    .userLayout((ViewGroup) getWindow().getDecorView())
                    .pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                        @Override
                        public void onPollfishSurveyReceived(boolean shortSurvey, int surveyPrice) {
                            FlurryAgent.logEvent("Pollfish_Survey_Received");
                            // These fields are static, so the survey state also reaches a
                            // PremiumFeaturesDialog opened later, not only the one shown now.
                            PremiumFeaturesDialog.surveyAvailable = true;
                            PremiumFeaturesDialog.isShortSurvey = shortSurvey;
                            PremiumFeaturesDialog.surveyDays = PremiumChecker.scaleByTwo(surveyPrice);
                            // Only the survey text changes here; the premium days are untouched.
                            refreshPremiumDialog(false);
                        }
                    })
                    .pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                        @Override
                        public void onPollfishSurveyNotAvailable() {
                            FlurryAgent.logEvent("Pollfish_Survey_Not_Available");
                            PremiumFeaturesDialog.surveyAvailable = false;
                            refreshPremiumDialog(false);
                        }
                    })
                    .pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {
                        @Override
                        public void onPollfishSurveyCompleted(boolean quizSurvey, int rewardValue) {
                            FlurryAgent.logEvent("Pollfish_Survey_Completed");
                            // The reward is converted to premium days and stored.
                            int days = PremiumChecker.scaleByTwo(rewardValue);
                            // The days are stored before the whole-state refresh below, so that
                            // refresh runs after the counter changed.
                            PremiumChecker.addToCounter(new GradeDatabase(GradeTrackerBaseActivity.this), days);
                            PremiumFeaturesDialog.surveyAvailable = false;

                            Toast.makeText(GradeTrackerBaseActivity.this,
                                    getString(R.string.days_earned_w_colon) + days, Toast.LENGTH_SHORT).show();
                            refreshPremiumDialog(true);
                        }
                    })
                    .pollfishUserNotEligibleListener(new PollfishUserNotEligibleListener() {
                        @Override
                        public void onUserNotEligible() {
                            FlurryAgent.logEvent("Pollfish_Survey_Not_Eligible");
                            PremiumFeaturesDialog.surveyAvailable = false;
                            refreshPremiumDialog(false);
                        }
                    })
                    .pollfishOpenedListener(new PollfishOpenedListener() {
                        @Override
                        public void onPollfishOpened() {
                            FlurryAgent.logEvent("Pollfish_Survey_Opened");
                        }
                    });

            // The listeners above can run only after this call. An exception anywhere in the setup
            // ends in the catch below.
            PollFish.initWith(this, paramsBuilder.build());
        } catch (Exception e) {
            // A failure while setting up surveys only leaves them unavailable.
            FlurryAgent.onError("Pollfish init ErrorMain", "Something went wrong when initializing pollfish", e);
        }
    }

    /**
     * Shows the survey that initPollfish received, if there is one: set up in non-custom mode, the
     * survey SDK presents it itself.
     */
    public void showSurvey() {
        if (PremiumFeaturesDialog.surveyAvailable) {
            // With no active grades initPollfish returns early, so no survey is shown.
            initPollfish();
        } else {
            Toast.makeText(this, R.string.toast_offer_not_available, Toast.LENGTH_LONG).show();
        }
    }

    /** No video SDK is in the app, so no rewarded video is available. */
    public void showRewardedVideo() {
        Toast.makeText(this, R.string.toast_offer_not_available, Toast.LENGTH_LONG).show();
    }

    /** No offer-wall SDK is in the app, so no sponsored offers are available. */
    public void showOfferwall() {
        Toast.makeText(this, R.string.toast_offer_not_available, Toast.LENGTH_LONG).show();
    }

    /** No billing SDK is in the app, so donating is not available. */
    public void onDonateClicked() {
        Toast.makeText(this, R.string.toast_offer_not_available, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlocks premium features when PremiumChecker accepts the code as this install's unlock code.
     */
    public void applyPromoCode(String promoCode) {
        GradeDatabase database = new GradeDatabase(this);
        if (PremiumChecker.isSecretCodeValid(promoCode, database)) {
            PremiumChecker.storeUnlockKey(database);
            FlurryAgent.logEvent("Promo_Code_Applied");
            Toast.makeText(this, R.string.toast_promo_code_applied, Toast.LENGTH_LONG).show();
            // A whole-state refresh, because unlocking changes more than the survey text.
            refreshPremiumDialog(true);
        } else {
            Toast.makeText(this, R.string.toast_promo_code_invalid, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Updates the shown PremiumFeaturesDialog: its whole state, or only the survey text.
     */
    private void refreshPremiumDialog(boolean wholeState) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_PREMIUM_DIALOG);
        // Callbacks can come while no dialog is shown. findFragmentByTag then gives null, which
        // fails instanceof, and isAdded leaves out one that is not attached.
        if (dialog instanceof PremiumFeaturesDialog && dialog.isAdded()) {
            if (wholeState) {
                ((PremiumFeaturesDialog) dialog).refreshPremiumState();
            } else {
                ((PremiumFeaturesDialog) dialog).updateSurveyText();
            }
        }
    }
}
