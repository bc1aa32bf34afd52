package com.DraviNex.gradetrackerpro.data;

/**
 * Sectioned data: getSize counts sections, getSizeAt counts rows in one section, getRow takes
 * section and row positions.
 */
public abstract class DataSource {

    public abstract int getSize();
    public abstract int getSizeAt(int index);
    public abstract Section getSection(int index);
    public abstract Row getRow(int index, int row);

    /** Common base of sections and rows. **/
    public static abstract class Item {
        public abstract boolean isEnabled();
    }

    /** A group of rows. */
    public static abstract class Section extends Item {
        public abstract long getTimestamp();
    }

    /** A single entry within a section. **/
    public static abstract class Row extends Item {
        public abstract long getId();
    }

}
