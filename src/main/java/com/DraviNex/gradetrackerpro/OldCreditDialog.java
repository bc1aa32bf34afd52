package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

/**
 * Edits the credits and GPA earned before tracking began, stored per career id. Clearing both
 * fields removes the stored pair.
 */
public class OldCreditDialog extends android.support.v4.app.DialogFragment {

    AlertDialog.Builder builder;
    View dialogView;
    EditText oldCreditField;
    EditText oldGpaField;
    GradeDatabase db;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_set_old_credit, null);
        // Get the references
        oldCreditField = (EditText) dialogView.findViewById(R.id.et_old_credit);
        oldGpaField = (EditText) dialogView.findViewById(R.id.et_old_gpa);
        // Fill in the stored values, if they exist
        db = new GradeDatabase(getActivity());
        db.open();
        // The fields are prefilled only when a pair is already stored for the current career.
        GradeValuePair old = db.getOldCareerCredits(CareerPrefs.getCareerId(getActivity()));
        db.close();
        if (old != null) {
            oldCreditField.setText(old.getFirstText());
            oldGpaField.setText(old.getSecondText());
        }
        // Set colour in case device is running a pre-Honeycomb version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        }
        // Set dialog details and buttons
        builder.setView(dialogView);
        builder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // The sentinel check runs before the premium check. A sentinel entry therefore works
        // without premium and is never stored as credits.
        builder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If the input was the sentinel value, premium is turned on and nothing is saved
                if (clearIfSentinel()) {
                    return;
                }
                // Check for premium - if not available, refuse and go back
                if (!PremiumChecker.isPremium(db)) {
                    // Without premium nothing is saved. The cast assumes the host is
                    // Activity_Main.
                    String pFeatureMsg = getResources().getString(R.string.sbar_this_is_pfeature);
                    ((Activity_Main) getActivity()).showSnackbar(pFeatureMsg);
                } else {
                    saveOldCredit();
                }
            }
        });
        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Color the dialog buttons
                    try {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.primary_dark));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e) {
                        Log.e("ChangeCourseSem", e.getMessage());
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * When both fields are empty, the stored pair is removed. Otherwise both must parse as
     * doubles, e.g. "30" and "3.5". If only one is filled, the empty one fails to parse, a toast
     * is shown and nothing is stored.
     */
    private void saveOldCredit() {
        if (oldCreditField.getText().toString().isEmpty() &&
                oldGpaField.getText().toString().isEmpty()) {
            db.open();
            db.clearOldCareerCredits(CareerPrefs.getCareerId(getActivity()));
            db.close();
            Activity_Main.refreshData = true;
            // Notify the main pager fragment, if present
            if (getActivity() instanceof Activity_Main &&
                    MainPagerFragment.tourStarter != null) {
                MainPagerFragment.tourStarter.onStart();
            }
        } else {
            try {
                // Double.parseDouble ignores surrounding whitespace and accepts forms such as
                // "1e2" or "NaN".
                Double oldCreditValue = Double.parseDouble(oldCreditField.getText().toString());
                Double oldGpa = Double.parseDouble(oldGpaField.getText().toString());
                // Only doubles past this point
                GradeValuePair values = new GradeValuePair(oldCreditValue, oldGpa);
                db.open();
                db.setOldCareerCredits(CareerPrefs.getCareerId(getActivity()), values);
                db.close();
                Activity_Main.refreshData = true;
                // Request a backup of the changed data
                BackupManager bm = new BackupManager(getActivity());
                // A backup is requested only after the new pair is written.
                bm.dataChanged();
                FlurryAgent.logEvent("Saved_Old_Credit");
                Activity_Main.refreshData = true;
                // Notify the main pager fragment, if it is shown
                if (getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.main_frag_container) instanceof MainPagerFragment &&
                        MainPagerFragment.tourStarter != null) {
                    MainPagerFragment.tourStarter.onStart();
                }
            } catch (NumberFormatException e) {
                String invalidNumberPattern = getActivity()
                        .getString(R.string.pref_invalid_message_oldCredit);
                Toast.makeText(getActivity(), invalidNumberPattern, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Takes in the number of credits the user has entered for their old credits and compares it to
     * a fixed value (999,555). If the value matches, it enables premium.
     *
     * @return true if premium was enabled, false otherwise
     */
    public boolean clearIfSentinel() {
        // The comparison is numeric, so "999555", "999555.0" and "9.99555e5" all match.
        String oldCreditNumber = oldCreditField.getText().toString();
        if (isNumeric(oldCreditNumber)) {
            Double creditValue = Double.parseDouble(oldCreditNumber);
            if (creditValue == 999555) {
                // Turn on premium
                PremiumChecker.enablePremium(db);
                return true;
            }
        }
        return false;
    }

    /**
     * This static method is used to test if a string is a number or not.
     *
     * @param str String that could be interpreted as a number.
     * @return true if the string is a double, false otherwise
     */
    public static boolean isNumeric(String str) {
        // Only NumberFormatException is caught. A null string throws NullPointerException out of
        // this method.
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

}
