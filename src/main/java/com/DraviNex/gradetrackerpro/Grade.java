package com.DraviNex.gradetrackerpro;

import java.math.BigDecimal;

/**
 * A single graded entry. score and outOf are null for a grade kept only as a percent; the text
 * getters give "" for a null value.
 */
public class Grade {
    /**
     * score, outOf and percentGrade are boxed so each can be null; weight is primitive and is 0
     * when the constructor that sets it is not used.
     */
    private int id;
    private String title;
    private int courseId;
    private int categoryId;
    private String categoryName;
    private Double score;
    private Double outOf;
    private Double percentGrade;
    private double weight;
    private String date;
    private String sortDate;
    private String notes;
    private boolean dropped;

    /**
     * percentGrade is a primitive here and is boxed on assignment, so this constructor never
     * leaves the percent null.
     */
    public Grade(int id, String title, int courseId, int categoryId, String categoryName,
                 Double score, Double outOf, double percentGrade, double weight, String date,
                 String sortDate, String notes, boolean dropped) {
        this.id = id;
        this.title = title;
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.score = score;
        this.outOf = outOf;
        this.percentGrade = percentGrade;
        this.weight = weight;
        this.date = date;
        this.sortDate = sortDate;
        this.notes = notes;
        this.dropped = dropped;
    }

    /**
     * categoryName, sortDate and notes stay null, and weight stays 0.
     */
    public Grade(int id, String title, Double score, Double outOf, Double percentGrade,
                 boolean dropped, int categoryId, int courseId, String date) {
        this.id = id;
        this.title = title;
        this.score = score;
        this.outOf = outOf;
        this.percentGrade = percentGrade;
        this.dropped = dropped;
        this.categoryId = categoryId;
        this.courseId = courseId;
        this.date = date;
    }

    /**
     * Only id, title, the three values and dropped are set; courseId and categoryId stay 0, and
     * the text fields stay null.
     */
    public Grade(int id, String title, Double score, Double outOf, Double percentGrade,
                 boolean dropped) {
        this.id = id;
        this.title = title;
        this.score = score;
        this.outOf = outOf;
        this.percentGrade = percentGrade;
        this.dropped = dropped;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The display date, M/D/YYYY with a 1-based month. */
    public String getDate() {
        return date;
    }

    public String getNote() {
        return notes;
    }

    public boolean isDropped() {
        return dropped;
    }

    /** The score as editable text, e.g. "45" or "42.5". */
    public String getScore() {
        return toEditText(score);
    }

    /** The out-of value as editable text. */
    public String getOutOf() {
        return toEditText(outOf);
    }

    /** The percent as editable text. */
    public String getPercentage() {
        return toEditText(percentGrade);
    }

    /** The score for the list, at most two decimals. */
    public String getScoreText() {
        return toDisplayText(score);
    }

    /** The out-of value for the list, at most two decimals. */
    public String getOutOfText() {
        return toDisplayText(outOf);
    }

    /** Two decimals with a percent sign, e.g. 92.345 gives "92.35%". */
    public String getPercentText() {
        return percentGrade == null ? "" : String.format("%.2f", percentGrade) + "%";
    }

    // Plain digits without trailing zeros, so Double.parseDouble reads it back.
    private static String toEditText(Double value) {
        if (value == null) return "";
        // BigDecimal cannot parse "NaN" or "Infinity", so these return Double's own text instead
        // of throwing.
        if (value.isNaN() || value.isInfinite()) return value.toString();
        // toString gives the shortest decimal form, so 0.1 stays "0.1". toPlainString keeps
        // exponents out: 100.0 strips to 1E+2 but prints "100".
        return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    }

    private static String toDisplayText(Double value) {
        if (value == null) return "";
        if (value.isNaN() || value.isInfinite()) return value.toString();
        // Rounds the decimal text half up: 2.675 gives "2.68", and 45.0 gives "45".
        return new BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
