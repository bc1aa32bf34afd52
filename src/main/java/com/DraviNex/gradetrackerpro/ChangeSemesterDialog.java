/*
 * Lists the stored semesters so the user can choose which one is current, open a semester's
 * courses or start AddSemesterDialog. onCreateDialog loads the semesters from GradeDatabase into
 * the static semesters list and binds that list to a SemesterAdapter. selectSemester changes only
 * the in-memory flags; the Save button's applySelectedSemester writes them to the database,
 * signals the backup service and asks the hosting GradeTrackerBaseActivity to refresh. The static
 * list and adapter let other dialogs update the open list through replaceSemesters or
 * refreshSemesters.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ChangeSemesterDialog extends android.support.v4.app.DialogFragment {

    public static int defaultValue = 99;

    View dialogView;
    static ListView semesterListView;
    public static SemesterAdapter adapter;
    /**
     * Static so that the static replace and refresh methods can reach it; onCreateDialog reassigns
     * it to the list read from the database, and those methods refill it in place.
     */
    public static ArrayList<Semester> semesters = new ArrayList<>();
    AlertDialog.Builder builder;
    TextView addSemesterView;
    public boolean hasChanges = false;

    GradeDatabase dbHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        builder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_semester, null);

        addSemesterView = (TextView) dialogView.findViewById(R.id.tv_add_semester);

        dbHelper = new GradeDatabase(getActivity().getApplicationContext());

        dbHelper.open();
        // Loaded once per dialog creation, with the database open only for this read.
        semesters = dbHelper.getSemesters();
        dbHelper.close();

        //Set the background for versions older than honeycomb
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            dialogView.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        }

        setupList();
        setupAddButton();

        builder.setView(dialogView);
        builder.setNegativeButton(R.string.btn_label_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applySelectedSemester();
            }
        });
        final AlertDialog dialog = builder.create();
        if (getActivity() != null && isAdded()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        //Color the buttons
                        Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b1.setTextColor(getResources().getColor(R.color.primary_dark));
                        Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b2.setTextColor(getResources().getColor(R.color.my_dk_grey));
                    } catch (IllegalStateException e) {
                        Utilities.logError("ChangeCourseSem", e);
                    }
                }
            });
        }

        return dialog;
    }

    private void setupList() {
        //Set up the list of semester views
        semesterListView = (ListView) dialogView.findViewById(R.id.semester_list_view);
        Resources res = getResources();
        // The adapter is built over the current semesters list; later updates refill that same
        // list and call notifyDataSetChanged.
        adapter = new SemesterAdapter(getActivity(), semesters, res, this);
        semesterListView.setAdapter(adapter);
    }

    /**
     * Clears and refills the existing list object instead of assigning a new one, so the list
     * bound in setupList is the one that changes; the notify is skipped when no adapter has been
     * created yet.
     */
    public static void replaceSemesters(ArrayList<Semester> newSemesters) {
        semesters.clear();
        semesters.addAll(newSemesters);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as replaceSemesters; selectSemester calls it with a copy of the list.
     */
    public static void refreshSemesters(ArrayList<Semester> newSemesters) {
        semesters.clear();
        semesters.addAll(newSemesters);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAddButton() {
        addSemesterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddSemesterDialog opens on top of this one, and its save pushes the reloaded
                // list back here through replaceSemesters.
                AddSemesterDialog dialogFragment1 = new AddSemesterDialog();
                dialogFragment1.show(getActivity().getSupportFragmentManager(), "Add_Sem_Tag");
            }
        });
    }

    public void openEditDialog(long semesterId) {
        CourseListDialog dialogFragment1 = new CourseListDialog();
        dialogFragment1.setSemesterId(semesterId);
        dialogFragment1.show(getActivity().getSupportFragmentManager(), "Edit_Sem_Tag");
    }

    /**
     * Flags every semester whose getIndex equals semesterId as current and clears the flag on all
     * others; nothing reaches the database until Save.
     */
    public void selectSemester(long semesterId) {

        for (Semester sem : semesters) {
            if (sem.getIndex() == semesterId) {
                sem.setCurrent(true);
            } else {
                sem.setCurrent(false);
            }
        }

        try {
            // The copy is needed because refreshSemesters clears semesters before addAll: passing
            // the list itself would turn three semesters into zero, while the shallow clone still
            // holds the same three Semester objects with their new flags.
            refreshSemesters((ArrayList<Semester>) semesters.clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCurrentSemester is called for each semester flagged current, in list order, and the toast
     * shows the changed_to_semester text followed by the title of the last one found.
     */
    private void applySelectedSemester() {
        //Update the database. we need to set ONE semester to the current:
        dbHelper.open();
        String selectedSemesterTitle = ""; //For info'y Toast
        for (Semester sem : semesters) {
            if (sem.isCurrent()) {
                dbHelper.setCurrentSemester(sem.getIndex());
                selectedSemesterTitle = sem.getTitle();
            }
        }
        dbHelper.close();
        BackupManager backupManager = new BackupManager(getActivity());
        backupManager.dataChanged();

        String changedToSem = getActivity().getResources().getString(R.string.changed_to_semester);
        String displayStr = changedToSem + selectedSemesterTitle;
        Toast.makeText(getActivity(), displayStr, Toast.LENGTH_SHORT).show();

        //Refresh the current view
        try {
            ((GradeTrackerBaseActivity) getActivity()).refreshFragment();
        } catch (Exception e) {
            // Reached if the host is not a GradeTrackerBaseActivity or refreshFragment throws; the
            // database change has already been saved by then.
            Utilities.logError("saveChangeSem", e);
        }
    }

}
