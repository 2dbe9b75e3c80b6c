/*
 * Takes a horizontal drag away from the children once it passes the touch slop, then on release
 * shows the neighbouring child in the drag's direction. Where the finger went down is shared
 * between the two touch methods.
 */
package com.dorrazo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ViewAnimator;

/**
 * Shows one of its children at a time; when it can be dragged, a horizontal drag shows the next
 * or the previous one.
 */
public class SlideView extends ViewAnimator {

    private final int touchSlop;

    private boolean canDrag = true;

    private float downX;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled to the screen density, so a drag counts as one at the same physical distance
        // everywhere.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCurrentItem(int item) {
        setDisplayedChild(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Intercept sees every ACTION_DOWN, so the start point is recorded even when a child
            // later handles the touch.
            downX = ev.getX();
        }
        // Once a move passes the slop, the children get a cancel and the rest of the gesture comes
        // to onTouchEvent.
        return canDrag && ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop) {
            // A leftward drag shows the next child. Example: down at 300, up at 200, dx = -100, so
            // the displayed index goes up by one.
            int item = getDisplayedChild() + (dx < 0 ? 1 : -1);
            // No wrap-around: a drag past the first or last child does nothing.
            if (item >= 0 && item < getChildCount()) {
                setCurrentItem(item);
            }
        }
        // Claims the whole gesture so ACTION_UP reaches this view.
        return true;
    }
}
