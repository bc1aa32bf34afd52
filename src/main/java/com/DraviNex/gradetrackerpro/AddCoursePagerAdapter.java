/*
 * Supplies the four course-adding pages to a ViewPager and publishes each page instance into
 * static fields of Activity_AddCourse, so that activity can reach the pages directly.
 * FragmentStatePagerAdapter calls getItem only when it must build a page, while instantiateItem
 * returns either that new page or one restored from saved state, so references are recorded there.
 * destroyItem drops a page from the local SparseArray but leaves the static fields pointing at it.
 */
package com.DraviNex.gradetrackerpro;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p>Pager adapter for the course-add tabs. Keeps references to the
 * created pages in {@code Activity_AddCourse}.</p>
 * 
 */
public class AddCoursePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    /**
     * Count passed in by the caller; getItem builds pages only for positions 0 to 3 and returns
     * null for any other position.
     */
    int pageCount;
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public AddCoursePagerAdapter(android.support.v4.app.FragmentManager fm,
            int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CourseDetailsFragment();
            case 1:
                return new AddCourseCategoriesFragment();
            case 2:
                return new CourseSummaryFragment();
            case 3:
                return new CourseFragment();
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
        fragments.put(position, retInstance);
        // Each page type goes to its own static field; a page of none of these types is kept only
        // in the SparseArray.
        if (retInstance instanceof CourseDetailsFragment)
            Activity_AddCourse.detailsFragment = (CourseDetailsFragment) retInstance;
        if (retInstance instanceof AddCourseCategoriesFragment)
            Activity_AddCourse.categoriesFragment = (AddCourseCategoriesFragment) retInstance;
        if (retInstance instanceof CourseSummaryFragment)
            Activity_AddCourse.summaryFragment = (CourseSummaryFragment) retInstance;
        if (retInstance instanceof CourseFragment)
            Activity_AddCourse.meetingsFragment = (CourseFragment) retInstance;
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
