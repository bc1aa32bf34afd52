/*
 * Exports the grade database's tables to one CSV file in app-internal storage and offers it as an
 * email attachment through a chooser. startBackup either runs the export at once or first goes
 * through a storage permission request, showing an explanation dialog before the first request
 * only; REQUEST_BACKUP is the code the activity receives with the permission result.
 * ExportBackupTask shows a progress dialog on the UI thread, writes the file and builds the
 * chooser intent on a worker thread, and keeps that intent in a field. On completion it starts the
 * chooser or shows a failure toast. The activity passed to the constructor is used by every step.
 */
package com.DraviNex.gradetrackerpro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BackupExporter
{
    /**
     * Only the one-argument constructor sets this, and every method below dereferences it, so
     * startBackup and runBackupTask need an instance built with an activity.
     */
    private GradeTrackerBaseActivity activity;

    public BackupExporter()
    {
    }

    public BackupExporter(GradeTrackerBaseActivity activity)
    {
        this.activity = activity;
    }

    public void startBackup()
    {
        // Below Jelly Bean, and when READ_EXTERNAL_STORAGE is already granted, the export starts
        // directly; otherwise the permission path below is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            runBackupTask();
        }
        else if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            runBackupTask();
        }
        else
        {
            // showing rationale if necessary
            String prefsFileName = activity.getString(R.string.main_prefs_file);
            SharedPreferences preferences = activity.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
            // The flag stays false until Continue has been tapped on the explanation dialog once,
            // so the dialog appears only before the first request and later calls go straight to
            // the system prompt.
            if (!preferences.getBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_BACKUP", false))
            {
                showBackupPermissionDialog();
            }
            else
                requestBackupPermission();
        }
    }

    private void showBackupPermissionDialog()
    {
        // The dialog cannot be cancelled and has only a Continue button, so the user leaves it
        // only by going on to the permission request.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(R.string.permissions_needed_backup);
        dialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String prefsFileName = activity.getString(R.string.main_prefs_file);
                SharedPreferences preferences = activity.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                // The flag is written only when still false. apply saves it asynchronously, and
                // the permission request below does not wait for that save.
                if (!preferences.getBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_BACKUP", false))
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("PREF_KEY_LOG_PERMISSIONS_SHOWN_BACKUP", true);
                    editor.apply();
                }
                requestBackupPermission();
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    private void requestBackupPermission()
    {
        // REQUEST_BACKUP identifies the backup request when the permission result comes back.
        activity.requestWriteStoragePermission(GradeTrackerBaseActivity.REQUEST_BACKUP);
    }

    public void runBackupTask()
    {
        // execute must be called on the UI thread. A task instance can run once, so each backup
        // creates a new one.
        new ExportBackupTask().execute("stuff");
    }

    /**
     * The Boolean result is true when the file was written and the chooser intent built, and false
     * when an SQLException or IOException was caught during the export.
     */
    public class ExportBackupTask extends AsyncTask<String, Boolean, Boolean>
    {
        /**
         * Built when the task is constructed in runBackupTask. It is shown in onPreExecute and
         * dismissed in showExportResult.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(activity);
        /** The email chooser, started from showExportResult on the UI thread. */
        private Intent chooser;

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Runs on a worker thread. The returned value is delivered to onPostExecute on the UI
            // thread.
            return exportDatabase(params);
        }

        @Override
        protected void onPostExecute(Boolean exportResult)
        {
            showExportResult(exportResult);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.setMessage(activity.getString(R.string.message_exporting_database));
            progressDialog.show();
        }

        /**
         * The file starts with a version row. Then comes one section per table: a title row, a row
         * of column names, and one row per record. Every section after the first is preceded by an
         * empty row. For a table with two records the section is an empty row, the title, the
         * header row and two value rows.
         */
        protected Boolean exportDatabase(String... params)
        {
            Uri attachment = null;
            File sourceFile = activity.getDatabasePath("GradeTracker.db");
            new GradeDatabase(activity);
            System.out.println(sourceFile);
            File sd = Environment.getExternalStorageDirectory();
            File currentDBPath = new File(sd + "/GradeTrackerPro/", "");

            // Anything at that external path is deleted before the export. A failed delete is only
            // logged, and the export carries on.
            if (currentDBPath.exists())
            {
                if (!currentDBPath.delete())
                    Log.d("gradetracker.backupDB",
                            "Failed to delete existing db backup file before attaching");
            }

            // The file is written under a "files" subdirectory of internal storage, which is
            // created if missing. getUriForFile below works only if the file provider's configured
            // paths cover this directory.
            File sdCard = new File(activity.getFilesDir(), "files");
            if (!sdCard.exists())
                sdCard.mkdirs();

            File f3 = new File(sdCard, "gradeTrackerBackup.grdcsv");

            try
            {
                // createNewFile returns false when the file is already there. Either way the
                // FileWriter below truncates it, so an earlier backup is replaced and not appended
                // to.
                boolean created = f3.createNewFile();
                if (created)
                {
                    System.out.println("File is created!");
                    System.out.println("myfile.csv " + f3.getAbsolutePath());
                }
                else
                {
                    System.out.println("File already exists.");
                }

                // Closing this CSVWriter at the end also flushes and closes the FileWriter it
                // wraps.
                CSVWriter cw = new CSVWriter(new FileWriter(f3));

                GradeDatabase database = new GradeDatabase(activity);
                database.open();

                Cursor c = database.getCareersCursor();

                // The first row holds one field, the open database's version number, ahead of all
                // table sections.
                cw.writeNext(new String[] { String.valueOf(database.getDatabase()
                        .getVersion()) });
                cw.writeNext(new String[] { "Careers" });
                // A null cursor writes a "no data" row in place of the header and records, so each
                // title row is still followed by a row.
                if (c == null) {
                    cw.writeNext(new String[] { "no data" });
                } else {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext()) {
                        // This array is used only for its length. Each slot is replaced by the
                        // current row's value, and the header row was already written above.
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++) {
                            // null values are written as a marker string
                            if (c.isNull(i)) {
                                columnVals[i] = "NULLdb93y";
                            } else {
                                columnVals[i] = c.getString(i);
                            }
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                // Sections are written in a fixed order: careers, semesters, GPA scales, percent
                // scales, courses, categories, grades, calendar events, grade events, course
                // schedule. Anything reading the file meets the titles in this sequence.
                c = database.getSemestersCursor();
                // This empty row separates the previous table's last record from the next title.
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "Semesters" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getGpaScalesCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "GPA_Scales" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getPercentScalesCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "Percent_Scales" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getCoursesCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "Courses" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getCategoriesCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "Categories" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getGradesCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "Grades" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getCalendarEventsCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "CalendarEvent" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                c = database.getGradeEventsCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "GradeEvent" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                    c.close();
                }

                // Unlike the sections above, this one does not close its cursor inside the branch.
                // It is closed after the writer below.
                c = database.getCourseScheduleCursor();
                cw.writeNext(new String[] {});
                cw.writeNext(new String[] { "CourseSchedule" });
                if (c == null)
                {
                    cw.writeNext(new String[] { "no data" });
                }
                else
                {
                    cw.writeNext(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        String[] columnVals = c.getColumnNames();
                        for (int i = 0, len = columnVals.length; i < len; i++)
                        {
                            if (c.isNull(i))
                                columnVals[i] = "NULLdb93y";
                            else
                                columnVals[i] = c.getString(i);
                        }
                        cw.writeNext(columnVals);
                    }
                }

                // The writer is closed before the file is shared, so its full contents are on disk
                // when the receiving app reads the attachment.
                cw.close();
                // The last cursor is closed here; each earlier one is closed once its table is written.
                if (c != null)
                    c.close();
                // This closes the connection opened before the first cursor was read.
                database.close();

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser for apps that handle email messages.
                emailIntent.setType("message/rfc822");
                // This turns the private file into a content URI another app can open. The
                // authority string must match the provider declared for this app.
                attachment = FileProvider.getUriForFile(activity, "com.DraviNex.gradetrackerpro.fileprovider", f3);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Grade Tracker Backup");
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        activity.getString(R.string.backup_email_body_text));
                // These grants let the receiving app open the content URI without any file-system
                // permission of its own.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, attachment);

                // The chooser is stored here, and showExportResult starts it on the UI thread once
                // the task finishes.
                chooser = Intent.createChooser(emailIntent,
                        activity.getString(R.string.prompt_select_email_application));
            }
            catch (SQLException ioe)
            {

                Log.e("MainActivity", ioe.getMessage(), ioe);

                // Either caught exception makes the task return false, which leads to the failure
                // toast in showExportResult.
                return false;

            }
            catch (IOException e)
            {

                Log.e("MainActivity", e.getMessage(), e);

                return false;

            }
            // This is the only path that returns true, and it comes after every section is
            // written, everything is closed and the chooser is built.
            return true;
        }

        protected void showExportResult(Boolean success)
        {
            // The progress dialog is dismissed on both success and failure.
            if (this.progressDialog.isShowing())
                this.progressDialog.dismiss();

            // exportDatabase returns only literal true or false, so unboxing here never meets
            // null.
            if (success)
            {
                // The chooser field is set only on the path that returns true, so it is non-null
                // whenever this branch runs.
                activity.startActivity(chooser);
                Toast.makeText(activity,
                        activity.getString(R.string.toast_email_ready),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity,
                        activity.getString(R.string.uhoh_export_failed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
