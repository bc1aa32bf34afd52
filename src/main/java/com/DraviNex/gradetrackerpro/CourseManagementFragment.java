/*
 * Lists the courses of the current semester and lets the user manage them through chained dialogs:
 * a per-course options dialog (delete, move to another semester, edit, recolor) and a move-all
 * flow for the whole semester. The list, its adapter and the database are static, so the nested
 * static dialog classes and the static reloadCourses work on the same objects that onCreateView
 * created. onCreateView must therefore run before any of them. The dialogs receive their course id
 * and list position through static fields, which they also write to and read back from their
 * saved-state bundle. Every database use is a short open, query, close.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

// used to manage (remove, rename) the courses in a direct interface.
public class CourseManagementFragment extends Fragment {

    /**
     * Filled in onResume with the title of the semester the database reports as current.
     */
    TextView semesterHeader;
    Button moveAllButton;

    /**
     * Static and overwritten by each onCreateView, so it always points at the most recently
     * inflated layout.
     */
    static View rootView;

    NonScrollListView courseListView;

    /**
     * The adapter wraps the courses list object itself, which is why later refreshes clear and
     * refill that list in place and then call notifyDataSetChanged instead of assigning a new
     * list.
     */
    static CourseManagementAdapter courseAdapter;
    static ArrayList<Assignment> courses = new ArrayList<>();
    /**
     * Replaced by a new GradeDatabase on every onCreateView; the static dialogs and reloadCourses
     * use whichever instance was created last.
     */
    static GradeDatabase database;
    Context context;
    int courseCount = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, so courses changed on other screens show up when the user
        // returns here.
        reloadCourses();

        // The database is opened only for this one query and closed right after.
        database.open();

        Semester currentSem = database.getCurrentSemester();

        database.close();

        String currentSemTitle = currentSem.getTitle();

        // Update the header to display the current semester title
        semesterHeader.setText(currentSemTitle);

        // Prevent the list view from taking focus
        courseListView.setFocusable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("Start CourseManagement");
        // Starts a timed analytics event; onStop ends it using the same event name, so the two
        // strings must stay identical.
        FlurryAgent.logEvent("On_GradeCalc_Activity", true);
    }

    @Override
    public void onStop()
    {
        FlurryAgent.endTimedEvent("On_GradeCalc_Activity");
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, although onCreateView still
        // runs again and rebuilds every view field.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_course_management, container, false);
        System.out.println("onCreateView CourseManagement");

        semesterHeader = (TextView) rootView.findViewById(R.id.tv_semester_header);
        moveAllButton = (Button) rootView.findViewById(R.id.tv_move_all_courses);

        context = getActivity();

        database = new GradeDatabase(getActivity());
        database.open();
        courses = database.getCoursesInCurrentSemester();
        database.close();

        // A null result is turned into an empty list so the adapter is never given null.
        if (courses == null) // Loading the courses failed
        {
            courses = new ArrayList<>();
        }

        // Order matters: the list view must be found before the adapter is set on it, and the
        // button is found above before its listener is attached.
        findCourseListView();
        setupCourseAdapter();
        setupMoveAllListener();

        return rootView;
    }

    private void findCourseListView() {
        courseListView = (NonScrollListView) rootView.findViewById(R.id.course_list_view);
    }

    // Fills in course list.
    private void setupCourseAdapter ()
    {
        Resources res = getResources();

        // The fragment itself is handed to the adapter along with the shared list and the
        // resources.
        courseAdapter = new CourseManagementAdapter(getActivity(), courses, res, this);

        courseListView.setAdapter(courseAdapter);
    }

    // This displays the warning dialog before moving all courses to another semester.
    private void setupMoveAllListener() {
        moveAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoveAllDialog();
            }
        });

    }

    /**
     * Two steps. First a warning alert is shown; on Continue, the current semester's index is read
     * and passed as the source semester to a MoveAllCoursesDialog.
     */
    void showMoveAllDialog() {
        AlertDialog.Builder oldDialog = new AlertDialog.Builder(getActivity());
        oldDialog.setMessage(R.string.warning_change_semester_all_courses);
        oldDialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // Get current semester ID
                    database.open();
                    Semester semester = database.getCurrentSemester();
                    database.close();
                    int semesterId;
                    // The semester's index serves as the id the move dialog expects.
                    semesterId = semester.getIndex();

                    // Create a MoveAllCoursesDialog and display it.
                    MoveAllCoursesDialog moveAllCoursesDialog = new MoveAllCoursesDialog();
                    // The move dialog gets this fragment as its caller, and refresh-after-move is
                    // turned off.
                    moveAllCoursesDialog.setCallerFragment(CourseManagementFragment.this);
                    moveAllCoursesDialog.setRefreshAfterMove(false);
                    moveAllCoursesDialog.setFromSemesterId(semesterId);
                    moveAllCoursesDialog.show(getActivity().getSupportFragmentManager(), "moveCoursesFromTag");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });
        // A null listener means Cancel just closes the alert.
        oldDialog.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = oldDialog.create();
        alertDialog.show();
    }

    /**
     * Static so the dialogs can call it without a fragment reference. It empties the shared list,
     * refills it from the database and notifies the adapter. It depends on database and
     * courseAdapter having been set by onCreateView; if either is null, the exception is caught
     * and only printed.
     */
    public static void reloadCourses() {
        try {
            // Get new courses from database
            database.open();

            // Cleared before the query, so a null result from the database leaves the list empty
            // rather than stale.
            courses.clear();
            ArrayList<Assignment> newCourses = database.getCoursesInCurrentSemester();

            if (newCourses == null) newCourses = new ArrayList<>();

            courses.addAll(newCourses);
            database.close();

            // Force the adapter to update
            courseAdapter.notifyDataSetChanged();
        }

        // Prevents a crash if anything above fails.
        catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
         * The position indexes into courses. For example, position 2 sends the id and name of the
         * third listed course.
         */
        public void showCourseOptions(int position) {
        // Convert position to ID
        int id = courses.get(position).getIndex();

        // The dialog is created without arguments, and the static fields set below carry the
        // course.
        CourseOptionsDialog courseOptionsDialog = new CourseOptionsDialog();

        // Pass the course to the dialog through its static fields.
        CourseOptionsDialog.courseId = id;
        CourseOptionsDialog.courseTitle = courses.get(position).getName();
        CourseOptionsDialog.listPosition = position;

        // The static fields are set before show, so they are already in place when onCreateDialog
        // reads them.
        courseOptionsDialog.show(getActivity().getSupportFragmentManager(), "TAG_COURSE_OPTIONS_DIALOG_YAY");
    }

    // This dialog asks the user what they want to do with the course.
    public static class CourseOptionsDialog extends DialogFragment {
        /**
         * Static, so only one options dialog's course is held at a time. Set by showCourseOptions
         * and restored from the bundle after recreation.
         */
        public static int courseId;
        public static String courseTitle;
        public static int listPosition;

        AlertDialog.Builder alert;
        View dialogView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Keeps the dialog instance across configuration changes.
            setRetainInstance(true); // Keep the dialog across rotation
            super.onCreate(savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            alert = new AlertDialog.Builder(getActivity());

            // A non-null bundle means the dialog is being recreated, and its saved values replace
            // the static fields. This covers the case where the statics were reset.
            if (savedInstanceState != null) {
                courseId = savedInstanceState.getInt("KEY_COURSE_ID_COURSE_OPTIONS_DIAG");
                listPosition = savedInstanceState.getInt("KEY_LIST_POS_COURSE_OPTIONS_DIAG");
                courseTitle =    savedInstanceState.getString("KEY_COURSE_TITLE_COURSE_OPTIONS_DIAG");
            }

            dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_course_management_options, null);

            // Set the title
            TextView courseTitleTextView = (TextView) dialogView.findViewById(R.id.tv_course_title);
            courseTitleTextView.setText(courseTitle);

            // Called only after dialogView is inflated, because the listeners are looked up inside
            // it.
            setupListeners();

            // Pull from database currently set course color:
            database.open();
            // Read once when the dialog is built and made final so the inner listener can use it
            // as the picker's preselected color.
            final int currentColor = database.getCourseColor(courseId);
            database.close();

            // Set up click action to change color
            dialogView.findViewById(R.id.tv_select_color).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The color picker is offered only on API 14 and above. Older devices get a
                    // toast, and so do users without the premium features.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Check that features are enabled or disabled
                        boolean pFeatures = PremiumChecker.isFeatureUnlocked(database);

                        if (pFeatures) {
                            // The palette is Utilities.chartColors, with the course's current
                            // color preselected.
                            com.woalk.apps.lib.colorpicker.ColorPickerDialog colorPicker = com.woalk.apps.lib.colorpicker.ColorPickerDialog.newInstance(R.string.select_course_color, Utilities.chartColors, currentColor, 4, 2);
                            colorPicker.setOnColorSelectedListener(new com.woalk.apps.lib.colorpicker.ColorPickerSwatch.OnColorSelectedListener() {
                                // Writes the chosen color to the course, its schedule events and
                                // its grade events. It then reloads the shared list the same way
                                // reloadCourses does, and raises the static refresh flags so other
                                // screens pick up the color.
                                @Override
                                public void onColorSelected(int color) {
                                    // Apply the color
                                    // Update courses array
                                    courses.clear();

                                    // Save to the database
                                    database.open();
                                    database.setCourseColor(courseId, color);
                                    database.setScheduleColor(courseId, color); // Sync to the schedule event .
                                    database.setGradeEventColor(courseId, color); // Sync to the course's grade events.

                                    ArrayList<Assignment> newCourses = database.getCoursesInCurrentSemester();
                                    database.close();

                                    if (newCourses == null) newCourses = new ArrayList<>();

                                    courses.addAll(newCourses);

                                    // Force the adapter to update
                                    courseAdapter.notifyDataSetChanged();

                                    // Static flags that other screens read to decide whether to
                                    // reload their data.
                                    Activity_Course.reloadOnStart = true; // Update the course color.
                                    Activity_Main.refreshData = true; // Update schedule week view to use the new course color:

                                    // The listener is optional, and an exception from it is
                                    // swallowed because the change is already stored.
                                    if (MainPagerFragment.tourListener != null)
                                    {
                                        try {
                                            MainPagerFragment.tourListener.onCoursesChanged();
                                        }
                                        catch (Exception e) {
                                            // Ignored; the color is already saved.
                                        }
                                    }
                                }
                            });

                            // Shown through the activity's framework fragment manager, unlike the
                            // support manager used for this file's other dialogs.
                            colorPicker.show(getActivity().getFragmentManager(), "colorDiag");

                            // The options dialog closes right away; the picker's listener still
                            // reads courseId from the static field.
                            dismiss(); // Dismiss this popup
                        } else {
                            Toast.makeText(getActivity(), R.string.toast_pfeatures_expired, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_requires_newer_android, Toast.LENGTH_SHORT).show();
                    }
                }
            });


            alert.setView(dialogView);
            return alert.create();
        }

        private void setupListeners() {

            // Delete pops up a confirmation dialog asking the user if they really want to delete the course. If they hit 'yes', then the
            // the course is deleted and the list is refreshed.
            dialogView.findViewById(R.id.tv_remove_course).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The id and list position are passed through DeleteCourseDialog's static
                    // fields, then this options dialog closes.
                    DeleteCourseDialog deleteCourseDialog = new DeleteCourseDialog();
                    DeleteCourseDialog.courseIdToRemove = courseId;
                    DeleteCourseDialog.listPosToRemove = listPosition;
                    deleteCourseDialog.show(getActivity().getSupportFragmentManager(), "TAG_COURSE_REMOVE_DIALOG_YAY");
                    dismiss(); // Dismiss this popup
                }
            });

            // Opens a warning first; the actual move happens in confirmChangeSemester.
            dialogView.findViewById(R.id.tv_change_course_semester).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmChangeSemester();
                }
            });

            dialogView.findViewById(R.id.tv_edit_course).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editCourseIntent = new Intent(getActivity(), Activity_EditCourse.class);
                    // Activity_EditCourse receives the course id as an Intent extra under this
                    // key.
                    editCourseIntent.putExtra("com.draviNex.gradetrackerpro.Activity_Course.COURSE_ID", courseId);
                    startActivity(editCourseIntent);

                    dismiss();
                }
            });
        }

        /**
         * Same flow as showMoveAllDialog but for one course: after the warning, a MoveCourseDialog
         * opens with the current semester as source.
         */
        void confirmChangeSemester() {
            AlertDialog.Builder oldDialog = new AlertDialog.Builder(getActivity());
            oldDialog.setMessage(R.string.warning_change_semester_removes_events);
            oldDialog.setPositiveButton(R.string.btn_label_continue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        // Get current semester ID
                        database.open();
                        Semester semester = database.getCurrentSemester();
                        database.close();
                        int semesterId;
                        semesterId = semester.getIndex();

                        // Create a MoveCourseDialog and display it.
                        MoveCourseDialog moveCourseDialog = new MoveCourseDialog();
                        // The source is the current semester, and the course comes from the static
                        // courseId.
                        moveCourseDialog.setSemesterId(semesterId);
                        moveCourseDialog.setCourseId(courseId);
                        moveCourseDialog.show(getActivity().getSupportFragmentManager(), "moveCourseTag");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This dismiss closes the options DialogFragment, not the confirmation alert.
                    dismiss();
                }
            });
            oldDialog.setNegativeButton(R.string.cancel, null);
            AlertDialog alertDialog = oldDialog.create();
            alertDialog.show();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("KEY_COURSE_ID_COURSE_OPTIONS_DIAG", courseId);
            outState.putInt("KEY_LIST_POS_COURSE_OPTIONS_DIAG", listPosition);
            outState.putString("KEY_COURSE_TITLE_COURSE_OPTIONS_DIAG", courseTitle);
            super.onSaveInstanceState(outState);
        }
    }

    // Delete course dialog
    public static class DeleteCourseDialog extends DialogFragment {
        /**
         * Set by the options dialog before show and restored from the bundle after recreation.
         */
        public static int courseIdToRemove;
        public static int listPosToRemove;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                courseIdToRemove = savedInstanceState.getInt("KEY_COURSE_ID_REMOVE_COURSE_DIAG");
                listPosToRemove = savedInstanceState.getInt("KEY_LIST_POS_REMOVE_COURSE_DIAG");
            }

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.confirm_course_remove_dialog_message)
                    .setTitle(R.string.confirm_course_remove_dialog_title);
            // On Remove, the course is first deleted from the database by id and the other screens
            // are flagged to reload. Only then is the row removed from the shared list by
            // position, which keeps the on-screen list in step without a full reload.
            builder.setPositiveButton(getActivity().getString(R.string.btn_label_remove), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.toast_goodbye_course), Toast.LENGTH_SHORT).show();
                    database.open();
                    database.removeCourse(courseIdToRemove);
                    database.close();

                    Activity_Course.reloadOnStart = true; // Reload the course screen:
                    Activity_Main.refreshData = true; // Update schedule week view for course removal:

                    if (MainPagerFragment.tourListener != null)
                    {
                        try {
                            MainPagerFragment.tourListener.onCoursesChanged();
                        }
                        catch (Exception e) {
                            // Ignored; the course is already removed.
                        }
                    }

                    // Remove course from list
                    try {
                        // listPosToRemove is an int, so this uses the remove-by-index overload. An
                        // out-of-range position is caught below, and in that case the backup
                        // manager is not notified.
                        courses.remove(listPosToRemove);

                        // Force the adapter to update
                        courseAdapter.notifyDataSetChanged();

                        // Notify the backup manager:
                        BackupManager bm = new BackupManager(getActivity());
                        // Asks Android's backup service to schedule a backup, since the stored
                        // data changed.
                        bm.dataChanged();
                    }
                    catch (IndexOutOfBoundsException e) {
                        Log.e("removeRemovedCourse", e.getMessage());
                    }
                }
            });
            builder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            final AlertDialog dialog = builder.create();

            // AlertDialog.getButton returns null until the dialog is shown, so the buttons are
            // recolored in an on-show listener.
            if (getActivity() != null && isAdded()) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        try {
                            // getResources throws IllegalStateException if the fragment has been
                            // detached by the time the dialog shows; that case is only logged.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary_dark));
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.my_dk_grey));
                        }
                        catch (IllegalStateException e) {
                            Log.e("DeleteCourse", e.getMessage());
                        }
                    }
                });
            }

            // Return and create dialog
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putInt("KEY_COURSE_ID_REMOVE_COURSE_DIAG", courseIdToRemove);
            outState.putInt("KEY_LIST_POS_REMOVE_COURSE_DIAG", listPosToRemove);
            super.onSaveInstanceState(outState);
        }
    }
}
