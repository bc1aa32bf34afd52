/*
 * Shows the course editor page where each grade category can be weighted by points, with a master
 * checkbox that sets every category at once. It works directly on the static
 * EditCourseCategoriesFragment.categories list, which the row adapter also wraps. The adapter is
 * given this fragment, and setCategoryWeightByPoints updates the category at a given list
 * position. When the course is inactive, a blocking view and a percent-only blurb cover the page.
 * Their visibility is saved across recreation, and the continue button moves the editor's pager to
 * the next page.
 */
package com.DraviNex.gradetrackerpro;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class WeightByPointsFragment extends Fragment {
    public static CheckBox weightByPointsCheckBox;
    /**
     * Restored in onCreate and written in onSaveInstanceState.
     */
    static boolean addCourseListViewIsVisible; // Used to remember the visibility, so that rotation doesn't reset it
    static View rootView;
    static ListView categoryListView;
    static WeightByPointsAdapter categoryAdapter;

    // used to detect if the course screen is inactive:
    public static View blockingView;
    public static TextView percentOnlyBlurb;
    static boolean weightByPointsEnabled = true;

    Button continueButton; // Moves to the next screen of the activity
    GradeDatabase database;

    // Used to toggle the visibility of the guide for user-friendliness:
    static boolean guideShown = false;
    LinearLayout guideLabelArea;
    LinearLayout guideArea;
    ImageView guideIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            addCourseListViewIsVisible = savedInstanceState.getBoolean("addCourseScreenListViewIsVisible");
        }

        // Add this to restore upon re-instantiation
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_course_bypoints, container, false);

        categoryListView = (ListView) rootView.findViewById(R.id.list_view_weight_by_points);
        weightByPointsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_all_weight_by_points);     // used to assign all as weight by points
        guideLabelArea = (LinearLayout) rootView.findViewById(R.id.linlay_weight_by_points_guide_label_area);
        guideArea = (LinearLayout) rootView.findViewById(R.id.linlay_weight_by_points_guide_area);
        guideIcon = (ImageView) rootView.findViewById(R.id.img_show_bypoints_guide_icon);
        percentOnlyBlurb = (TextView) rootView.findViewById(R.id.tv_weight_by_points_is_percent_only_blurb);
        blockingView = rootView.findViewById(R.id.blocking_view);

        continueButton = (Button) rootView.findViewById(R.id.btn_add_course_bypoints_continue_prompt); // Moves to the next screen of the activity

        database = new GradeDatabase(getActivity());

        applyCourseColor();

        weightByPointsEnabled = true;

        // Are we restoring a saved state?
        if (savedInstanceState != null) {
            // When restoring, the saved blurb visibility decides both views and takes precedence
            // over Activity_EditCourse.inactive. A missing key defaults to false, which hides
            // both.
            boolean enabled = savedInstanceState.getBoolean("editCourseScreenByPointsEnabled", false);

            if (enabled) {
                percentOnlyBlurb.setVisibility(View.VISIBLE);
                blockingView.setVisibility(View.VISIBLE);
            }
            else {
                percentOnlyBlurb.setVisibility(View.GONE);
                blockingView.setVisibility(View.GONE);
            }
        }
        // Is the course actually inactive?
        else if (Activity_EditCourse.inactive)
        {
            // On a fresh start, an inactive course is covered by the blocking view and the blurb.
            percentOnlyBlurb.setVisibility(View.VISIBLE);
            blockingView.setVisibility(View.VISIBLE);
        }
        else {
            percentOnlyBlurb.setVisibility(View.GONE);
            blockingView.setVisibility(View.GONE);
        }

        // Are all categories set to 'weight by points'?
        boolean allAreWeightByPoints = true;

        // The master box starts checked only if every category is by points. For example,
        // categories by points true, false, true give false. An empty list leaves it true, so the
        // box is checked.
        for (Grade2 category : EditCourseCategoriesFragment.categories)
        {
            if (!category.isByPoints())
            {
                allAreWeightByPoints = false; // At least one category is not weight by points:
                break;
            }
        }

        weightByPointsCheckBox.setChecked(allAreWeightByPoints);

        setupListeners();

        Resources res = getResources();

        // The adapter wraps the same shared categories list that the checkbox listener edits.
        categoryAdapter = new WeightByPointsAdapter(getActivity(), EditCourseCategoriesFragment.categories, res, this);

        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setDividerHeight(0);

        categoryAdapter.notifyDataSetChanged();

        return rootView;
    }

    public void applyCourseColor()
    {
        // Style the background depending on the course color
        int courseColor = Activity_EditCourse.courseColor;

        rootView.setBackgroundColor(courseColor);
    }

    /**
     * Sets the flag of the category at the given position. The size check only skips an empty
     * list.
     */
    public void setCategoryWeightByPoints(View view, int position, boolean isChecked) {
        if (EditCourseCategoriesFragment.categories.size() > 0)
            EditCourseCategoriesFragment.categories.get(position).setByPoints(isChecked);

        // Prints every category's title and flag to standard output.
        for (Grade2 c : EditCourseCategoriesFragment.categories) {
            System.out.println("Category -" + c.getTitle() + "- isWeightByPoints: " + c.isByPoints());
        }
    }

    private void setupListeners() {
        // This fires on user taps and on programmatic setChecked calls made after it is attached.
        // It copies the checked state to every category, then redraws the rows.
        weightByPointsCheckBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                                                               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                   // If this is clicked, then set all to weight by points!
                                                                   for (Grade2 category : EditCourseCategoriesFragment.categories)
                                                                       category.setByPoints(isChecked);

                                                                   // Force the adapter to update
                                                                   categoryAdapter.notifyDataSetChanged();

                                                                   for (Grade2 c : EditCourseCategoriesFragment.categories) {
                                                                       System.out.println("Category -" + c.getTitle() + "- isWeightByPoints: " + c.isByPoints());
                                                                   }
                                                               }
                                                           }
        );

        guideLabelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand or collapse guide area?
                if (guideArea.isShown())
                {
                    // isShown also returns false when an ancestor is hidden. The icon is switched
                    // first, and then the guide area is collapsed or expanded through Utilities.
                    guideIcon.setImageResource(R.drawable.ic_expand_more);
                    Utilities.collapse(guideArea);
                }
                else
                {
                    guideIcon.setImageResource(R.drawable.ic_expand_less);
                    Utilities.expand(guideArea);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Acts only when the button is visible, so a hidden button never advances the
                // pager.
                if (continueButton.getVisibility() == View.VISIBLE) {
                    // Switch to the next page
                    int currentItem = Activity_EditCourse.pager.getCurrentItem();
                    // Moves the editor's static pager to the next page with a smooth scroll;
                    // ViewPager clamps an index past the last page.
                    Activity_EditCourse.pager.setCurrentItem(currentItem+1, true);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        outState.putBoolean("addCourseScreenListViewIsVisible", addCourseListViewIsVisible);
        outState.putBoolean("editCourseScreenByPointsEnabled", percentOnlyBlurb.getVisibility() == View.VISIBLE); // Is the percent-only blurb shown?
        super.onSaveInstanceState(outState);
    }
}
