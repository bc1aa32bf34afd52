package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Add-course page 1: the grading categories, weighted in percent or in points. A category's
 * score is its percent weight (null when left blank), its points its weight in points mode, and
 * its by-points flag tells whether its grades are weighted by points.
 */
public class AddCourseCategoriesFragment extends Fragment {
    /** The categories entered so far; Activity_AddCourse saves them. */
    public static ArrayList<Grade2> categories;
    static boolean pointsMode = false;
    /** True when every category has a percent weight and they are all 0. */
    public static boolean categoriesZeroed;
    public static boolean listViewVisible;
    /** Set when Activity_AddCourse has emptied the list; the next page starts over. */
    public static boolean categoriesCleared;
    /** The column titles above the list, shown once there is a category. */
    public static View addCategoryAreaHeader;
    static CategoryAdapter categoryAdapter;
    static ListView categoryListView;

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
        addCategoryAreaHeader = rootView.findViewById(R.id.linlay_category_list_header);
        categoryListView = (ListView) rootView.findViewById(R.id.list_view_categories);

        // A new page starts a new course with no categories, in percent mode.
        if (savedInstanceState == null || categoriesCleared || categories == null) {
            categories = new ArrayList<>();
            pointsMode = false;
            categoriesCleared = false;
        }

        modeGroup.check(pointsMode ? R.id.rb_category_mode_points : R.id.rb_category_mode_percent);
        weightField.setHint(pointsMode ? R.string.points : R.string.lbl_category_weight_percent);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pointsMode = checkedId == R.id.rb_category_mode_points;
                weightField.setHint(pointsMode ? R.string.points : R.string.lbl_category_weight_percent);
                // In points mode every category is weighted by points.
                for (Grade2 category : categories) {
                    category.setByPoints(pointsMode);
                }
                refreshList();
            }
        });

        categoryAdapter = new CategoryAdapter(getActivity(), categories, getResources(), this);
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setDividerHeight(0);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Grade2 category = readCategory(getActivity(), titleField, weightField, pointsMode, new Grade2());
                if (category == null) {
                    return;
                }
                category.setByPoints(pointsMode);
                categories.add(category);
                Activity_AddCourse.allowLeave = false;

                titleField.setText("");
                weightField.setText("");
                titleField.requestFocus();
                refreshList();
            }
        });

        refreshList();

        return rootView;
    }

    public void refresh() {
        if (rootView != null) {
            refreshList();
        }
    }

    /** Redraws the list and shows it and its column titles once there is a category. */
    void refreshList() {
        categoriesZeroed = isZeroed(categories);
        categoryAdapter.notifyDataSetChanged();

        listViewVisible = categories.size() > 0;
        categoryListView.setVisibility(listViewVisible ? View.VISIBLE : View.GONE);
        addCategoryAreaHeader.setVisibility(listViewVisible ? View.VISIBLE : View.GONE);
    }

    public static boolean isPointsModeOn() {
        return pointsMode;
    }

    /** @return whether the percent weights add up to 100, or leave some of 100 for the blank ones */
    public static boolean isTotalPercentValid() {
        return isTotalPercentValid(categories);
    }

    /** @return the points of all the categories together */
    public static int getTotalPoints() {
        return getTotalPoints(categories);
    }

    /** Opens the dialog that edits or removes the category at {@code position}. */
    public void showEditCategoryDialog(View view, final int position) {
        showCategoryDialog(this, categories.get(position), pointsMode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                categories.remove(position);
                refreshList();
            }
        });
    }

    static boolean isTotalPercentValid(ArrayList<Grade2> categories) {
        double total = 0;
        boolean blanks = false;
        for (Grade2 category : categories) {
            if (category.getScore() == null) {
                blanks = true;
            } else {
                total += category.getScore();
            }
        }
        if (blanks) {
            return total < 100;
        }
        return Math.abs(total - 100) < 0.01;
    }

    static int getTotalPoints(ArrayList<Grade2> categories) {
        int total = 0;
        for (Grade2 category : categories) {
            if (category.getPoints() != null) {
                total += category.getPoints();
            }
        }
        return total;
    }

    static boolean isZeroed(ArrayList<Grade2> categories) {
        if (categories.size() == 0) {
            return false;
        }
        for (Grade2 category : categories) {
            if (category.getScore() == null || category.getScore() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a title and a weight into {@code category}: in percent mode the weight is its score
     * (blank = null), in points mode its points. Shows a toast and returns null when the input is
     * not valid.
     */
    static Grade2 readCategory(Context context, EditText titleField, EditText weightField, boolean pointsMode, Grade2 category) {
        String title = titleField.getText().toString().trim();
        String weight = weightField.getText().toString().trim();
        if (title.length() == 0) {
            Toast.makeText(context, R.string.please_enter_a_title, Toast.LENGTH_SHORT).show();
            return null;
        }

        try {
            if (pointsMode) {
                int points = Integer.parseInt(weight);
                category.setPoints(points);
            } else {
                category.setScore(weight.length() == 0 ? null : Double.valueOf(weight));
                if (category.getPoints() == null) {
                    category.setPoints(0);
                }
            }
        } catch (NumberFormatException e) {
            Toast.makeText(context, R.string.invalid_text_toast, Toast.LENGTH_SHORT).show();
            return null;
        }

        category.setTitle(title);
        return category;
    }

    /**
     * Shows the edit dialog of a category: Save writes the title and weight into it, Remove runs
     * {@code onRemove}.
     */
    static void showCategoryDialog(final Fragment fragment, final Grade2 category, final boolean pointsMode,
                                   DialogInterface.OnClickListener onRemove) {
        View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_category, null);
        final EditText titleField = (EditText) dialogView.findViewById(R.id.et_edit_category_title);
        final EditText weightField = (EditText) dialogView.findViewById(R.id.et_edit_category_weight);

        titleField.setText(category.getTitle());
        if (pointsMode) {
            weightField.setHint(R.string.points);
            if (category.getPoints() != null) {
                weightField.setText(category.getPoints().toString());
            }
        } else if (category.getScore() != null) {
            weightField.setText(new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(category.getScore()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.lbl_edit_category);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.btn_label_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Grade2 read = readCategory(fragment.getActivity(), titleField, weightField, pointsMode, category);
                if (read != null) {
                    if (fragment instanceof AddCourseCategoriesFragment) {
                        ((AddCourseCategoriesFragment) fragment).refreshList();
                    } else if (fragment instanceof EditCourseCategoriesFragment) {
                        ((EditCourseCategoriesFragment) fragment).refreshList();
                    }
                }
            }
        });
        builder.setNeutralButton(R.string.btn_label_remove, onRemove);
        builder.setNegativeButton(R.string.btn_label_cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.primary_dark));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(fragment.getResources().getColor(R.color.my_dk_grey));
            }
        });
        dialog.show();
    }
}
