/*
 * Edits a course's grading categories on one pager page: the user picks percent or points
 * weighting, adds categories from the title and weight fields, and opens a dialog to change or
 * remove one. The category lists, the mode and the list views are static, so Activity_EditCourse
 * and WeightByPointsFragment read and change the same objects. Each change here also notifies
 * WeightByPointsFragment's adapter when it exists. Parsing, validation, totals and the category
 * dialog are delegated to AddCourseCategoriesFragment's static helpers.
 */
package com.DraviNex.gradetrackerpro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Edit-course page 1: the course's grading categories, weighted in percent or in points. The
 * edit-course counterpart of AddCourseCategoriesFragment; WeightByPointsFragment works on the same
 * list.
 */
public class EditCourseCategoriesFragment extends Fragment {
    /** The course's categories as edited; Activity_EditCourse loads and saves them. */
    public static ArrayList<Grade2> categories = new ArrayList<>();
    /** Saved categories the user removed; Activity_EditCourse removes them on save. */
    public static ArrayList<Grade2> removedCategories = new ArrayList<>();
    /**
     * Static, so the chosen mode outlives this fragment's views, and onCreateView restores the
     * radio button and hint from it.
     */
    static boolean pointsMode = false;
    static CategoryAdapter categoryAdapter;
    static ListView categoryListView;
    static View listHeader;

    View rootView;
    RadioGroup modeGroup;
    EditText titleField;
    EditText weightField;
    Button addButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_categories, container, false);

        modeGroup = (RadioGroup) rootView.findViewById(R.id.rg_category_mode);
        titleField = (EditText) rootView.findViewById(R.id.et_category_title);
        weightField = (EditText) rootView.findViewById(R.id.et_category_weight);
        addButton = (Button) rootView.findViewById(R.id.btn_add_category);
        listHeader = rootView.findViewById(R.id.linlay_category_list_header);
        categoryListView = (ListView) rootView.findViewById(R.id.list_view_categories);

        // The button is checked before the listener is attached, so restoring the saved mode does
        // not run setPointsMode again.
        modeGroup.check(pointsMode ? R.id.rb_category_mode_points : R.id.rb_category_mode_percent);
        weightField.setHint(pointsMode ? R.string.points : R.string.lbl_category_weight_percent);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setPointsMode(checkedId == R.id.rb_category_mode_points);
                weightField.setHint(pointsMode ? R.string.points : R.string.lbl_category_weight_percent);
                refreshList();
            }
        });

        // The adapter wraps the static list itself, so adds and removes show up after
        // notifyDataSetChanged in refreshList.
        categoryAdapter = new CategoryAdapter(getActivity(), categories, getResources(), this);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setDividerHeight(0);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readCategory returns null for input it rejects, which leaves the fields as the
                // user typed them.
                Grade2 category = AddCourseCategoriesFragment.readCategory(getActivity(), titleField, weightField, pointsMode, new Grade2());
                if (category == null) {
                    return;
                }
                // The new category takes the current mode, matching what setPointsMode gives every
                // existing one.
                category.setByPoints(pointsMode);
                categories.add(category);

                titleField.setText("");
                weightField.setText("");
                titleField.requestFocus();
                refreshList();
            }
        });

        refreshList();

        return rootView;
    }

    /**
     * Points mode weights every category by points; the weight-by-points page is then closed
     * (Activity_EditCourse.inactive).
     */
    static void setPointsMode(boolean on) {
        // Every category in the list is switched, so the whole list shares one mode after this
        // call.
        pointsMode = on;
        Activity_EditCourse.inactive = on;
        for (Grade2 category : categories) {
            category.setByPoints(on);
        }

        // WeightByPointsFragment's views exist only once its page has been built; until then only
        // the static state and the categories change.
        if (WeightByPointsFragment.percentOnlyBlurb != null) {
            WeightByPointsFragment.percentOnlyBlurb.setVisibility(on ? View.VISIBLE : View.GONE);
            WeightByPointsFragment.blockingView.setVisibility(on ? View.VISIBLE : View.GONE);
            WeightByPointsFragment.weightByPointsCheckBox.setChecked(on);
            WeightByPointsFragment.categoryAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws the list and shows it and its column titles once there is a category. */
    void refreshList() {
        // The other page's adapter is notified too, since it shows the same list.
        categoryAdapter.notifyDataSetChanged();
        if (WeightByPointsFragment.categoryAdapter != null) {
            WeightByPointsFragment.categoryAdapter.notifyDataSetChanged();
        }

        boolean visible = categories.size() > 0;
        categoryListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isPointsMode() {
        return pointsMode;
    }

    /** @see AddCourseCategoriesFragment#isTotalPercentValid() */
    public static boolean isTotalPercentValid() {
        // Both totals are computed by AddCourseCategoriesFragment over this page's list, not the
        // add-course list.
        return AddCourseCategoriesFragment.isTotalPercentValid(categories);
    }

    public static int getTotalPoints() {
        return AddCourseCategoriesFragment.getTotalPoints(categories);
    }

    /** Opens the dialog that edits or removes the category at {@code position}. */
    public void openEditDialog(View view, final int position) {
        // The category is captured now and later removed as an object, so the delete still hits
        // the right entry even if positions in the list have shifted in the meantime.
        final Grade2 category = categories.get(position);
        AddCourseCategoriesFragment.showCategoryDialog(this, category, pointsMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                categories.remove(category);
                // A saved category is removed from the database on save.
                if (category.getGradeId() != null) {
                    removedCategories.add(category);
                }
                refreshList();
            }
        });
    }
}
