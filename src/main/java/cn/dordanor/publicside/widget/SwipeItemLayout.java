/*
 * Row container whose first child fills the row and whose optional second child sits just past the
 * right edge. Scrolling the row horizontally by up to the menu's measured width slides the menu
 * into view. Every horizontal scroll set through setScrollX is clamped, including each frame of
 * the 200 ms animations in open and close, because the "scrollX" animator calls that setter. The
 * nested touch listener, attached to a RecyclerView, picks a target row on each down event and
 * drags it with move events. It remembers the row it left open, so a later touch elsewhere can
 * close that row.
 */
package cn.dordanor.publicside.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that slides left to reveal a menu. The first child is the content (full width), the second
 * the menu, laid out just past the right edge; the row scrolls by up to the menu's width. Swipes
 * come from OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs at least one child. The row's size is the content's measured size resolved against
        // the parent's specs, and the menu does not affect it.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int w = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int h = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu's width follows its own layout width and its height is forced to the row
            // height, so its measured width is exactly what menuWidth returns.
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        getChildAt(0).layout(0, 0, w, h);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // For example, with a 1080 px row and a 240 px menu, scrollX 240 shows the content's
            // part from 240 to 1080 and puts the whole menu in the last 240 px.
            menu.layout(w, 0, w + menu.getMeasuredWidth(), h);
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public void setScrollX(int value) {
        // Keeps scrollX within 0..menuWidth: with a 240 px menu, 300 becomes 240 and -20 becomes
        // 0. With no menu child every value becomes 0, so the row never slides.
        super.setScrollX(Math.max(0, Math.min(value, menuWidth())));
    }

    public boolean isOpen() {
        // Any positive offset counts as open, including a row left partway through a drag or an
        // animation.
        return getScrollX() > 0;
    }

    public void open() {
        // The target width is read when open is called, so the row must already be measured for it
        // to open fully.
        ObjectAnimator.ofInt(this, "scrollX", menuWidth()).setDuration(200).start();
    }

    public void close() {
        ObjectAnimator.ofInt(this, "scrollX", 0).setDuration(200).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        scrollTo(0, 0);
    }

    /**
     * Drags rows of a RecyclerView sideways: a horizontal drag moves the row under the finger, and
     * on release it opens past half the menu width, else closes. A touch elsewhere, or a tap on
     * the content of the open row, closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Distance a finger must travel before a move can count as a drag.
         */
        private final int touchSlop;
        /**
         * target is the swipe row under the finger at the last down, or null when none is there;
         * opened is the row last released open.
         */
        private SwipeItemLayout target;
        private SwipeItemLayout opened;
        /**
         * lastX is the x of the last move applied to the row, so each move scrolls the row by the
         * step since the previous one.
         */
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = y;
                    dragging = false;
                    View child = rv.findChildViewUnder(x, y);
                    target = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A row that was removed comes back closed and no longer counts as open.
                    if (opened != null && opened != target && opened.isOpen()) {
                        // When a different row is open, the down is claimed and the rest of the
                        // gesture goes to onTouchEvent, which ignores it because dragging is
                        // false. The touch therefore only closes that row and neither drags nor
                        // clicks the row beneath.
                        opened.close();
                        opened = null;
                        target = null;
                        return true;
                    }
                    // When the open row is the one touched, the down passes through so that row
                    // can be dragged or tapped.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (target == null) {
                        return false;
                    }
                    float dx = x - downX;
                    // A drag starts only once horizontal travel passes the slop and is larger than
                    // the vertical travel. With a slop of 16, dx=20 and dy=10 starts a drag, but
                    // dx=20 and dy=25 leaves the gesture to the list's vertical scrolling.
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                        dragging = true;
                        // Resetting lastX here keeps the row from jumping by the slop distance on
                        // the first applied move.
                        lastX = x;
                        // Stops the RecyclerView's ancestors from taking over the gesture
                        // mid-drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning true once dragging makes the RecyclerView send the rest of the
                    // gesture to onTouchEvent.
                    return dragging;
                case MotionEvent.ACTION_UP:
                    // A tap without a drag that lands on the visible part of the open row's
                    // content closes the row. Taps on the menu pass through to it: with right=1080
                    // and scrollX=240, only x below 840 closes the row.
                    if (target != null && target.isOpen() && !dragging
                            && x < target.getRight() - target.getScrollX()) {
                        target.close();
                        opened = null;
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || target == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left increases scrollX: lastX 500 and x 470 add 30, and
                    // setScrollX clamps the sum.
                    target.setScrollX(target.getScrollX() + (int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // A cancel is settled the same way as a release. With a 240 px menu, an offset
                    // of 121 opens the row and 120 closes it.
                    if (target.getScrollX() > target.menuWidth() / 2) {
                        target.open();
                        opened = target;
                    } else {
                        target.close();
                        // opened is cleared only when it points at this row, so a record of
                        // another open row is kept.
                        if (opened == target) {
                            opened = null;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
