package com.DraviNex.gradetrackerpro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One letter row of a scale editor: the letter, its grade points and its percent range. A new
 * row is in use and has an upper limit. The screens use three sets of names for the same fields.
 */
public class ScaleItem implements Parcelable {
    /**
     * Each field has several accessors. setUpperBound(90.0), for example, is then seen by getMax
     * and getUpperBound alike.
     */
    private String title;
    private Double gpa;
    private Double min;
    private Double max;
    private boolean checked = true;
    private boolean infiniteMax = false;

    /**
     * Any of gpa, min and max may be null; the parcel methods carry a null through.
     */
    public ScaleItem(String title, Double gpa, Double min, Double max) {
        this.title = title;
        this.gpa = gpa;
        this.min = min;
        this.max = max;
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, gpa, min, max, checked, infiniteMax.
     * A change must be made in both places.
     */
    protected ScaleItem(Parcel in) {
        title = in.readString();
        gpa = readDouble(in);
        min = readDouble(in);
        max = readDouble(in);
        // Each boolean is one byte, and any nonzero byte reads as true.
        checked = in.readByte() != 0;
        infiniteMax = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public Double getGpa() {
        return gpa;
    }

    public void setGpa(Double gpa) {
        this.gpa = gpa;
    }

    /** Lower percent bound. */
    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    /** Upper percent bound. */
    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    /** Whether the row is in use. */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** Whether the row has no upper limit (the top row in use). */
    public boolean hasInfiniteMax() {
        return infiniteMax;
    }

    public void setInfiniteMax(boolean infiniteMax) {
        this.infiniteMax = infiniteMax;
    }

    /** Same as getGpa. */
    public Double getGradePoints() {
        return gpa;
    }

    /** Same as setGpa. */
    public void setGradePoints(Double gradePoints) {
        this.gpa = gradePoints;
    }

    /** Same as getMin. */
    public Double getLowerBound() {
        return min;
    }

    /** Same as setMin. */
    public void setLowerBound(Double lowerBound) {
        this.min = lowerBound;
    }

    /** Same as getMax. */
    public Double getUpperBound() {
        return max;
    }

    /** Same as setMax. */
    public void setUpperBound(Double upperBound) {
        this.max = upperBound;
    }

    /** Same as isChecked. */
    public boolean isEnabled() {
        return checked;
    }

    /** Same as setChecked. */
    public void setEnabled(boolean enabled) {
        this.checked = enabled;
    }

    /** Same as hasInfiniteMax. */
    public boolean isUnbounded() {
        return infiniteMax;
    }

    /** Same as setInfiniteMax. */
    public void setUnbounded(boolean unbounded) {
        this.infiniteMax = unbounded;
    }

    /** Same as getMin. */
    public Double getPercent() {
        return min;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        writeDouble(dest, gpa);
        writeDouble(dest, min);
        writeDouble(dest, max);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (infiniteMax ? 1 : 0));
    }

    // A null Double is written as a 0 flag with no value.
    private static void writeDouble(Parcel dest, Double value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            // A 1 flag is followed by the 8-byte value.
            dest.writeByte((byte) 1);
            dest.writeDouble(value);
        }
    }

    private static Double readDouble(Parcel in) {
        // The conditional's type is Double, so the null branch is never unboxed. The flag must be
        // read first, or every later field shifts.
        return in.readByte() == 0 ? null : in.readDouble();
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public and static.
     */
    public static final Creator<ScaleItem> CREATOR = new Creator<ScaleItem>() {
        @Override
        public ScaleItem createFromParcel(Parcel in) {
            return new ScaleItem(in);
        }

        @Override
        public ScaleItem[] newArray(int size) {
            return new ScaleItem[size];
        }
    };
}
