package com.DraviNex.gradetrackerpro;

/**
 * Pairs a scale column key such as "Aplus" with the letter shown for it, such as "A+".
 */
public class GradeScale {
    private String key;
    private String label;

    /**
     * Neither value is checked; a null key or label is kept as given.
     */
    public GradeScale(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /** The column key, e.g. "Aplus". */
    public String getKey() {
        return key;
    }

    /** The displayed letter, e.g. "A+". */
    public String getLabel() {
        return label;
    }
}
