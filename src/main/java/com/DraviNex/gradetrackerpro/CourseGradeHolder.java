package com.DraviNex.gradetrackerpro;

import android.graphics.Color;

/**
 * <p>Java bean that stores number grade values for use
 * in grade displays.</p>
 * 
 */
public class CourseGradeHolder {

    private Integer id;
    private Double value, percent;
    private String letter, percentText;
    private Integer color;

    /**
     * Sets the color from the given letter string rather than
     * the stored letter.
     */
    public void setColorForLetter(String letterString) {
        // Checks run from A to F and the first match wins, so "A-" or "B+" match on the base
        // letter. No match gives a null color. letterString must not be null.
        if (letterString.contains("A"))
            // Green (0,150,0)
            color = Color.rgb(0, 150, 0);

        else if (letterString.contains("B"))
            // Blue
            color = Color.BLUE;

        else if (letterString.contains("C"))
            // Orange (240,150,7)
            color = Color.rgb(240, 150, 7);

        else if (letterString.contains("D"))
            // Reddish-orange (255,70,7)
            color = Color.rgb(255, 70, 7);

        else if (letterString.contains("F"))
            // Red
            color = Color.rgb(200, 0, 0);

        else color = null;

    }

    /**
     * Sets the color from the stored letter.
     */
    public void updateColor() {
        // The letter field must be set first. getLetter's empty-string fallback does not apply
        // here.
        if (letter.contains("A"))
            // Green (0,150,0)
            color = Color.rgb(0, 150, 0);

        else if (letter.contains("B"))
            // Blue
            color = Color.BLUE;

        else if (letter.contains("C"))
            // Orange (240,150,7)
            color = Color.rgb(240, 150, 7);

        else if (letter.contains("D"))
            // Reddish-orange (255,70,7)
            color = Color.rgb(255, 70, 7);

        else if (letter.contains("F"))
            // Red
            color = Color.rgb(200, 0, 0);

        else color = null;

    }

    /**
     * Percent is cleared before updatePercentText so the text becomes "N/A". The color is black,
     * not null as for an unmatched letter.
     */
    public void setNoGrade() {
        percent = null;
        updatePercentText();
        value = null;
        color = Color.BLACK;
    }

    public void updatePercentText() {
        if (percent != null) {
            percentText = Double.toString(percent);
        } else {
            percentText = "N/A";
        }
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getPercent() {
        return percent;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public String getPercentText() {
        if (percent == null || percent.isNaN()) {
            return "N/A";
        } else {
            // Uses the default locale, e.g. 87.456 gives "87.46%". Some locales print a comma
            // instead of a point.
            String strPercent = String.format("%.2f", percent);
            return strPercent + "%";
        }
    }

    public Double getGpa() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getValueString() {
        if (value == null || value.isNaN()) {
            return "N/A";
        } else {
            // Three decimals, e.g. 3.6667 gives "3.667".
            return String.format("%.3f", value);
        }
    }

    public String getLetter() {
        if (letter != null) {
            return letter;
        } else {
            return "";
        }
    }

    public void setLetterGrade(String letter) {
        this.letter = letter;
    }

    public Integer getColor() {
        return color;
    }

    /** Same as setValue. */
    public void setGpa(Double gpa) {
        setValue(gpa);
    }

    /**
     * Called once a scale letter is set: the colour follows the stored letter and the percent
     * text follows the percent.
     */
    public void markScaleMatched() {
        updateColor();
        updatePercentText();
    }

}
