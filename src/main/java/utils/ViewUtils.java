package utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

/**
 * Static helpers for views; never instantiated.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The app's plain list look: no dividers, selector or over-scroll glow. */
    public static void initListView(ListView listView) {
        // A null divider also sets the divider height to 0.
        listView.setDivider(null);
        // A transparent selector hides the press and focus highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
