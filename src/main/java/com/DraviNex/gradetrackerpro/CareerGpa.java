package com.DraviNex.gradetrackerpro;

public class CareerGpa extends CourseGradeHolder {
    
    public CareerGpa() {
        
    }
    
    public CareerGpa(Double letterGrade, Double percentGrade) {
        setValue(letterGrade);
        setPercent(percentGrade);
        
    }
    
}
