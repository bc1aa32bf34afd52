/*
 * Supplies the four course-editing pages to a ViewPager and publishes each page instance into
 * static fields of Activity_EditCourse, so that activity can reach them. The override of
 * instantiateItem records whichever instance the superclass returns, either a fresh one from
 * getItem or one restored from saved state. destroyItem only removes the page from the
 * SparseArray; the static fields keep their last value.
 */
package com.DraviNex.gradetrackerpro;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

public class CourseEditPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    int pageCount;
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public CourseEditPagerAdapter(android.support.v4.app.FragmentManager fm, int pageCount) {
        super(fm);
        // Any count above 4 would make getItem return null for the extra positions.
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new EditCourseInfoFragment();
            case 1:
                return new EditCourseCategoriesFragment();
            case 2:
                return new WeightByPointsFragment();
            case 3:
                return new EditCourseScheduleFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    // Keep references to the created Fragments.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment retInstance = (Fragment) super.instantiateItem(container, position);
        // Kept by position so destroyItem can remove the same entry; the instanceof checks below
        // route each page to its Activity_EditCourse field.
        fragments.put(position, retInstance);
        if (retInstance instanceof EditCourseInfoFragment)
            Activity_EditCourse.courseInfoPage = (EditCourseInfoFragment) retInstance;
        if (retInstance instanceof EditCourseCategoriesFragment)
            Activity_EditCourse.categoriesPage = (EditCourseCategoriesFragment) retInstance;
        if (retInstance instanceof WeightByPointsFragment)
            Activity_EditCourse.weightByPointsPage = (WeightByPointsFragment) retInstance;
        if (retInstance instanceof EditCourseScheduleFragment)
            Activity_EditCourse.schedulePage = (EditCourseScheduleFragment) retInstance;

        return retInstance;
    }

    // Drop the reference to a destroyed Fragment.
    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

}
