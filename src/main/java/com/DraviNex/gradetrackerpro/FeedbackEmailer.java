/*
 * Builds a feedback or bug-report email to a fixed support address, with an optional text file of
 * the device log attached. sendReport stores this emailer on the activity and then sends at once
 * or goes through a storage permission request, with an explanation dialog before the first
 * request. The request code passed to the activity records whether the log was wanted.
 * createLogAttachment writes a device and app header followed by logcat output to a dated file in
 * internal storage, and returns a content URI for it or null on failure.
 */
package com.DraviNex.gradetrackerpro;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FeedbackEmailer
{
    /**
     * This field is filled only on the permission path, by sendReport or the dialog's click
     * handler.
     */
    SharedPreferences preferences;

    /**
     * When set, it is appended to the subject after " - ". With "Sync" set, a bug report's subject
     * becomes the bug-report label followed by " - Sync".
     */
    String subjectSuffix = null;
    private boolean loggingEnabled = false;
    private boolean logRequested = false;
    private GradeTrackerBaseActivity context;

    public void setSubject(String s)
    {
        subjectSuffix = s;
    }

    public FeedbackEmailer() {

    }

    public FeedbackEmailer(GradeTrackerBaseActivity context)
    {
        this.context = context;
    }

    public void sendReport(boolean sendLog)
    {
        logRequested = sendLog;
        // The activity gets a reference to this emailer before any send or permission request
        // happens.
        context.feedbackEmailer = this;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            // sendLog is passed as both flags, so the log is attached exactly when the message is
            // a bug report.
            sendEmail(sendLog, sendLog);
        }
        else if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            sendEmail(sendLog, sendLog);
        }
        else
        {
            String prefsFileName = context.getString(R.string.main_prefs_file);
            preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            // This flag becomes true once Continue is tapped on the explanation dialog. After
            // that, sendReport requests the permission without the dialog.
            if (!preferences.getBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_CONTACT", false))
            {
                showContactPermissionDialog();
            }
            else
                requestLogPermission();
        }
    }

    private void showContactPermissionDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(R.string.permissions_needed_contact);
        dialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String prefsFileName = context.getString(R.string.main_prefs_file);
                preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                if (!preferences.getBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_CONTACT", false))
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_CONTACT", true);
                    editor.apply();
                }
                requestLogPermission();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    private void requestLogPermission()
    {
        // The two request codes carry logRequested through the permission round trip, whose result
        // goes to the activity and not back to this method.
        if (logRequested)
            context.requestWriteStoragePermission(GradeTrackerBaseActivity.REQUEST_FEEDBACK_WITH_LOG);
        else
            context.requestWriteStoragePermission(GradeTrackerBaseActivity.REQUEST_FEEDBACK);
    }

    public void sendEmail(boolean isBugReport, boolean includeLogcat)
    {
        String subject;
        if (isBugReport)
            subject = context.getString(R.string.report_bug_label);
        else
            subject = context.getString(R.string.email_subject_feedback);
        if (subjectSuffix != null)
        {
            subject += " - " + subjectSuffix;
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@feedback.example" });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        // A null URI from a failed log write leaves out the attachment, but the chooser still
        // opens.
        if (includeLogcat)
        {
            Uri u1 = createLogAttachment();

            System.out.println("output path of log file... " + u1);
            if (u1 != null)
            {
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, u1);
            }
        }
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.prompt_select_email_application)));

    }

    private Uri createLogAttachment()
    {
        PackageManager m = context.getPackageManager();
        PackageInfo p = null;
        try
        {
            // If the package cannot be found, p stays null and the header's app version reads
            // "(null)".
            p = m.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e1)
        {
        }
        String s = Build.MODEL;
        // The manufacturer is prefixed unless the model already starts with it. With manufacturer
        // "acme", model "X1" becomes "acme X1", while "acme X1" is left unchanged.
        if (!s.startsWith(Build.MANUFACTURER))
            s = Build.MANUFACTURER + " " + s;

        File sdCard = new File(context.getFilesDir(), "files");
        if (!sdCard.exists())
            sdCard.mkdirs();

        Time mTime = new Time(Time.getCurrentTimezone());
        mTime.setToNow();

        String s2 = mTime.format("%Y_%m_%d");
        // The file name is the year_month_day string followed by the fixed suffix, so a second log
        // on the same day overwrites that day's file.
        File file = new File(sdCard, s2 + "GradeTrackerLog.txt");
        InputStreamReader isr = null;
        FileWriter writer = null;
        try
        {
            // older platforms need an explicit tag filter
            String cmd = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ?
                    "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s" : "logcat -d -v time";
            // The -d flag dumps the current log buffer and exits, so the read loop below reaches
            // end of stream.
            Process process = Runtime.getRuntime().exec(cmd);
            isr = new InputStreamReader(process.getInputStream());
            writer = new FileWriter(file);

            writer.write("Android version: " + android.os.Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + s + "\n");
            writer.write("App version: " + (p == null ? "(null)" : p.versionCode) + "\n");

            char[] buffer = new char[2000000];
            while (true)
            {
                // read returns up to buffer.length characters per call and -1 once the process
                // output ends.
                int n = isr.read(buffer, 0, buffer.length);
                if (n == -1)
                {
                    break;
                }
                writer.write(buffer, 0, n);
            }

            isr.close();
            writer.close();
        }
        catch (IOException e)
        {
            if (context != null)
            {
                Toast.makeText(
                        context,
                        "You may have to close the app completely and restart in order for the attachment to be created.",
                        Toast.LENGTH_LONG).show();
            }

            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e1)
                {
                }
            }
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e2)
                {
                }
            }
            // Returning null tells sendEmail to send without an attachment.
            return null;
        }

        // This uses the same provider authority as the backup export, and the file sits in the
        // same "files" directory.
        return FileProvider.getUriForFile(context,"com.DraviNex.gradetrackerpro.fileprovider", file);
    }
}
