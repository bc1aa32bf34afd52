/*
 * Supplies the two intro slides to a pager: position 0 gets a blue IntroPageFragment and any other
 * position a green one, each passed its own position.
 */
package com.DraviNex.gradetrackerpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The adapter for the introduction slides.
 *
 * See IntroPageFragment
 */
public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{
    /**
     * Constructor
     * @param fm
     */
    public TabPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return IntroPageFragment.newInstance(Utilities.Colors.blue, position);
            default:
                return IntroPageFragment.newInstance(Utilities.Colors.green, position);
        }

    }

    @Override
    public int getCount() {
        // A count of two keeps the pager to positions 0 and 1, so getItem's default branch serves
        // only position 1.
        return 2;
    }
}
