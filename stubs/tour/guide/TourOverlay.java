// Stand-in for the overlay view of the TourGuide library (worker8/TourGuide 1.0.17, class
// tourguide.tourguide.FrameLayoutWithHole), used through Step by SchedulerFragment and
// MainPagerFragment for the guided tour.
package tour.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers the window with the overlay colour except for a hole around the target, draws the pointer
 * and places the tooltip text beside the hole.
 */
class TourOverlay extends FrameLayout {

    final TourConfig config;
    private final View target;
    private final Pointer pointer;
    private final TextView tooltipView;
    private final int tooltipGravity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    /** Set once the step is cleaned up; a leaving overlay lets every touch through. */
    boolean leaving;

    private final ViewTreeObserver.OnGlobalLayoutListener targetMoved = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            RectF before = new RectF(hole);
            if (findHole() && !before.equals(hole)) {
                requestLayout();
                invalidate();
            }
        }
    };

    TourOverlay(Context context, View target, TourConfig config, TooltipConfig tooltip, Pointer pointer) {
        super(context);
        this.target = target;
        this.config = config;
        this.pointer = pointer;
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(config.onClickListener);

        if (tooltip != null) {
            tooltipView = new TextView(context);
            tooltipView.setText(tooltip.text);
            tooltipView.setTextColor(tooltip.textColor);
            // A solid backing keeps the text apart from the dimmed screen behind it.
            tooltipView.setBackgroundColor(Color.BLACK);
            tooltipView.setPadding(tooltip.padding, tooltip.padding, tooltip.padding, tooltip.padding);
            tooltipView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (tooltip.dismissOnTouch) {
                tooltipView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }
            tooltipGravity = tooltip.gravity;
            addView(tooltipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else {
            tooltipView = null;
            tooltipGravity = Gravity.CENTER;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(targetMoved);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(targetMoved);
        super.onDetachedFromWindow();
    }

    /**
     * Reads the target's place relative to this overlay into {@code hole}; false while either
     * is not laid out.
     */
    private boolean findHole() {
        if (target == null || target.getWidth() == 0 || getWidth() == 0) {
            hole.setEmpty();
            return false;
        }
        int[] targetAt = new int[2];
        int[] overlayAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(overlayAt);
        float left = targetAt[0] - overlayAt[0];
        float top = targetAt[1] - overlayAt[1];
        hole.set(left, top, left + target.getWidth(), top + target.getHeight());
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (tooltipView == null || !findHole()) {
            return;
        }
        int width = tooltipView.getMeasuredWidth();
        int height = tooltipView.getMeasuredHeight();
        float x;
        float y;
        switch (tooltipGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = hole.centerX() - width;
                break;
            case Gravity.RIGHT:
                x = hole.centerX();
                break;
            default:
                x = hole.centerX() - width / 2f;
                break;
        }
        switch (tooltipGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = hole.top - height;
                break;
            case Gravity.BOTTOM:
                y = hole.bottom;
                break;
            default:
                y = hole.centerY() - height / 2f;
                break;
        }
        int l = (int) Math.max(0, Math.min(x, getWidth() - width));
        int t = (int) Math.max(0, Math.min(y, getHeight() - height));
        tooltipView.layout(l, t, l + width, t + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (findHole()) {
            if (config.shape == TourConfig.TourShape.Circle) {
                path.addCircle(hole.centerX(), hole.centerY(),
                        Math.max(hole.width(), hole.height()) / 2f, Path.Direction.CW);
            } else {
                path.addRect(hole, Path.Direction.CW);
            }
        }
        paint.setColor(config.backgroundColor);
        canvas.drawPath(path, paint);

        if (pointer != null && !hole.isEmpty()) {
            float x = hole.centerX();
            float y = hole.centerY();
            switch (pointer.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = hole.left;
                    break;
                case Gravity.RIGHT:
                    x = hole.right;
                    break;
            }
            switch (pointer.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = hole.top;
                    break;
                case Gravity.BOTTOM:
                    y = hole.bottom;
                    break;
            }
            // The library animates its pointer, but this stub draws two still circles: a faint
            // 12dp one and a solid dot half its size.
            float radius = 12 * getResources().getDisplayMetrics().density;
            paint.setColor(pointer.color);
            paint.setAlpha(90);
            canvas.drawCircle(x, y, radius, paint);
            paint.setAlpha(255);
            canvas.drawCircle(x, y, radius / 2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (leaving) {
            return false;
        }
        if (!config.dismissOnTouch && hole.contains(event.getX(), event.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
