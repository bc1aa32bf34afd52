/*
 * Supplies the main ViewPager's two pages and hands each created instance to static hooks on
 * MainPagerFragment. instantiateItem registers the SchedulerFragment through setTourListener and
 * stores the main fragment as tourStarter, whether the superclass built the page through getItem
 * or restored it from saved state.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * <p>Adapter for the main viewpager. The second page is the
 * scheduler.</p>
 * 
 */
public class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    int pageCount;
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    Context context = null;

    public MainPagerAdapter(Context context, android.support.v4.app.FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A count above 2 would make getItem return null for the extra positions.
        switch (position) {
            case 0:
                return new Activity_Main.MainFragment();
            case 1:
                return new SchedulerFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment instance = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, instance);
        if (instance instanceof SchedulerFragment)
            MainPagerFragment.setTourListener((SchedulerFragment) instance);
        if (instance instanceof Activity_Main.MainFragment)
            MainPagerFragment.tourStarter = (Activity_Main.MainFragment) instance;
        return instance;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the SparseArray entry is dropped; the MainPagerFragment references set in
        // instantiateItem stay as they were.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
