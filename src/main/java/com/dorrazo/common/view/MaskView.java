/*
 * Adds a full-size dimming view to the given parent at construction, hidden until show. Visibility
 * changes and taps are reported through one listener; a tap only reports a cancel, and the
 * listener has to call hide itself to remove the mask.
 */
package com.dorrazo.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrazo.common.R;

/**
 * A dimming mask over a layout; a tap on it cancels it when it can be cancelled.
 */
public class MaskView {

    private final View mask;

    private boolean canCancel;

    private OnMaskListener onMaskListener;

    public MaskView(Context context, ViewGroup parent) {
        mask = new View(context);
        mask.setBackgroundColor(context.getResources().getColor(R.color.mask));
        // Starts GONE, so it takes no space or touches until show.
        mask.setVisibility(View.GONE);
        // Having a click listener makes the mask clickable, so it takes taps even when it cannot
        // be cancelled, keeping them from the views under it.
        mask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (canCancel && onMaskListener != null) {
                    onMaskListener.onCancel();
                }
            }
        });
        // Added last, so it is drawn over the parent's earlier children.
        parent.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setOnMaskListener(OnMaskListener onMaskListener) {
        this.onMaskListener = onMaskListener;
    }

    public void show() {
        mask.setVisibility(View.VISIBLE);
        if (onMaskListener != null) {
            onMaskListener.onShow(mask);
        }
    }

    public void hide() {
        mask.setVisibility(View.GONE);
        if (onMaskListener != null) {
            onMaskListener.onHide(mask);
            // onHide comes before onDismiss on every hide, whether a cancel or the caller started
            // it.
            onMaskListener.onDismiss();
        }
    }

    public interface OnMaskListener {
        void onShow(View maskView);

        void onCancel();

        void onHide(View maskView);

        void onDismiss();
    }
}
