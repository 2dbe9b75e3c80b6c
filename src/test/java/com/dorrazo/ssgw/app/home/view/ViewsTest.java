/*
 * Robolectric tests of three custom views. A refresh layout loads more on an upward drag at the
 * list's end and shows a footer while loading. A search view suggests on each text change and
 * searches on the keyboard action or the right button. A swipe-refresh layout leaves horizontal
 * drags to its child. Each view is laid out at a fixed 480 by 800 and driven with synthetic touch
 * events.
 */
package com.dorrazo.ssgw.app.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrazo.ssgw.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * One plain activity per test instance supplies the context for every view.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static MotionEvent event(int action, float x, float y) {
        // Both times and the meta state are 0.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * A 400-pixel upward drag at a fixed x, going from y 600 to y 200.
     */
    static void dragUp(View view) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 600));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
    }

    @Test
    public void refreshLayoutLoadsMoreAtLastRowWithFooter() {
        RefreshLayout refresh = new RefreshLayout(activity, Robolectric.buildAttributeSet().build());
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        refresh.addView(list);
        layout(refresh);

        dragUp(refresh);
        // Without a load listener, the drag adds no footer.
        assertEquals(0, list.getFooterViewsCount());

        final List<String> loads = new ArrayList<String>();
        refresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            public void onLoad() {
                loads.add("load");
            }
        });
        dragUp(refresh);
        assertEquals(1, loads.size());
        // The load adds a footer row, and setLoading(false) removes it again.
        assertEquals(1, list.getFooterViewsCount());
        refresh.setLoading(false);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void searchViewSuggestsSubmitsAndClears() {
        SearchView search = new SearchView(activity, Robolectric.buildAttributeSet().build());
        final List<String> calls = new ArrayList<String>();
        search.setSearchViewListener(new SearchView.SearchViewListener() {
            public void onRefreshAutoComplete(String text) {
                calls.add("suggest:" + text);
            }

            public void onSearch(String text) {
                calls.add("search:" + text);
            }
        });
        EditText input = search.findViewById(R.id.search_et_input);
        View delete = search.findViewById(R.id.search_iv_delete);
        // Setting the text gives one suggestion call and shows the delete icon.
        input.setText("abc");
        assertEquals(View.VISIBLE, delete.getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.search_btn_right).performClick();
        // The keyboard search action and the right button each trigger one search.
        assertEquals(List.of("suggest:abc", "search:abc", "search:abc"), calls);

        // Clearing empties the text and hides the icon without calling the listener, since the
        // count stays at 3.
        delete.performClick();
        assertEquals("", search.getSearchText());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(3, calls.size());
    }

    @Test
    public void horizontalDragStaysWithChildAndVerticalGoesToRefresh() {
        ViewPageSwipeRefreshLayout refresh = new ViewPageSwipeRefreshLayout(activity, Robolectric.buildAttributeSet().build());
        refresh.addView(new View(activity));
        layout(refresh);

        // A down event alone is not intercepted.
        assertFalse(refresh.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100)));
        // A move of 200 across and 10 down counts as horizontal, and once the gesture is
        // horizontal, even the later 300-down move stays with the child.
        assertFalse(refresh.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 110)));
        assertFalse(refresh.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 400)));

        // A new down starts a fresh gesture, and a mostly vertical move of 5 across and 300 down
        // is intercepted for refreshing.
        refresh.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(refresh.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 105, 400)));
    }
}
