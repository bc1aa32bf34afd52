/*
 * Turns fling gestures on a view into four directional callbacks that subclasses override.
 * Attached as a View.OnTouchListener, it feeds each touch event to a GestureDetector whose inner
 * listener classifies flings; up and down swipes are passed on to onSlideUp and onSlideDown.
 */
package com.DraviNex.gradetrackerpro;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureNavigator implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public GestureNavigator(Context c) {
		gestureDetector = new GestureDetector(c, new SwipeGestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Detects flings and forwards them to onSwipeUp, onSwipeDown,
	 * onSwipeLeft and onSwipeRight.
	 */
	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Claiming ACTION_DOWN makes onTouch return true, so the view keeps receiving the
			// gesture's later events and a fling can be detected.
			return true;
		}

		private static final int SWIPE_MIN_DISTANCE = 100;

		@Override
		public boolean onFling(MotionEvent start, MotionEvent finish,
				float velocityX, float velocityY) {

			boolean ret;
			try {
				final float deltaY = finish.getY() - start.getY();
				final float deltaX = finish.getX() - start.getX();

				// The larger displacement picks the axis; e.g. deltaX -150, deltaY 40 and
				// velocityX -800 pass both thresholds of 100 and call onSwipeLeft.
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
					if (Math.abs(deltaX) > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > 100) {
						if (deltaX > 0) {

							onSwipeRight();

						} else {

							onSwipeLeft();

						}
					}
				} else if (Math.abs(deltaY) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > 100) {

					if (deltaY > 0) {

						// swipe down
						onSwipeDown();

					} else {

						onSwipeUp();
					}
				}
				// A fling below the thresholds still counts as consumed.
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				ret = false;
			}
			return ret;
		}

	}

	public void onSwipeUp() {
		onSlideUp();
	}

	public void onSwipeDown() {
		onSlideDown();
	}

	/** Called on an upward fling; Activity_Course's listeners override it. */
	public void onSlideUp() {
	}

	/** Called on a downward fling. */
	public void onSlideDown() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

}
