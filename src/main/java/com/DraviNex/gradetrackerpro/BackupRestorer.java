/*
 * Restores the app's database from a CSV backup that the user picks. startRestore opens a file
 * chooser, and the activity's result later calls restore(Uri). readRows parses the file into
 * string rows, and restoreRows builds a fresh scratch database from them at the backup's version.
 * That scratch file is then copied over the live database file. This install's premium codes are
 * carried across, and a toast reports the outcome.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Restores a CSV backup written by BackupExporter: the rows go into a new, empty restore
 * database through GradeDatabase.restoreFromCsv, which then replaces the app's database.
 */
public class BackupRestorer
{
    /**
     * Request code the activity's result handler must match before it passes the returned Uri to
     * restore.
     */
    public static final int REQUEST_PICK_BACKUP = 243;
    /**
     * Scratch database. It is deleted before and after each restore, so every attempt starts from
     * an empty one.
     */
    private static final String RESTORE_DB_NAME = "GradeTrackerRstr2.db";
    private static final String DB_NAME = "GradeTracker.db";

    private final GradeTrackerBaseActivity activity;

    public BackupRestorer(GradeTrackerBaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Asks the user for the backup file; the activity's result hands it to restore(Uri).
     */
    public void startRestore()
    {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("*/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick,
                activity.getString(R.string.restore_backup_title)), REQUEST_PICK_BACKUP);
    }

    public boolean restore(Uri backup)
    {
        boolean restored;
        try
        {
            // Any IOException or RuntimeException from opening, parsing or restoring ends up as
            // false. That includes a non-numeric cell in row 0 or an empty file with no row 0.
            restored = restoreRows(readRows(activity.getContentResolver().openInputStream(backup)));
        }
        catch (IOException | RuntimeException e)
        {
            Log.e("gradetracker.restoreDB", "Could not restore the backup", e);
            restored = false;
        }
        Toast.makeText(activity, restored ? R.string.toast_backup_restored : R.string.uhoh_restore_failed,
                Toast.LENGTH_LONG).show();
        return restored;
    }

    private static ArrayList<String[]> readRows(InputStream in) throws IOException
    {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // Decodes the backup as UTF-8 regardless of the device's default charset.
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        try
        {
            // Empty lines separate the tables, so they are kept as rows with one empty cell.
            for (CSVRecord record : CSVFormat.DEFAULT.withIgnoreEmptyLines(false).parse(reader))
            {
                String[] row = new String[record.size()];
                for (int i = 0; i < row.length; i++)
                    row[i] = record.get(i);
                rows.add(row);
            }
        }
        finally
        {
            reader.close();
        }
        return rows;
    }

    /**
     * Row 0 holds the database version the backup was written from.
     */
    private boolean restoreRows(ArrayList<String[]> rows) throws IOException
    {
        // The scratch database is opened at this version, so the backup's rows are loaded into the
        // schema they were written from.
        int version = Integer.parseInt(rows.get(0)[0]);
        GradeDatabase current = new GradeDatabase(activity);
        current.open();
        // These codes are read before the live database is replaced, because they would otherwise
        // be lost with it.
        String[] codes = {current.getCode1(), current.getCode2(), current.getCode3(), current.getCode4(), current.getCode5()};
        current.close();

        // Removes any scratch file a previous failed run left behind.
        activity.deleteDatabase(RESTORE_DB_NAME);
        GradeDatabase restoreDb = new GradeDatabase(activity, version);
        restoreDb.open();
        boolean restored = restoreDb.restoreFromCsv(rows);
        if (restored)
        {
            // The premium codes stay this install's own: a backup changes neither the trial nor
            // the unlock key.
            restoreDb.setUnlockKey(1, codes[0]);
            restoreDb.setCode2(1, codes[1]);
            restoreDb.setCode3(1, codes[2]);
            restoreDb.setCode4(1, codes[3]);
            restoreDb.setCode5(1, codes[4]);
        }
        restoreDb.close();
        if (restored)
        {
            // The live file is deleted and overwritten only after the restore succeeded, so a
            // failed restore leaves the current data untouched.
            activity.deleteDatabase(DB_NAME);
            copy(activity.getDatabasePath(RESTORE_DB_NAME), activity.getDatabasePath(DB_NAME));
            // The shared static state is reset only after the files have been swapped.
            PremiumChecker.featureStatus = -1;
            Activity_Main.refreshData = true;
        }
        // The scratch file is removed whether or not the restore succeeded.
        activity.deleteDatabase(RESTORE_DB_NAME);
        return restored;
    }

    private static void copy(File from, File to) throws IOException
    {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try
        {
            byte[] buffer = new byte[8192];
            int read;
            // The loop stops once read returns 0 or -1, which is the end of the stream.
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        }
        finally
        {
            in.close();
            out.close();
        }
    }
}
