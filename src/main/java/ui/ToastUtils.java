/*
 * Builds toasts without showing them: the short form uses LENGTH_SHORT, and center moves the toast
 * to the middle of the screen.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts, optionally in the middle of the screen.
 */
public final class ToastUtils {

    /**
     * No instances; only static helpers.
     */
    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, boolean center) {
        return makeTextWithDuration(context, text, Toast.LENGTH_SHORT, center);
    }

    public static Toast makeTextWithDuration(Context context, CharSequence text, int duration, boolean center) {
        Toast toast = Toast.makeText(context, text, duration);
        if (center) {
            // Zero offsets put it exactly in the centre.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Returned unshown; the caller must call show().
        return toast;
    }
}
