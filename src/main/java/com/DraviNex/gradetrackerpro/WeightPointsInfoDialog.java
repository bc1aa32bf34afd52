package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

// This Dialog explains the Points system of weight.

public class WeightPointsInfoDialog extends android.support.v4.app.DialogFragment {

    /**
     * An information-only dialog with a title, a fixed layout and a Close button. Nothing is read
     * or stored.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        View myView = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_more_info_weight_by_points, null);
        System.out.println("myView isn't null.... " + myView);
        // Set colour in case device is running a pre-Honeycomb version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Older platform versions get an explicit light background behind the layout.
            myView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        }
        // Set options
        builder.setView(myView).setTitle(R.string.grade_calc_more_info_title);
        // Set button listeners
        builder.setPositiveButton(getActivity().getString(R.string.btn_label_close),
                new DialogInterface.OnClickListener() {
                    // No action is needed, because AlertDialog dismisses itself after any button
                    // click.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        // The show listener calls getResources(), so it is attached only while the fragment is
        // added to an activity.
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Color the dialog button
                    try {
                        // Button views exist only once the dialog is shown, so they are styled in
                        // onShow instead of after create().
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(R.color.primary_dark));
                    } catch (IllegalStateException e) {
                        Log.e("MoreInfoWeightPoints", e.getMessage());
                    }
                }
            });
        }
        return dialog;
    }

}
