/*
 * Holds two nullable Double values; the text getters render null or NaN as "N/A", and any other
 * value as Double.toString output, such as 90.0 shown as "90.0".
 */
package com.DraviNex.gradetrackerpro;

public class GradeValuePair {

    private Double first;
    private Double second;

    public GradeValuePair(Double _first, Double _second) {

        this.first = _first;
        this.second = _second;
    }

    public Double getFirst() {
        return first;
    }

    public String getFirstText() {
        if(first == null || first.isNaN()) {
            return "N/A";
        }
        return Double.toString(first);
    }

    public Double getSecond() {
        return second;
    }

    public String getSecondText() {
        if(second == null || second.isNaN()) {
            return "N/A";
        }
        return Double.toString(second);
    }
}
