package com.DraviNex.gradetrackerpro;

import com.DraviNex.gradetrackerpro.data.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The course screen's list data: one group per grade category, holding that category's grades.
 * Group ids are category ids and child ids are grade ids, so both stay stable across changes.
 */
public class CategoryDataProvider extends DataSource {
    private List<CategoryGroupItem> groups;
    private List<List<GradeChildItem>> children;

    /**
     * Children come from each category's getComponents(), which is null for a category with no
     * grades.
     */
    public CategoryDataProvider(ArrayList<Grade2> categories) {
        groups = new ArrayList<>();
        children = new ArrayList<>();
        for (Grade2 category : categories) {
            groups.add(new CategoryGroupItem(category));
            List<GradeChildItem> grades = new ArrayList<>();
            // A category with no grades has null components.
            if (category.getComponents() != null) {
                for (Grade grade : category.getComponents()) {
                    grades.add(new GradeChildItem(grade));
                }
            }
            // An empty list is added even for a category without grades, so children stays
            // index-aligned with groups.
            children.add(grades);
        }
    }

    @Override
    public int getSize() {
        return groups.size();
    }

    @Override
    public int getSizeAt(int index) {
        return children.get(index).size();
    }

    @Override
    public CategoryGroupItem getSection(int index) {
        return getGroupItem(index);
    }

    @Override
    public GradeChildItem getRow(int index, int row) {
        return getChildItem(index, row);
    }

    public CategoryGroupItem getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public GradeChildItem getChildItem(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /** Adds the grade at the end of the group. */
    public void addGrade(int groupPosition, Grade grade) {
        children.get(groupPosition).add(new GradeChildItem(grade));
    }

    public void updateGrade(int groupPosition, int childPosition, Grade grade) {
        // Replaces the row in place; the row id stays the same as long as the grade keeps its id.
        children.get(groupPosition).set(childPosition, new GradeChildItem(grade));
    }

    public void removeChildItem(int groupPosition, int childPosition) {
        // Removes by position: childPosition is an int, so List.remove(int) is called, not
        // remove(Object).
        children.get(groupPosition).remove(childPosition);
    }

    /** Sets the category's percent text shown on its group row. */
    public void setCategoryText(int groupPosition, String text) {
        // Changes the Grade2 object itself, which the caller's list also holds.
        groups.get(groupPosition).getCategory().setPercentageText(text);
    }

    /** A group row: one grade category. */
    public static class CategoryGroupItem extends DataSource.Section {
        private final Grade2 category;

        CategoryGroupItem(Grade2 category) {
            this.category = category;
        }

        public Grade2 getCategory() {
            return category;
        }

        @Override
        public boolean isEnabled() {
            // Group rows are disabled.
            return false;
        }

        /** The category id. */
        @Override
        public long getTimestamp() {
            // The category id stands in for the section timestamp and stays stable across changes.
            return category.getGradeId();
        }
    }

    /** A child row: one grade. */
    public static class GradeChildItem extends DataSource.Row {
        private final Grade grade;

        GradeChildItem(Grade grade) {
            this.grade = grade;
        }

        public Grade getGrade() {
            return grade;
        }

        @Override
        public boolean isEnabled() {
            // Grade rows are disabled.
            return false;
        }

        /** The grade id. */
        @Override
        public long getId() {
            return grade.getId();
        }
    }
}
