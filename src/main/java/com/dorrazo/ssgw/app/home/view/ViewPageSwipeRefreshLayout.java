/*
 * A pull-to-refresh container that stops claiming a touch gesture once it turns mostly sideways,
 * leaving it to the children. Each gesture is recorded on down, latched as horizontal during
 * moves, and reset on up or cancel.
 */
package com.dorrazo.ssgw.app.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ViewPageSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Minimum sideways travel, in pixels scaled for the screen, before a drag can count as
     * horizontal.
     */
    private final int touchSlop;
    private float downY;
    private float downX;
    private boolean horizontalDragging;

    public ViewPageSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                horizontalDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once latched, the parent declines the rest of the gesture, even if the drag
                // later turns vertical.
                if (horizontalDragging) {
                    return false;
                }

                float currentY = ev.getY();
                float currentX = ev.getX();

                float dx = Math.abs(currentX - downX);
                float dy = Math.abs(currentY - downY);

                // A mainly horizontal drag is left to the child (e.g. a ViewPager) instead of refreshing
                if (dx > touchSlop && dx > dy) {
                    horizontalDragging = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDragging = false;
                break;
        }

        // Other events, including down, still reach the refresh logic so vertical pulls work.
        return super.onInterceptTouchEvent(ev);
    }
}
