package com.DraviNex.gradetrackerpro;

/**
 * A GPA scale: the same columns as a PercentScale, but each letter holds its grade points.
 */
public class Career extends PercentScale {
}
