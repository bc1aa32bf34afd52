package com.DraviNex.gradetrackerpro;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The first-run intro: a welcome page and a start page (IntroPageFragment) in a pager.
 * Activity_Main shows it while pref PREF_HAS_SHOWN_INTRO_ACTIVITY is unset; the start page's
 * buttons set the pref and finish it.
 */
public class Activity_Intro extends AppCompatActivity {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = (ViewPager) findViewById(R.id.pager_intro);
        // The transformer fades the pager's background layers, so it needs the pager first.
        IntroPageTransformer.viewPager = viewPager;
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.setPageTransformer(false, new IntroPageTransformer());
    }
}
