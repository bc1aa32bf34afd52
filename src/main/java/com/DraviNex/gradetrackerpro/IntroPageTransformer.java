/*
 * Animates the two intro pages while the pager scrolls. For each page, transformPage reads the
 * page index from the view tag and lazily caches that page's child views and the pager's layered
 * background. It then sets the alpha of that index's background layer. While the page is partly on
 * screen, it fades, moves and squeezes the page's views in proportion to the scroll offset. The
 * static viewPager must be assigned before the first transform, and its background must be a
 * LayerDrawable with a layer for each page index.
 */
package com.DraviNex.gradetrackerpro;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class IntroPageTransformer implements ViewPager.PageTransformer {
    TextView welcomeView;
    TextView letsStartView;
    TextView welcomeBlurbView;
    TextView featuresView;
    TextView continueView;
    /**
     * Cached once, on the first transform of page 0, and reused as the travel distance for the
     * blurb and features text.
     */
    Float featuresHeight;
    Float blurbHeight;
    Button addFirstCourseButton;
    TextView notNowView;

    /**
     * Static, so it must be set from outside before the pager first calls transformPage.
     */
    public static ViewPager viewPager;

    LayerDrawable backgroundDrawable;

    @Override
    public void transformPage(View view, float position) {
        // Every page view must carry an Integer tag, as IntroPageFragment sets.
        int pageNum = (Integer) view.getTag();

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // position runs from -1 to 1 relative to the centered page. Example: a 1080px page at
        // position 0.5 gives a horizontalOffset of 540 and an absolutePositionOffset of 0.5.
        float horizontalOffset = pageWidth * position;
        float verticalOffset = pageHeight;
        float absolutePositionOffset = Math.abs(position);

        findViews(view, pageNum);
        Drawable page = backgroundDrawable.getDrawable(pageNum);

        // Pages fully off screen have their background layer hidden, and a centered page shows it
        // fully.
        if (position <= -1.0f || position >= 1.0f) {
            page.setAlpha(0);
        }
        else if (position == 0.0f) {
            page.setAlpha(255);
        }
        else { // position is between -1.0F & 0.0F OR 0.0F & 1.0F

            if(pageNum == 0) {

                //show welcome
                welcomeView.setAlpha(1.0f - absolutePositionOffset);
                // Moves down or up by half the horizontal offset, 270px in the example above.
                welcomeView.setTranslationY(horizontalOffset/2);

                //show Blurb
                welcomeBlurbView.setAlpha(1.0f - absolutePositionOffset);
                // The line-spacing multiplier shrinks toward 0 as the page leaves, collapsing the
                // text lines together.
                welcomeBlurbView.setLineSpacing(0, 1.0f - absolutePositionOffset);
                welcomeBlurbView.setTranslationY((blurbHeight * absolutePositionOffset)/2);
                welcomeBlurbView.setTranslationX(horizontalOffset/2);

                //show Features
                featuresView.setAlpha(1.0f - absolutePositionOffset);
                featuresView.setLineSpacing(0, 1.0f - absolutePositionOffset);
                featuresView.setTranslationY((featuresHeight * absolutePositionOffset)/2);
                featuresView.setTranslationX(horizontalOffset/1);

                //show Continue
                continueView.setAlpha(0.9f * (1.0f - absolutePositionOffset));

            } else if (pageNum == 1) {

                //show letsStart
                letsStartView.setAlpha(1.0f - absolutePositionOffset);
                // Slides up by up to a full page height as the page reaches either edge.
                letsStartView.setTranslationY(-(verticalOffset * absolutePositionOffset));

                //fade & scale btn
                addFirstCourseButton.setAlpha((1.0f - absolutePositionOffset));
                // Only the horizontal scale changes, so the button narrows without getting
                // shorter.
                addFirstCourseButton.setScaleX((1.0f - absolutePositionOffset));

                //show not Now
                notNowView.setAlpha(1.0f - absolutePositionOffset);
                notNowView.setTranslationY(horizontalOffset/3);
            }

            //Fade the page relative to its distance from center
            page.setAlpha((int) (255 - Math.abs(position * 255)));
        }
    }

    /**
     * Views are looked up only while their field is null. The first view found for each page index
     * stays cached, and the background layer list is taken once from viewPager.
     */
    private void findViews(View pageView, int pageNum) {

        if(backgroundDrawable == null) {
            backgroundDrawable = (LayerDrawable) viewPager.getBackground();
        }

        /** Welcome Logic **/
        if(pageNum == 0) {
            if(welcomeView == null) {
                welcomeView = (TextView) pageView.findViewById(R.id.tv_welcome);
            }
            if(welcomeBlurbView == null) {
                welcomeBlurbView = (TextView) pageView.findViewById(R.id.tv_welcome_blurb);
            }
            if(featuresView == null) {
                featuresView = (TextView) pageView.findViewById(R.id.tv_features);
            }
            if(continueView == null) {
                continueView = (TextView) pageView.findViewById(R.id.tv_continue);
            }
            if(featuresHeight == null) {
                featuresHeight = (float) featuresView.getHeight();
            }
            if(blurbHeight == null) {
                blurbHeight = (float) welcomeBlurbView.getHeight();
            }
        }

        /** Start Logic **/
        else if(pageNum == 1) {
            if(letsStartView == null) {
                letsStartView = (TextView) pageView.findViewById(R.id.tv_lets_start);
            }
            if(addFirstCourseButton == null) {
                addFirstCourseButton = (Button) pageView.findViewById(R.id.btn_add_first_course);
            }
            if(notNowView == null) {
                notNowView = (TextView) pageView.findViewById(R.id.tv_not_now);
            }
        }
    }
}
