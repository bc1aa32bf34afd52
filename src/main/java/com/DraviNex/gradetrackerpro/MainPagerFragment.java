/*
 * Hosts the main screen's grades and schedule tabs over a NonSwipeableViewPager, keeping tab
 * selection and pager page in sync both ways. It also runs a guided tour step that highlights the
 * schedule tab. Views and listeners live in static fields, so the static notify methods and the
 * overlay callbacks act on whichever instance last created its view. initTour builds the pointer
 * and the overlay, then showTour attaches the step. Tapping the overlay, or the blocking view that
 * forwards to it, hides the blocking view, moves to the schedule page and hands off to the tour
 * listener. The tab background follows the custom theme color unless settings report the default.
 */
package com.DraviNex.gradetrackerpro;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class MainPagerFragment extends Fragment {

    /**
     * Static references set by other classes; both notify methods check them for null before use.
     */
    public static Activity_Main.MainFragment tourStarter;
    public static TourListener tourListener;
    public static NonSwipeableViewPager viewPager;
    static MainPagerAdapter pagerAdapter;
    public static TabLayout tabLayout;
    public static View blockingView;
    GradeDatabase themeHelper;
    tour.guide.Step tourSequence;

    View gradesTabView;
    View scheduleTabView;

    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    private tour.guide.Pointer gradesTourTarget;
    private tour.guide.TooltipConfig scheduleTourTarget;
    private tour.guide.TourConfig tourOverlay;


    //LifeCycle
    //****************************************

    public MainPagerFragment() {
    }

    public static void setTourListener(TourListener _listener) {
        tourListener = _listener;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns to the grades tab only when both Activity_Main flags are true.
        if (Activity_Main.hasShownFirstCourseTour && Activity_Main.isFirstCreate) {
            viewPager.setCurrentItem(0);
        }
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout containing the tabs and the pager.
        View rootView = inflater.inflate(R.layout.main_viewpager_fragment, container, false);

        System.out.println("onCreateView MainPagerfragment");

        // Starts hidden and is shown by showTour. A tap forwards a click to the tour overlay, so
        // tourSequence must exist whenever this view is visible.
        blockingView = rootView.findViewById(R.id.blocking_view);
        blockingView.setVisibility(View.GONE);
        blockingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tourSequence.getOverlay().performClick();

            }
        });

        /** Add Tabs **/
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_main);
        tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.main_tab_grades)));
        tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.main_tab_schedule)));

        /** ViewPager **/
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.pager_main);

        // Tabs are added first so the adapter receives the final tab count, which is 2.
        pagerAdapter = new MainPagerAdapter(getActivity(), getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Pager-to-tab sync. The tab listener below handles the tab-to-pager direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        /** Tabs **/
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                //also close out the TourGuide overlay if user clicks a tab
                if (blockingView.getVisibility() == View.VISIBLE) {
                    // Forwarding the click runs the overlay's listener, which hides the blocking
                    // view and continues the tour.
                    blockingView.performClick();
                }
            }
        });

        // The first child of TabLayout is its tab strip, and the strip holds one view per tab in
        // the order they were added.
        gradesTabView = ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(0);
        scheduleTabView = ((ViewGroup)tabLayout.getChildAt(0)).getChildAt(1);

        themeHelper = new GradeDatabase(getActivity());
        //tabs appearance
        final int tabColorDefault = getResources().getColor(R.color.primary);
        int color;
        // Reads the theme color through GradeDatabase; SettingsUtils.customColor is used only when
        // the default is not in use.
        if (SettingsUtils.usesDefaultColor(themeHelper)) {
            color = tabColorDefault;
        }
        else {
            color = SettingsUtils.customColor;
        }
        tabLayout.setBackgroundColor(color);

        return rootView;
    }

    /**
     * Reapplies the same color choice as onCreateView. Any exception, such as getResources on a
     * detached fragment, leaves the current color unchanged.
     */
    public void refreshTabColor() {

        try {
            int tabColorDefault = getResources().getColor(R.color.primary);
            int color;
            if (SettingsUtils.usesDefaultColor(themeHelper)) {
                color = tabColorDefault;
            } else {
                color = SettingsUtils.customColor;
            }
            tabLayout.setBackgroundColor(color);
        } catch (Exception e) {
            //no updated color
        }
    }

    //TourGuide Mgmt
    //****************************************

    public static void notifyTourStart(AppCompatActivity currentActivity) {
        // Refreshes the tour listener, then, only when called from Activity_Main, sets refreshData
        // and calls the starter's onStart directly. Exceptions are printed and swallowed.
        try {

            if (tourListener != null) {
                tourListener.refreshView();
            }

            if ((currentActivity instanceof Activity_Main)) {
                if (tourStarter != null) {
                    Activity_Main.refreshData = true;
                    tourStarter.onStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void notifyTourReady() {
        // Same as notifyTourStart but without the activity type check.
        try {

            if (tourListener != null) {
                tourListener.refreshView();
            }

            if (tourStarter != null) {
                Activity_Main.refreshData = true;
                tourStarter.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the pointer and overlay must exist before showTour passes them to
     * Step.attach.
     */
    public void initTour() {
        initGradesTarget();
        initFadeAnimations();
        initOverlay();
        showTour();
    }

    private void initGradesTarget() {
        try {

            gradesTourTarget = new tour.guide.Pointer()
                    .setColor(getResources().getColor(R.color.accent))
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void initOverlay() {

        // The overlay dismisses on touch, and its click listener advances the tour from the grades
        // tab to the schedule page.
        tourOverlay = new tour.guide.TourConfig()
                .setShape(tour.guide.TourConfig.TourShape.Circle)
                .setDismissOnTouch(true)
                .setBackgroundColor(Color.parseColor("#dd151515"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("TourGuidezz", "5 pagerFrag overlay listener started");
                        blockingView.setVisibility(View.GONE);
                        viewPager.setCurrentItem(1, true);

                        // only continue the tour once the schedule page is showing
                        if (viewPager.getCurrentItem() == 1) {

                            if (tourListener != null) {
                                Log.d("TourGuidezz", "6 pagerFrag overlay listener about to start fragScheduler initTourGuide");
                                try {
                                    Log.d("TourGuidezz", "7 pagerFrag calling Cleanup");
                                    // The current step is cleaned up before the listener starts
                                    // the next tour. A NullPointerException, such as a null
                                    // tourSequence, is logged and the hand-off still proceeds.
                                    tourSequence.cleanUp();
                                } catch (NullPointerException e) {
                                    Utilities.logError("tourCleanup3", e);
                                }

                                tourListener.startTourGuide();
                            }
                        }
                    }
                });
    }

    private void initFadeAnimations() {

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(600);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600);
        fadeOutAnimation.setFillAfter(true);
    }

    /**
     * Returns null when resources cannot be read, such as when detached, or when target is not
     * Gravity.CENTER. Otherwise it builds the schedule-tab tooltip.
     */
    private tour.guide.TooltipConfig createScheduleTarget(int target) {
        int curOrientation;
        try {
            curOrientation = getResources().getConfiguration().orientation;
        } catch (IllegalStateException e) {
            Utilities.logError("getOrientationTipFail", e);
            return null;
        }
        if (target != Gravity.CENTER) {
            return null;
        }

        //this highlights the schedule tab
        scheduleTourTarget = new tour.guide.TooltipConfig()
                .setTextColor(getResources().getColor(R.color.primary_dark))
                .setPadding(0)
                .setDismissOnTouch(false);

        // Both orientations use the same text; only the gravity differs, left-aligned in portrait
        // and centered in landscape.
        if (curOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            scheduleTourTarget.setText("\n\n" + getActivity().getString(R.string.tour_schedule_tab_highlight));
            scheduleTourTarget.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
        else {
            scheduleTourTarget.setText("\n\n" + getActivity().getString(R.string.tour_schedule_tab_highlight));
            scheduleTourTarget.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        return scheduleTourTarget;
    }

    private void showTour() {
        // Without the tab view or the tooltip, no step is attached and the blocking view stays
        // hidden.
        if (scheduleTabView == null) {
            return;
        }

        tour.guide.TooltipConfig schedTarget = createScheduleTarget(Gravity.CENTER);
        if (schedTarget == null) {
            return;
        }
        // Shown before attaching so taps outside the highlight reach the overlay through the
        // blocking view's click handler.
        blockingView.setVisibility(View.VISIBLE);

        // Pointer, tooltip and overlay come from initTour's earlier steps; the step is shown on
        // the schedule tab view.
        tourSequence = tour.guide.Step.attach(getActivity())
                .setPointer(gradesTourTarget)
                .setTooltip(schedTarget)
                .setConfig(tourOverlay)
                .playOn(scheduleTabView);

        Log.d("TourGuidezz", "4 initPagerFrag");
    }
}
