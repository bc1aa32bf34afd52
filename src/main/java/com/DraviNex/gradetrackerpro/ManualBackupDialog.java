/*
 * Shows a confirmation dialog for a manual backup. Continue hands the host activity to a
 * BackupExporter and starts the backup, and Cancel only closes the dialog. Button text colours are
 * set in a show listener, because an AlertDialog's buttons can only be fetched once it is shown.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ManualBackupDialog extends DialogFragment
{
    View dialogView;
    AlertDialog.Builder dialogBuilder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstance)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());

        // A null parent is passed because the builder's setView places the inflated layout inside
        // the dialog.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_manual_backup, null);

    	/*
		 * If API level is below 11, use a hardcoded background color.
		 */
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle(R.string.pref_backup_title);

        // set the negative button (the cancel button)
        dialogBuilder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // do absolutely nothing
            }
        });

        // The backup runs on the dialog's click thread through BackupExporter.startBackup; this
        // dialog does not check or report whether it succeeded.
        dialogBuilder.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                FragmentActivity activity = getActivity();

                // An activity of any other type, or null when the fragment is detached, skips the
                // backup, so the cast below cannot fail.
                if(!(activity instanceof GradeTrackerBaseActivity))
                    return;

                BackupExporter exporter = new BackupExporter((GradeTrackerBaseActivity)activity);
                exporter.startBackup();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        // The show listener is registered only while the fragment is attached, since onShow calls
        // getResources(), which needs an attached fragment.
        if(getActivity() != null && isAdded())
        {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    try
                    {
                        // change the button color
                        Button pButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        pButton.setTextColor(getResources().getColor(R.color.primary_dark));

                        // change the button color
                        Button nButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        nButton.setTextColor(getResources().getColor(R.color.my_dk_grey));

                    }
                    catch(IllegalStateException ex)
                    {
                        Log.e("BackupDiag", ex.getMessage());
                    }
                }
            }); // end call to show listener

        } // end if dialog is in a fragment that is still attached to its main activity

        return alertDialog;
    }

} // end ManualBackupDialog
