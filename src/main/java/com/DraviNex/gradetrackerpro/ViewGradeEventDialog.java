/*
 * Shows one grade event, either a course assignment or a stand-alone task, with its course and
 * category, due date and time, description, grade score and a "complete" checkbox. The event comes
 * from the static gradeEvent field set by the caller; only when that field is null is it reloaded
 * by id from the database. Save writes the checkbox state and refreshes the current screen, Edit
 * opens EditGradeEventDialog, and the add-grade and edit-grade areas open AddGradeDialog or
 * EditGradeDialog, each closing this dialog. Every dialog opened from here chooses its target and
 * tag from the activity's current fragment: a Refreshable fragment is used directly, and otherwise
 * MainPagerFragment.tourListener is used.
 */
package com.DraviNex.gradetrackerpro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
This dialog shows information about a grade event (an assignment or a task).
 */
public class ViewGradeEventDialog extends DialogFragment
{
    /**
     * Static, so it is shared by every instance and kept while the process lives; the caller
     * assigns it before showing, and onCreateDialog reads it.
     */
    public static com.alamkanak.weekview.GradeEvent gradeEvent;
    View dialogView;
    TextView promptView;
    TextView titleView;
    TextView categoryCourseView;
    TextView dueDateView;
    TextView descriptionView;
    CheckBox completeCheckBox;
    ImageView helpImage;
    LinearLayout addGradeArea;
    Button addGradeButton;
    LinearLayout editGradeArea;
    Button editGradeButton;
    AlertDialog.Builder dialogBuilder;
    /**
     * Restored from saved state after recreation, and used to reload the event only when the
     * static field is null.
     */
    private long gradeEventId;
    TextView gradeScoreView;
    TextView gradeScoreLabelView;
    /**
     * Static and replaced on each onCreateDialog; each use below opens it and closes it around its
     * own queries.
     */
    static GradeDatabase database;

    public ViewGradeEventDialog()
    {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState)
    {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_view_grade_event, null);
        database = new GradeDatabase(getActivity());

        findViews();

        // Saved state wins over the event's stored value, so a checkbox change that was not yet
        // saved survives rotation.
        if(savedState != null)
        {
            completeCheckBox.setChecked(savedState.getBoolean("ViewGradeEventCompleteCheckboxKey"));
            gradeEventId = savedState.getLong("ViewGradeEventGradeEventIdKey");
        }
        else if (gradeEvent != null)
        {
            completeCheckBox.setChecked(gradeEvent.isComplete());
            gradeEventId = gradeEvent.getId();
        }

        // if the grade event isn't set, then retrieve it by its id
        if(gradeEvent == null)
        {
            database.open();
            gradeEvent = database.getGradeEventById(gradeEventId);
            database.close();
        }

        // Use the grade event data to set the text on view fields
        populateFields();

        setListeners();

        dialogBuilder.setView(dialogView);

        // Empty on purpose: onShow replaces this button's handler so Save can write to the
        // database before dismissing.
        dialogBuilder.setPositiveButton(getActivity().getString(R.string.btn_label_save), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {

            }
        });
        dialogBuilder.setNegativeButton(getActivity().getString(R.string.btn_label_cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                ViewGradeEventDialog.this.dismiss();
            }
        });

        // Same for Edit: the real handler is set on the button in onShow.
        dialogBuilder.setNeutralButton(R.string.edit_label, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {

            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();

        if(getActivity() != null && isAdded())
        {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    try
                    {
                        Button saveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        saveButton.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View view)
                            {
                                // update the database
                                try
                                {
                                    database.open();
                                    // Only the completion flag is written, and it uses the loaded
                                    // event's id rather than gradeEventId.
                                    database.updateGradeEventComplete(gradeEvent.getId(), completeCheckBox.isChecked());
                                    database.close();

                                    GradeTrackerBaseActivity baseActivity = (GradeTrackerBaseActivity)getActivity();
                                    Fragment currentFragment = baseActivity.currentFragment();

                                    // try to get the fragment that called this dialog, then tell it to refresh
                                    if(currentFragment != null && currentFragment instanceof Refreshable)
                                    {
                                        ((Refreshable)currentFragment).refresh();
                                    } // otherwise, try to refresh the fragment on the tour listener, if there is one
                                    else
                                    {
                                        if(MainPagerFragment.tourListener != null)
                                            MainPagerFragment.tourListener.refresh();

                                        // also need to refresh schedule
                                        if(getActivity() instanceof Activity_Main && MainPagerFragment.tourStarter != null)
                                        {
                                            Activity_Main.refreshData = true;
                                            MainPagerFragment.tourStarter.onStart();
                                        }
                                    }
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }

                                dismiss();

                            }
                        });

                        Button editButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                        editButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The edit dialog is shown before this one is dismissed, while
                                // getActivity() still returns the host.
                                showEditGradeEventDialog();
                                dismiss();

                            }
                        });

                        Button pButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        pButton.setTextColor(getResources().getColor(R.color.primary_dark));

                        Button nButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        nButton.setTextColor(getResources().getColor(R.color.my_dk_grey));
                    }
                    catch(IllegalStateException ex)
                    {
                        Log.e("AddAssignment", ex.getMessage());
                    }
                } // end onShow()
            }); // end call to setOnShowListener()

        } // end if fragment is still attached to main activity

        return alertDialog;
    }

    private void findViews()
    {
        promptView = (TextView)dialogView.findViewById(R.id.tv_view_assignment_prompt);
        titleView = (TextView)dialogView.findViewById(R.id.tv_view_assignment_title);
        categoryCourseView = (TextView)dialogView.findViewById(R.id.tv_cat_and_course);
        dueDateView = (TextView)dialogView.findViewById(R.id.tv_due_date_value);
        descriptionView = (TextView)dialogView.findViewById(R.id.tv_description);
        gradeScoreView = (TextView)dialogView.findViewById(R.id.tv_grade_score_value);
        gradeScoreLabelView = (TextView)dialogView.findViewById(R.id.tv_grade_score_label);
        completeCheckBox = (CheckBox)dialogView.findViewById(R.id.cb_complete);
        helpImage = (ImageView)dialogView.findViewById(R.id.img_help_complete);
        addGradeArea = (LinearLayout)dialogView.findViewById(R.id.add_grade_area);
        editGradeArea = (LinearLayout)dialogView.findViewById(R.id.edit_grade_area);
        // Each button is looked up inside its own area, so both areas must be in the layout.
        addGradeButton = (Button)addGradeArea.findViewById(R.id.btn_add_grade);
        editGradeButton = (Button)editGradeArea.findViewById(R.id.btn_edit_grade);

    }

    // Extract data from the grade event object and populate this dialog's views.
    private void populateFields()
    {
        database.open();
        String courseName = null;
        String categoryName = null;
        Grade associatedGrade = null;

        // A positive course id marks an assignment; zero or less marks a task, which has no
        // course, category or grade.
        if(gradeEvent.getCourseId() > 0)
        {
            courseName = database.getCourseTitle(gradeEvent.getCourseId());
            categoryName = database.getCategoryName(gradeEvent.getCategoryId());
            promptView.setText(R.string.view_assignment_dialog_title);
        }
        else
            promptView.setText(R.string.view_task);

        // getGradeId() may be null or non-positive when no grade has been entered yet, leaving
        // associatedGrade null.
        if(gradeEvent.getGradeId() != null && gradeEvent.getGradeId() > 0)
        {
            associatedGrade = database.getGrade(gradeEvent.getGradeId());
        }

        database.close();

        titleView.setText(gradeEvent.getName());

        // is there data for course and category?
        if(courseName != null && categoryName != null)
        {
            categoryCourseView.setVisibility(View.VISIBLE);
            // Example: course "Biology" with category "Labs" shows "Biology > Labs".
            String fullCourseCategoryString = courseName + " > " + categoryName;

            categoryCourseView.setText(fullCourseCategoryString);
        }
        else
        {
            categoryCourseView.setVisibility(View.GONE);
            categoryCourseView.setText("");
        }

        // handle the date and time values
        String theDateTime = formatDateTime();

        dueDateView.setText(theDateTime);

        // getDescription() must not be null here; whitespace-only descriptions are treated as empty and hidden.
        if(gradeEvent.getDescription().trim().length() > 0)
        {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(gradeEvent.getDescription());
        }
        else
            descriptionView.setVisibility(View.GONE);

        // Three layouts: assignment with a grade shows the percentage and the edit area,
        // assignment without one shows "N/A" and the add area, and a task hides the whole grade
        // block.
        if(gradeEvent.getCourseId() > 0)
        {
            if(associatedGrade != null)
            {
                gradeScoreView.setVisibility(View.VISIBLE);
                gradeScoreLabelView.setVisibility(View.VISIBLE);
                gradeScoreView.setText(associatedGrade.getPercentText());

                // INVISIBLE, unlike GONE, keeps the hidden area's space, so swapping the add and
                // edit areas does not shift the layout.
                addGradeArea.setVisibility(View.INVISIBLE);
                editGradeArea.setVisibility(View.VISIBLE);
            }
            else
            {
                gradeScoreView.setVisibility(View.VISIBLE);
                gradeScoreLabelView.setVisibility(View.VISIBLE);
                gradeScoreView.setText("N/A");

                addGradeArea.setVisibility(View.VISIBLE);
                editGradeArea.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            gradeScoreView.setVisibility(View.GONE);
            gradeScoreLabelView.setVisibility(View.GONE);
            addGradeArea.setVisibility(View.GONE);
            editGradeArea.setVisibility(View.GONE);
        }

    } // end populateFields()

    // Set the touch and click listeners for the grade areas, their buttons and the help image
    private void setListeners()
    {
        // Behave like a button. When add grade area is clicked, show add grade dialog, dismiss this dialog
        addGradeArea.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setPressed(true);

                    addGradeButton.setPressed(true);
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setPressed(false);

                    addGradeButton.setPressed(false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The action fires on ACTION_UP wherever the finger is lifted, since the touch
                    // position is not checked.
                    v.setPressed(false);

                    addGradeButton.setPressed(false);

                    // ACTUAL click event
                    showAddGradeDialog();
                    dismiss();
                }

                return true;
            }
        });

        // The inner button can also be clicked directly, with the same result as tapping the area.
        addGradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showAddGradeDialog();
                dismiss();
            }
        });

        // Same pressed-state mirroring as the add area, but it opens the edit-grade dialog.
        editGradeArea.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    v.setPressed(true);

                    editGradeButton.setPressed(true);
                }
                else if(event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    v.setPressed(false);

                    editGradeButton.setPressed(false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.setPressed(false);

                    editGradeButton.setPressed(false);

                    // ACTUAL click event
                    showEditGradeDialog();
                    dismiss();
                }

                return true;
            }
        });

        editGradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showEditGradeDialog();
                dismiss();
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The help icon only explains the checkbox with a toast and leaves the dialog
                // open.
                Toast.makeText(getActivity(), R.string.toast_cb_complete_help_description, Toast.LENGTH_LONG).show();
            }
        }); // end helpImage.setOnClickListener()

    } // end setListeners()

    public void showAddGradeDialog()
    {
        AddGradeDialog gradeDialog = new AddGradeDialog();

        // Course and category are read by the event's ids; course and category must be non-null
        // here, since their getters are called without a check.
        database.open();
        Assignment course = database.getCourse(gradeEvent.getCourseId());
        Grade2 category = database.getCategory(gradeEvent.getCategoryId());
        database.close();

        gradeDialog.courseName = course.getName();
        gradeDialog.setCategoryId(course.getIndex());
        gradeDialog.setGrade(category);
        try
        {
            // Clears the add dialog's static selected date first, so the preset date below is the
            // one used; if parsing fails, the dialog still opens without a preset.
            AddGradeDialog.selectedDate = null;
            gradeDialog.setPresetDate(Utilities.parseDate(gradeEvent.getDateDue()));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        gradeDialog.setCurCatId(category.getGradeId());
        gradeDialog.semesterName = course.getSemesterTitle();

        AddGradeDialog.lastEventId = gradeEvent.getId();

        gradeDialog.setGroupPos(-1);

        GradeTrackerBaseActivity baseActivity = (GradeTrackerBaseActivity) getActivity();
        Fragment currentFragment = baseActivity.currentFragment();

        // depending on which fragment is calling the dialog, attach the correct target
        if(currentFragment != null && currentFragment instanceof Refreshable)
        {
            gradeDialog.setTargetFragment(currentFragment);
            gradeDialog.show(getActivity().getSupportFragmentManager(), "TASK_MANAGE_ADD_GRADE_DIALOG_TAG");
        }
        else // otherwise attach the tour listener, if there is one
        {
            if(MainPagerFragment.tourListener != null)
                gradeDialog.setTargetFragment((Fragment) MainPagerFragment.tourListener);

            gradeDialog.show(getActivity().getSupportFragmentManager(), "nsouth.ScheduleaddGradeDialogTag");
        }

    } // end showAddGradeDialog()

    /**
     * Requires an existing grade id in getGradeId(); it is passed both to the static setter and as the
     * loaded Grade.
     */
    public void showEditGradeDialog()
    {
        EditGradeDialog editGradeDialog = new EditGradeDialog();

        database.open();

        Assignment course = database.getCourse(gradeEvent.getCourseId());
        Grade2 category = database.getCategory(gradeEvent.getCategoryId());
        Grade grade = database.getGrade(gradeEvent.getGradeId());

        database.close();

        EditGradeDialog.setGradeId(gradeEvent.getGradeId());
        editGradeDialog.courseName = course.getName();
        editGradeDialog.semesterName = course.getSemesterTitle();
        editGradeDialog.categoryName = category.getTitle();

        // This static field receives the event's id, while setGradeId above receives the grade's
        // id.
        EditGradeDialog.pendingGradeId = gradeEvent.getId();
        editGradeDialog.setGrade(grade);

        editGradeDialog.setGroupPos(-1);
        editGradeDialog.setChildPos(-1);

        // Target and tag are chosen the same way as in showAddGradeDialog.
        GradeTrackerBaseActivity baseActivity = (GradeTrackerBaseActivity) getActivity();
        Fragment currentFragment = baseActivity.currentFragment();

        // depending on which fragment is calling the dialog, attach the correct target
        if(currentFragment != null && currentFragment instanceof Refreshable)
        {
            editGradeDialog.setTargetFragment(currentFragment);
            editGradeDialog.show(getActivity().getSupportFragmentManager(), "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG");
        }
        else // otherwise attach the tour listener, if there is one
        {
            if(MainPagerFragment.tourListener != null)
                editGradeDialog.setTargetFragment((Fragment) MainPagerFragment.tourListener);

            editGradeDialog.show(getActivity().getSupportFragmentManager(), "nsouth.ScheduleeditGradeDialogTag");
        }

    } // end showEditGradeDialog()

    public void showEditGradeEventDialog()
    {
        EditGradeEventDialog editGradeDialog = new EditGradeEventDialog();

        // get the course of the grade event so its name can be passed to the edit dialog
        database.open();
        Assignment course = database.getCourse(gradeEvent.getCourseId());
        database.close();

        // Calendar.MONTH is zero-based and is passed as it is: a start in March gives month 2.
        EditGradeEventDialog.selectedDate = new CalendarDate(gradeEvent.getStartTime().get(Calendar.YEAR), gradeEvent.getStartTime().get(Calendar.MONTH), gradeEvent.getStartTime().get(Calendar.DATE));

        // A task has no course, so the text field is left unset in that case.
        if(course != null)
        {
            editGradeDialog.text = course.getName();
        }

        EditGradeEventDialog.setGradeEvent(gradeEvent);

        GradeTrackerBaseActivity baseActivity = (GradeTrackerBaseActivity) getActivity();
        Fragment currentFragment = baseActivity.currentFragment();

        // depending on which fragment is calling the dialog, use the correct tag
        if(currentFragment != null && currentFragment instanceof Refreshable)
        {
            editGradeDialog.show(getActivity().getSupportFragmentManager(), "TASK_MANAGE_EDIT_GRADE_DIALOG_TAG");
        }
        else
        {
            editGradeDialog.show(getActivity().getSupportFragmentManager(), "nsouth.ScheduleEditGradeEventDialogTag");
        }

    } // end showEditGradeEventDialog()

    // convert an iso_8601 date to a friendlier format
    private String formatDate(String isoDate)
    {
        // The parser uses the default locale; "yyyy-MM-dd" ignores any text after the day.
        SimpleDateFormat iso_8601sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Holds the current date as a fallback: if parsing fails, the trace is printed and today's
        // date is formatted instead.
        Date testDate = new Date();

        // turn the date string into an actual date
        try
        {
            testDate = iso_8601sdf.parse(isoDate);
        }
        catch(ParseException p)
        {
            p.printStackTrace();
        }

        // this is what the normal date conversion looks like
        SimpleDateFormat friendlySdf = new SimpleDateFormat("EEEE, M/d/y", Locale.getDefault());
        String dateString = friendlySdf.format(testDate.getTime());

        return dateString;
    }

    // convert a 24 hr time to am pm time
    private String formatTime(String time24Hr)
    {
        // The input must contain a colon, or substring throws; everything after the first colon is
        // copied as the minutes.
        String hr = time24Hr.substring(0, time24Hr.indexOf(':'));
        String min = time24Hr.substring(time24Hr.indexOf(':') + 1);

        int hrInt = Integer.parseInt(hr);

        // get the period: am or pm
        String period = "AM";
        // Worked values: "14:05" gives "2:05 PM", "00:30" gives "12:30 AM" and "12:15" gives
        // "12:15 PM", because only hours above 12 are reduced and hour 0 becomes 12.
        if(hrInt >= 12)
            period = "PM";

        // turn 24 hr into 12 hr
        if(hrInt > 12)
            hrInt -= 12;
        else if(hrInt == 0)
            hrInt = 12;

        // get the formatted string
        String ret = Integer.toString(hrInt) + ":" + min + " " + period;

        return ret;
    }

    // creates a date string, followed by the time if the grade event has one
    private String formatDateTime()
    {
        // The date is always shown; the time is appended only when getTime() is not null.
        String theDatesStr = "";
        String theTimesStr = "";

        // handle the date
        String rawDate = gradeEvent.getDateDue();

        theDatesStr = formatDate(rawDate);

        // handle the time
        String rawTime = null;

        // Example: a due date with time "09:40" gives the formatDate text followed by ", 9:40 AM".
        if(gradeEvent.getTime() != null)
        {
            rawTime = gradeEvent.getTime();
            theTimesStr = formatTime(rawTime);
        }
        // if there is no time
       else
            theTimesStr = null;

        // if there is a time, append it to the date
        if(theTimesStr != null)
            theDatesStr += ", " + theTimesStr;

        return theDatesStr;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The checkbox is always saved; onCreateDialog prefers it over the event's stored flag.
        outState.putBoolean("ViewGradeEventCompleteCheckboxKey", completeCheckBox.isChecked());
        // With no event, the id key is not written and getLong in onCreateDialog returns 0.
        if(gradeEvent != null)
            outState.putLong("ViewGradeEventGradeEventIdKey", gradeEvent.getId());

        super.onSaveInstanceState(outState);
    }

} // end class ViewGradeEventDialog
