/*
 * Pairs a GPA and percent grade with their Semester; the no-argument constructor leaves all three
 * null.
 */
package com.DraviNex.gradetrackerpro;

public class SemesterGpa extends CourseGradeHolder {

    private Semester semester;

    public SemesterGpa() {

    }

    public SemesterGpa(Semester semester, Double valueGrade, Double percentGrade) {
        this.semester = semester;
        setValue(valueGrade);
        setPercent(percentGrade);

    }

}
