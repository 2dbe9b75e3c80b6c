package utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers for the soft keyboard; never instantiated.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Asks for the soft keyboard on the view (InputMethodManager.showSoftInput flags). */
    public static void showSoftInput(View view, int flags) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Has effect only when the view holds input focus; the outcome is not reported.
        manager.showSoftInput(view, flags);
    }
}
