/*
 * Holds a career-wide GPA and percent grade in the shared grade-holder fields.
 */
package com.DraviNex.gradetrackerpro;

public class CareerGpa extends CourseGradeHolder {
    
    public CareerGpa() {
        
    }
    
    public CareerGpa(Double gpa, Double percentGrade) {
        setValue(gpa);
        setPercent(percentGrade);
        
    }
    
}
