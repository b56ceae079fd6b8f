/*
 * Draws the adapter's items in a column, with the middle row between two lines in a larger, darker
 * paint and an extra row drawn past each edge to fill the gap while moving. Touch moves feed pixel
 * deltas to doScroll, which shifts scrollingOffset and steps currentItem a row at a time. On
 * release a fast fling drives the Scroller, which computeScroll reads frame by frame; a slow
 * release or the end of a fling calls justify, which animates the leftover offset to zero. The
 * scrolling and justifying flags track this sequence, so scroll listeners hear each start and
 * finish once until the wheel comes to rest.
 */
package cn.talneren.study.view.user.alarmclock.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. The middle row is the current item; dragging or
 * flinging turns the wheel, which then settles on the nearest item. A cyclic wheel wraps around
 * its ends.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Sets the measured height and how many rows onDraw draws around the middle row.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height in pixels, 2.2 times the 20sp text size.
     */
    private final int itemHeight;

    /**
     * How far, in pixels, the rows are moved from the current item's resting place; positive is
     * down, towards the previous items.
     */
    private int scrollingOffset;
    /**
     * True from the first move or fling until finishScrolling; it keeps start and finish notices
     * from repeating.
     */
    private boolean scrolling;
    /**
     * Marks the running Scroller as the settling animation, so computeScroll finishes scrolling
     * when it ends instead of calling justify again.
     */
    private boolean justifying;
    /**
     * Y of the previous touch event; each move is turned into a delta against it.
     */
    private float lastTouchY;
    /**
     * Scroller positions are absolute from 0, so each frame applies only the change since this
     * value, which is reset to 0 before every fling or settle.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Release speed in pixels per second above which the wheel flings instead of settling at once.
     */
    private final int minFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.parseColor("#999999"));
        currentPaint.setTextSize(textSize * 1.2f);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.parseColor("#212121"));
        linePaint.setColor(Color.parseColor("#1976D2"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // Example: 40px text gives rows 88px tall.
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        // Only the offset is reset; currentItem is kept.
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. Changing listeners
     * hear of every change.
     */
    public void setCurrentItem(int index) {
        // Wrap example with 24 items: -1 becomes ((-1 % 24) + 24) % 24 = 23, and 25 becomes 1.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // An unchanged index fires no listener and draws nothing.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the width of "0" in the larger paint times the item length plus two characters
        // of margin, for at least two characters; height is whole rows, e.g. 88 × 5 = 440 plus
        // padding. resolveSize then fits both to the parent's limits.
        int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
        int width = (int) (currentPaint.measureText("0") * (maxLength + 2))
                + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines mark the top and bottom of the middle row even when the wheel has no
        // items.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        if (count == 0) {
            return;
        }
        // For 5 visible items half is 3, so rows -3 to 3 are drawn: one more than fits on each
        // side, ready to slide in as the offset grows.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Negative i is above the middle; the offset moves all rows together.
            float rowCenter = centerY + i * itemHeight + scrollingOffset;
            // Whichever row lies within half a row of the centre gets the current paint, so during
            // a drag a neighbour can take it before currentItem changes.
            boolean current = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = current ? currentPaint : itemPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so this baseline puts the text's vertical centre on rowCenter.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views when the wheel is disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            // One tracker per gesture, recycled on up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or settling animation at once and leaves the wheel where
                // it stopped.
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                float y = event.getY();
                // Dragging down gives a positive delta, which brings the previous items towards
                // the middle.
                doScroll((int) (y - lastTouchY));
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    lastScrollY = 0;
                    // Bounds of ±Integer.MAX_VALUE / 2 leave the fling unbounded; a wheel that is
                    // not cyclic is stopped at its ends by doScroll.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // False once the Scroller is done and its last position has been read.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        doScroll(y - lastScrollY);
        lastScrollY = y;
        // A finished fling goes on to settle; a finished settle ends the scroll.
        if (scroller.isFinished()) {
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        } else {
            // Requests another frame so computeScroll runs again.
            invalidate();
        }
    }

    /**
     * Moves the rows by delta pixels, changing the current item once they have moved a whole row.
     * A wheel that is not cyclic stops at its ends.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // Integer division truncates towards zero. With 88px rows an offset of 200 gives 2 rows,
        // target currentItem - 2 and 24px left over; an offset of -100 gives -1 row, target
        // currentItem + 1 and -12px left over.
        int rows = scrollingOffset / itemHeight;
        int target = currentItem - rows;
        // Clamping at the ends: with currentItem 1 and rows 3, target would be -2, so rows becomes
        // 1 and target becomes 0.
        if (!cyclic) {
            if (target < 0) {
                rows = currentItem;
                target = 0;
            } else if (target >= count) {
                rows = currentItem - count + 1;
                target = count - 1;
            }
        }
        int offset = scrollingOffset - rows * itemHeight;
        if (!cyclic) {
            // Pulling beyond the first or the last item leaves no offset and stops a running
            // fling.
            if ((target == 0 && offset > 0) || (target == count - 1 && offset < 0)) {
                offset = 0;
                scroller.forceFinished(true);
            }
        }
        // On a cyclic wheel setCurrentItem wraps the target into range and tells the changing
        // listeners.
        setCurrentItem(target);
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Settles the wheel on the row nearest to the middle.
     */
    private void justify() {
        // Picks the nearer row. With 88px rows an offset of 50 becomes -38, and moving the rows
        // 38px down reaches 88, which doScroll turns into one whole row; an offset of 20 is moved
        // 20px up to zero.
        int offset = scrollingOffset;
        if (offset > itemHeight / 2) {
            offset -= itemHeight;
        } else if (offset < -itemHeight / 2) {
            offset += itemHeight;
        }
        // Already aligned, so the scroll ends without an animation.
        if (offset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // Animates the remaining offset over 300 ms; computeScroll applies it through doScroll.
        scroller.startScroll(0, 0, 0, -offset, 300);
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
