/*
 * Holds one grade category of a course as a DataSource.Section: its ids, title, score, points,
 * by-points flag, extra credit and list of component grades. Display helpers turn these values
 * into text and return an empty string where a value is absent. As a section, it reports itself
 * disabled and gives a timestamp of 0.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;

import com.DraviNex.gradetrackerpro.data.DataSource;

import java.util.ArrayList;

/**
 * A grade category of a course: title, weight percent, points, by-points flag and extra credit.
 */
public class Grade2 extends DataSource.Section {
    private String title;
    private Double score;
    private int courseId;
    /**
     * An Integer, so it can stay unset; getId unboxes it.
     */
    private Integer gradeId;
    private boolean byPoints;
    private Double extraCredit;
    /**
     * Null when the category has no points value; getPointsLabel then returns an empty string.
     */
    private Integer points;
    private String percentageText;
    private ArrayList<Grade> components;

    public void setPoints(Integer points) {
        this.points = points;
    }
    public Integer getPoints() {
        return points;
    }

    public void setPercentageText(String percentageText){
        this.percentageText = percentageText;
    }

    public String getPercentageText() {
        return percentageText;
    }

    public boolean isByPoints() {
        return byPoints;
    }

    public void setByPoints(boolean byPoints) {
        this.byPoints = byPoints;
    }

    public Double getExtraCredit() {
        return extraCredit;
    }

    /**
     * Empty when extra credit is null or zero. For example, 2.5 gives the resource prefix followed
     * by "2.50%".
     */
    public String getExtraCreditText(Context c){
        if (extraCredit != null) {
            if (extraCredit == 0.0) return "";
            String f = String.format(c.getString(R.string.extra_credit_display_string) +"%.2f", extraCredit);
            f += "%";

            return f;
        } else {
            return "";
        }
    }

    public Grade2(){}

    public Grade2(int gradeId, int courseId, String title, Double score){
        this.gradeId = gradeId;
        this.courseId = courseId;
        this.title = title;
        this.score = score;
    }

    public Grade2(int courseId, String title, Double score, Double extraCredit){
        this.courseId = courseId;
        this.title = title;
        this.score = score;
        this.extraCredit = extraCredit;
    }

    /**
     * Leaves gradeId null and courseId 0, so getId must not be called on an object built this way.
     */
    public Grade2(String name, Double score, Integer points, boolean byPoints){
        this.title = name;
        this.score = score;
        this.points = points;
        this.byPoints = byPoints;
    }

    public Grade2(int gradeId, int courseId, String title, Double score, boolean byPoints, Double extraCredit, Integer points){
        this.gradeId = gradeId;
        this.courseId = courseId;
        this.title = title;
        this.score = score;
        this.extraCredit = extraCredit;
        this.byPoints = byPoints;
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public Double getScore() {
        return score;
    }

    /**
     * 20 points gives "20 pts"; null gives "".
     */
    public String getPointsLabel(){
        return getPoints() == null ? "" : getPoints().toString() + " pts";
    }

    /**
     * Two decimals plus a percent sign, so 87.5 gives "87.50%".
     */
    public String getScoreString(){
        return String.format("%.2f", score) + "%";
    }

    /**
     * Unrounded text: 87.5 gives "87.5", and null gives "".
     */
    public String getScoreText() {
        return score == null ? "" : String.valueOf(score);
    }

    public Integer getGradeId() {
        return gradeId;
    }

    public int getCourseId(){return courseId;}

    /** The category name, same as getTitle. */
    public String getName() {
        return getTitle();
    }

    /** The category's own id, same as getGradeId. */
    public int getId() {
        // Unboxes gradeId, so gradeId must have been set.
        return getGradeId();
    }

    @Override
    public boolean isEnabled() {
        // A category section is always reported as disabled.
        return false;
    }

    @Override
    public long getTimestamp() {
        // A category section carries no time, so it reports 0.
        return 0;
    }

    public ArrayList<Grade> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<Grade> components) {
        this.components = components;
    }

    @Override
    public String toString(){
        // Falls back to the inherited toString when title is null.
        return title != null ? title : super.toString();
    }
}
