package com.DraviNex.gradetrackerpro;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Add-course page 0: the course name, credit, instructor, location and dates. The fields are
 * static so that Activity_AddCourse and the schedule dialogs read them.
 */
public class CourseDetailsFragment extends Fragment {
    /** The credit values offered by the credit spinner. */
    static final String[] CREDITS = {"0", "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6"};
    /** Position of "3" in {@link #CREDITS}, the credit a new course starts with. */
    static final int DEFAULT_CREDIT_POSITION = 6;

    public static EditText nameEditText;
    /** The credit spinner; its selected text is stored as the course's credit. */
    public static Spinner creditSpinner;
    public static EditText teacherEditText;
    public static EditText roomEditText;
    public static Calendar startDate;
    public static Calendar endDate;

    /** The course name as typed; the title a new class time starts with. */
    public static CharSequence emptyValue = "";
    /** The course name shown in the class-time dialogs. */
    public static CharSequence courseTitle = "";
    /** The course name input; a new class time takes its text as location. */
    public static TextView titleInput;

    View rootView;
    EditText startDateInput;
    EditText endDateInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_details, container, false);

        nameEditText = (EditText) rootView.findViewById(R.id.et_course_name);
        creditSpinner = (Spinner) rootView.findViewById(R.id.spinner_course_credit);
        teacherEditText = (EditText) rootView.findViewById(R.id.et_course_instructor);
        roomEditText = (EditText) rootView.findViewById(R.id.et_course_location);
        startDateInput = (EditText) rootView.findViewById(R.id.et_course_start_date);
        endDateInput = (EditText) rootView.findViewById(R.id.et_course_end_date);
        titleInput = nameEditText;

        // Copied into an ArrayList, since an ArrayAdapter backed by the fixed-size Arrays.asList
        // list throws on add or remove.
        setCreditAdapter(creditSpinner, new ArrayList<>(Arrays.asList(CREDITS)));

        // A new page starts a new course: default credit, the current semester's dates.
        if (savedInstanceState == null || startDate == null || endDate == null) {
            // DEFAULT_CREDIT_POSITION must stay the index of "3" in CREDITS (CREDITS[6]).
            creditSpinner.setSelection(DEFAULT_CREDIT_POSITION);
            emptyValue = "";
            courseTitle = "";

            GradeDatabase database = new GradeDatabase(getActivity());
            database.open();
            Semester semester = database.getCurrentSemester();
            database.close();

            startDate = defaultStartDate(semester);
            endDate = defaultEndDate(semester, startDate);
        }

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a name of only spaces becomes an empty title.
                emptyValue = s.toString().trim();
                courseTitle = emptyValue;
                // Something was entered, so leaving from the first page asks first.
                if (s.length() > 0) {
                    // Nothing here sets allowLeave back to true, even if the text is cleared.
                    Activity_AddCourse.allowLeave = false;
                }
            }
        });

        setDatePickers(startDateInput, endDateInput, false);

        refresh();

        return rootView;
    }

    /** Shows the dates again. */
    public void refresh() {
        // refresh() may be called before onCreateView; the date fields do not exist yet.
        if (rootView == null) {
            return;
        }
        showDate(startDateInput, startDate);
        showDate(endDateInput, endDate);
    }

    /**
     * Fills a credit spinner with the given values.
     */
    static void setCreditAdapter(Spinner spinner, ArrayList<String> credits) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(), R.layout.my_spinner_item, credits);
        adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The semester's first day, or today when the semester has none. */
    static Calendar defaultStartDate(Semester semester) {
        if (semester != null && semester.getStart() != null) {
            // Cloned, so picking a date for the course does not change the semester's own
            // Calendar.
            return (Calendar) semester.getStart().clone();
        }
        return Calendar.getInstance();
    }

    /** The semester's last day, or four months after the start when the semester has none. */
    static Calendar defaultEndDate(Semester semester, Calendar start) {
        if (semester != null && semester.getEnd() != null) {
            return (Calendar) semester.getEnd().clone();
        }
        // Cloned so start stays as it is. Calendar.add keeps the day where it can: 15 January
        // gives 15 May, but 31 October gives the last day of February.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 4);
        return end;
    }

    static void showDate(EditText dateInput, Calendar date) {
        if (date != null) {
            dateInput.setText(Utilities.formatShortDate(date));
        }
    }

    /**
     * Tapping a date field opens a date picker; the picked day goes into the static start or end
     * date of this page, or of EditCourseInfoFragment when {@code editPage} is set.
     */
    static void setDatePickers(final EditText startInput, final EditText endInput, final boolean editPage) {
        startInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, not when the listener is set, because startDate and endDate
                // may be replaced by a new Calendar later.
                Calendar date = editPage ? EditCourseInfoFragment.startDate : startDate;
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar date = editPage ? EditCourseInfoFragment.startDate : startDate;
                        // Sets the shared Calendar in place, so Activity_AddCourse and
                        // EditCourseInfoFragment read the picked day from the static field.
                        date.set(year, month, dayOfMonth);
                        showDate(startInput, date);
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        endInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar date = editPage ? EditCourseInfoFragment.endDate : endDate;
                new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        Calendar date = editPage ? EditCourseInfoFragment.endDate : endDate;
                        date.set(year, month, dayOfMonth);
                        showDate(endInput, date);
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }
}
