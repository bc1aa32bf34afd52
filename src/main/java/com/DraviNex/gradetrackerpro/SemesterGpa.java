package com.DraviNex.gradetrackerpro;

public class SemesterGpa extends CourseGradeHolder {

    private Semester course;

    public SemesterGpa() {

    }

    public SemesterGpa(Semester course, Double valueGrade, Double percentGrade) {
        this.course = course;
        setValue(valueGrade);
        setPercent(percentGrade);

    }

}
