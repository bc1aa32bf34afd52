/*
 * Shows a dialog that lists the ways to gain premium time (survey, rewarded video, sponsored
 * offers, donation and promo code) and the remaining premium days as reported by PremiumChecker.
 * onCreateDialog inflates the layout, creates the database helper and binds the views. It then
 * fills them through refreshPremiumState and wires the listeners, so the view fields and the
 * static dbHelper must exist before either of those two runs. Each action tap is forwarded to the
 * host activity cast to GradeTrackerBaseActivity, so the dialog only works inside that activity
 * type. The survey and video labels are built from static fields, so the dialog shows whatever
 * those fields hold when refreshPremiumState runs.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PremiumFeaturesDialog extends android.support.v4.app.DialogFragment {

    /**
     * Static, so the value outlives any single dialog; updateSurveyText reads the three survey
     * fields each time it runs, and surveyDays is displayed only while surveyAvailable is true.
     */
    public static boolean surveyAvailable = false;
    public static boolean isShortSurvey = false;
    public static int surveyDays;
    /**
     * Static day count read by updateVideoText, so with the default of 2 the video label starts
     * with "2".
     */
    public static int videoDays = 2;
    public static int offersDays = 3;
    public static int gradePeriodDays = 7;

    View rootView;
    AlertDialog.Builder dialogBuilder;
    TextView daysLeftText;
    TextView premiumTitle;
    TextView whatArePfeaturesText;
    TextView helpText;
    TextView unlockCompleteText;
    RelativeLayout takeSurveyArea;
    RelativeLayout watchVideoArea;
    RelativeLayout sponsoredAppArea;
    RelativeLayout donateArea;
    TextView surveyDaysRangeText;
    TextView offersDayRangeText;
    TextView videoNumDaysText;
    TextView gradePeriodBlurb;
    TextView availableNowBlurb;
    TextView contactDevText;
    ImageView cowImage;
    EditText promoCodeEdit;
    Button applyPromoButton;

    /**
     * Static and replaced with a new helper on every onCreateDialog; refreshPremiumState and the
     * contact listener use whichever instance was assigned last.
     */
    static GradeDatabase dbHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog provides the container once setView
        // is applied below.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pfeatures, null);

        dbHelper = new GradeDatabase(getActivity());

        // Must run before refreshPremiumState and setClickListeners, which both dereference the
        // bound view fields.
        bindViews();

        refreshPremiumState();
        setClickListeners();

        dialogBuilder.setView(rootView);

        // The empty listener only makes the builder create a positive button; its real click
        // handling and color are installed in the show listener below.
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = dialogBuilder.create();

            // The show listener is attached only while the fragment has a host, because onShow
            // calls getResources, which needs an attached fragment.
            if (getActivity() != null && this.isAdded())
            {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        try
                        {
                            // An AlertDialog's buttons exist only once it has been shown, which is
                            // why the lookup happens in onShow rather than right after create.
                            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    try
                                    {
                                        // Dismissing through the fragment rather than the dialog
                                        // also removes the fragment from its fragment manager.
                                        dismiss();
                                    } catch (NullPointerException e)
                                    {
                                        Utilities.logError("PFDialogPosBtn", e);
                                    }
                                }
                            });

                            // getResources throws IllegalStateException if the fragment has
                            // detached before the dialog shows; the catch logs it, and the button
                            // keeps its default color and its auto-dismiss behavior.
                            positiveButton.setTextColor(getResources().getColor(R.color.primary_dark));

                        } catch (IllegalStateException e)
                        {
                            Log.e("PFdialog", e.getMessage());
                        }

                    }
                });
            }

        return dialog;
    }

    @Override
    public void onResume()
    {
        // Runs each time the fragment resumes, so the host's survey initialization is repeated
        // after every pause; the cast assumes the host is a GradeTrackerBaseActivity.
        super.onResume();

        ((GradeTrackerBaseActivity)getActivity()).initPollfish();
    }

   @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up each view field once in rootView; an id missing from the layout leaves its field
     * null, which then fails later when refreshPremiumState or setClickListeners uses it.
     */
    private void bindViews() {
        takeSurveyArea = (RelativeLayout) rootView.findViewById(R.id.take_survey_area);
        watchVideoArea = (RelativeLayout) rootView.findViewById(R.id.watch_video_area);
        sponsoredAppArea = (RelativeLayout) rootView.findViewById(R.id.sponsored_app_area);
        donateArea = (RelativeLayout) rootView.findViewById(R.id.donate_area);
        premiumTitle = (TextView) rootView.findViewById(R.id.tv_premium_features_title);
        daysLeftText = (TextView) rootView.findViewById(R.id.tv_days_left);
        whatArePfeaturesText = (TextView) rootView.findViewById(R.id.tv_what_are_pfeatures);
        helpText = (TextView) rootView.findViewById(R.id.tv_help);
        unlockCompleteText = (TextView) rootView.findViewById(R.id.tv_unlock_complete);
        surveyDaysRangeText = (TextView) rootView.findViewById(R.id.tv_survey_days_range);
        availableNowBlurb = (TextView) rootView.findViewById(R.id.tv_available_now_blurb);
        videoNumDaysText = (TextView) rootView.findViewById(R.id.tv_video_num_days);
        offersDayRangeText = (TextView) rootView.findViewById(R.id.tv_offers_day_range);
        gradePeriodBlurb = (TextView) rootView.findViewById(R.id.tv_grade_period_blurb);
        contactDevText = (TextView) rootView.findViewById(R.id.tv_contact_dev);
        cowImage = (ImageView) rootView.findViewById(R.id.img_cow);
        promoCodeEdit = (EditText) rootView.findViewById(R.id.et_promo_code);
        applyPromoButton = (Button) rootView.findViewById(R.id.btn_apply_promo_code);
    }

    /**
     * Refreshes the Premium Features Dialog's contents.
     */
    public void refreshPremiumState()
    {
        int daysLeft;

        // The helper is opened before PremiumChecker queries it and closed at the end of this
        // method, so each refresh manages its own connection.
        dbHelper.open();

        // When unlocked, the day count is replaced by the all-unlocked text and the grade-period
        // blurb is hidden; otherwise showDaysLeft chooses the text, color and blurb from the
        // remaining count.
        if (PremiumChecker.isUnlocked(dbHelper))
        {
            showUnlockedState();
            unlockCompleteText.setVisibility(View.VISIBLE);
            gradePeriodBlurb.setVisibility(View.GONE);
        }
        else
        {
            daysLeft = PremiumChecker.getDaysLeft(dbHelper, true);
            showDaysLeft(daysLeft);
            // INVISIBLE rather than GONE keeps the completion text's space in the layout, so the
            // surrounding views stay in the same place in both states.
            unlockCompleteText.setVisibility(View.INVISIBLE);
        }

        // Clearing the promo field on every refresh discards any code typed before the refresh.
        promoCodeEdit.setText("");

        updateSurveyText();

        updateVideoText();

        if (dbHelper.isOpen()) dbHelper.close();

        // Hides the keyboard and moves focus onto the day count so the cleared promo field is no
        // longer focused.
        Utilities.hideKeyboardFor(getActivity(), promoCodeEdit);
        daysLeftText.requestFocus();
    }

    /**
     * Builds the survey line. When surveyAvailable is false, it shows the unavailable string in
     * red. Otherwise it joins the short or full survey prefix, surveyDays and the days suffix in
     * dark blue; for example, surveyDays 5 gives prefix + "5" + suffix.
     */
    public void updateSurveyText()
    {
        StringBuilder surveyText;
        int color;

        surveyText = new StringBuilder();

        if (!surveyAvailable)
        {
            surveyText.append(getResources().getString(R.string.unavailable));
            // Same red as showDaysLeft uses for an expired or nearly expired count.
            color = Color.rgb(200, 0, 0);
        }
        else
        {
            if (isShortSurvey)
                surveyText.append(getResources().getString(R.string.short_survey_comma_space));
            else
                surveyText.append(getResources().getString(R.string.full_survey_comma_space));

            surveyText.append(surveyDays);
            surveyText.append(getResources().getString(R.string.days_space_beginning));

            color = getResources().getColor(R.color.darkest_blue);
        }

        availableNowBlurb.setText(surveyText.toString());
        availableNowBlurb.setTextColor(color);
    }

    /**
     * The label is videoDays followed by the days suffix, so it is refreshed only when
     * refreshPremiumState or a direct call runs this.
     */
    public void updateVideoText()
    {
        String videoText = videoDays + getResources().getString(R.string.days_space_beginning);
        videoNumDaysText.setText(videoText);
    }

    /**
     * Picks one of three bands. A daysLeft of 5 shows "5" in green with the blurb hidden. A
     * daysLeft of 0, -1 or -2 shows the number in red and reveals the grade-period blurb. A
     * daysLeft of -3 or lower shows the "none" string in red with the blurb hidden.
     */
    private void showDaysLeft(int daysLeft)
    {
        String daysText;
        int color;

        if (daysLeft > 0)
        {
            daysText = Integer.toString(daysLeft);
            color = getResources().getColor(R.color.mygreen);
            gradePeriodBlurb.setVisibility(View.GONE);
        }
        else if (daysLeft >= -2)
        {
            daysText = Integer.toString(daysLeft);
            gradePeriodBlurb.setVisibility(View.VISIBLE);
            color = Color.rgb(200, 0, 0);
        }
        else
        {
            daysText = getResources().getString(R.string.none_capitalized);
            color = Color.rgb(200, 0, 0);
            gradePeriodBlurb.setVisibility(View.GONE);
        }

        daysLeftText.setText(daysText);
        daysLeftText.setTextColor(color);
    }

    /**
     * Sets only the day-count text and color; refreshPremiumState sets the completion text and
     * blurb visibility around this call.
     */
    private void showUnlockedState() {
        int color;
        String daysLeftString;

        daysLeftString = getResources().getString(R.string.all_exclamation);
        color = getResources().getColor(R.color.mygreen);

        daysLeftText.setText(daysLeftString);
        daysLeftText.setTextColor(color);
    }

    private void setClickListeners()
    {
        // Each of the four action areas gets the same touch listener, which tints the background
        // on press and restores white on release or cancel. Returning false leaves the event
        // unconsumed, so the click listeners set below still fire.
        takeSurveyArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.primary_light)); // Gives a visual cue to the user so they know they are interacting with the layout.
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }

                return false;
            }
        });

        watchVideoArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.primary_light)); // Gives a visual cue to the user so they know they are interacting with the layout.
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }

                return false;
            }
        });

        sponsoredAppArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.primary_light)); // Gives a visual cue to the user so they know they are interacting with the layout.
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }

                return false;
            }
        });

        donateArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.primary_light)); // Gives a visual cue to the user so they know they are interacting with the layout.
                }
                else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }

                return false;
            }
        });

        // Each action tap delegates to the host activity; the cast throws ClassCastException if
        // the dialog is hosted by another activity type.
        takeSurveyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GradeTrackerBaseActivity)getActivity()).showSurvey();
            }
        });

        watchVideoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GradeTrackerBaseActivity)getActivity()).showRewardedVideo();
            }
        });

        sponsoredAppArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GradeTrackerBaseActivity)getActivity()).showOfferwall();
            }
        });

        donateArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GradeTrackerBaseActivity)getActivity()).onDonateClicked();
            }
        });

        applyPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No trimming or empty check is done here; the text is handed to the host exactly
                // as typed, including an empty string.
                String promoCode = promoCodeEdit.getText().toString();
                ((GradeTrackerBaseActivity)getActivity()).applyPromoCode(promoCode);
            }
        });

        cowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast2 = Toast.makeText(getActivity(), "Cowwwwwww!!!\n*Ahem* I mean,\nMooooooooo!!!", Toast.LENGTH_LONG);

                // Centering reaches into the toast's default view. Where that view or its message
                // id is unavailable, the exception is swallowed and the toast still shows with
                // default alignment.
                try
                {
                    TextView textView = (TextView) toast2.getView().findViewById(android.R.id.message);
                    if( textView != null) textView.setGravity(Gravity.CENTER );
                }
                catch (Exception e)
                {
                    // do nothing, at least we tried...
                }

                toast2.show();
            }
        });

        whatArePfeaturesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a separate informational dialog from a layout; the Close button has a null
                // listener, so tapping it only dismisses that dialog.
                AlertDialog.Builder whatArePfeaturesDialogBuilder = new AlertDialog.Builder(getActivity());
                whatArePfeaturesDialogBuilder.setView(R.layout.fragment_what_are_pfeatures);
                whatArePfeaturesDialogBuilder.setPositiveButton(R.string.btn_label_close, null);

                AlertDialog d = whatArePfeaturesDialogBuilder.create();
                d.show();
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder helpDialog = new AlertDialog.Builder(getActivity());
                helpDialog.setView(R.layout.fragment_pfeatures_help);
                helpDialog.setPositiveButton(R.string.btn_label_close, null);

                AlertDialog d = helpDialog.create();

                d.show();
            }
        });

        contactDevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity returns null after detachment, and instanceof is false for null, so
                // the email step is skipped both when there is no host and when the host is
                // another type.
                android.support.v4.app.FragmentActivity parent = getActivity();

                if (parent instanceof GradeTrackerBaseActivity)
                {
                    FeedbackEmailer feedbackEmailer = new FeedbackEmailer((GradeTrackerBaseActivity) parent);

                    try {
                        // The subject is the short code read through dbHelper; if that lookup
                        // throws, the error is logged and the report is still sent without that
                        // subject.
                        feedbackEmailer.setSubject(PremiumChecker.getShortCode(dbHelper));
                    } catch (Exception e)
                    {
                        Utilities.logError("setContactUsrId", e);
                    }

                    feedbackEmailer.sendReport(false);
                }
            }
        });
    }
}
