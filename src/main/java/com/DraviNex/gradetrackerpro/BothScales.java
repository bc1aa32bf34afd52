/*
 * Pairs a GPA scale with a percent scale under the percent scale's id and name. toString returns
 * that name, so the pair displays as the percent scale.
 */
package com.DraviNex.gradetrackerpro;

public class BothScales {
    private Career gpaScale;
    private PercentScale percentScale;
    private Integer scaleId;
    private String scaleName;

    /**
     * Leaves every field null, so toString returns null.
     */
    public BothScales(){}

    /**
     * percentScale must not be null; its id and name are read immediately.
     */
    public BothScales(Career gpaScale, PercentScale percentScale){
        this.gpaScale = gpaScale;
        this.percentScale = percentScale;
        this.scaleId = percentScale.getId();
        this.scaleName = percentScale.getName();
    }

    public Career getGpaScale() {
        return gpaScale;
    }

    public PercentScale getPercentScale() {
        return percentScale;
    }

    public Integer getScaleId() {
        return scaleId;
    }

    public String getScaleName() {
        return scaleName;
    }

    @Override
    public String toString(){
        return getScaleName();
    }
}
