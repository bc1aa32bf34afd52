package com.DraviNex.gradetrackerpro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Edit-course page 0, the course information: name, credit, instructor, location and dates,
 * filled from {@link Activity_EditCourse#course}. The fields are static so that
 * Activity_EditCourse and the schedule dialogs read them.
 */
public class EditCourseInfoFragment extends Fragment {
    /**
     * These static fields point at the views of the latest page instance and are replaced each
     * time onCreateView runs.
     */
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
    /** The course name input; a class time without a location takes its text. */
    public static TextView titleInput;
    public static TextView locationView;
    /** The last text entered in the add-schedule dialog. */
    public static String lastScheduleInput = "";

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
        // titleInput and locationView are aliases of the name and room fields for the schedule
        // dialogs.
        titleInput = nameEditText;
        locationView = roomEditText;

        // Activity_EditCourse.course must be set before this page is created.
        Assignment course = Activity_EditCourse.course;

        // The course's own credit is offered even when it is not one of the usual values.
        ArrayList<String> credits = new ArrayList<>(Arrays.asList(CourseDetailsFragment.CREDITS));
        double credit = course.getCredit();
        // A whole credit is written as an integer so it matches the spinner entries. For example,
        // 3.0 gives "3" and 1.5 gives "1.5".
        String creditText = credit == Math.floor(credit) ? Integer.toString((int) credit) : Double.toString(credit);
        // Adding the course's own value means indexOf below never returns -1.
        if (!credits.contains(creditText)) {
            credits.add(creditText);
        }
        CourseDetailsFragment.setCreditAdapter(creditSpinner, credits);

        // On a rebuild the views restore their own text and selection, so the fields are filled
        // from the course only on first creation.
        if (savedInstanceState == null) {
            creditSpinner.setSelection(credits.indexOf(creditText));
            nameEditText.setText(course.getName());
            teacherEditText.setText(course.getInstructor());
            roomEditText.setText(course.getLocation());
        }
        // The static dates outlive a rebuilt page and are loaded from the course only while one is
        // unset. A course without dates gets the defaults from CourseDetailsFragment.
        if (startDate == null || endDate == null) {
            startDate = course.getStartDate() != null ? course.getStartDate() : CourseDetailsFragment.defaultStartDate(null);
            // startDate is set first because the default end date is derived from it.
            endDate = course.getEndDate() != null ? course.getEndDate() : CourseDetailsFragment.defaultEndDate(null, startDate);
        }
        // This is read after the name is filled in, so the schedule dialogs see the course name
        // before any typing.
        emptyValue = nameEditText.getText().toString().trim();
        courseTitle = emptyValue;

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields always hold the same trimmed text.
                emptyValue = s.toString().trim();
                courseTitle = emptyValue;
            }
        });

        CourseDetailsFragment.setDatePickers(startDateInput, endDateInput, true);
        CourseDetailsFragment.showDate(startDateInput, startDate);
        CourseDetailsFragment.showDate(endDateInput, endDate);

        return rootView;
    }
}
