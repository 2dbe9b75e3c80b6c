/*
 * Robolectric tests of the developer launch screen. Tapping the address field enters an editing
 * mode that the mask or the back key leaves. The start button opens the H5 page for the typed
 * address, or shows a toast when the address is empty. A scan result fills in the address. Opened
 * addresses are kept newest first and survive into a new activity instance. The helpers build the
 * activity, check that mode, mask visibility and the option switcher all agree, and type an
 * address and press start.
 */
package com.dorrazo.common.touch.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorrazo.common.R;
import com.google.zxing.BTScanCaptureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BTDevelopActivityTest {

    static BTDevelopActivity start() {
        return Robolectric.buildActivity(BTDevelopActivity.class).setup().get();
    }

    /**
     * The mask's topmost child is visible only while editing, and the option switcher's displayed
     * child index must equal the mode value, so each mode constant is also a child index.
     */
    static void assertMode(BTDevelopActivity activity, int mode) {
        View mask = activity.maskLayout.getChildAt(activity.maskLayout.getChildCount() - 1);
        assertEquals(mode, activity.mode);
        assertEquals(mode == BTDevelopActivity.MODE_EDITING ? View.VISIBLE : View.GONE, mask.getVisibility());
        assertEquals(mode, activity.optionView.getDisplayedChild());
    }

    static Intent open(BTDevelopActivity activity, String address) {
        activity.addressView.setText(address);
        activity.startView.performClick();
        // Returns null when pressing start launched nothing, as happens with an empty address.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapOnAddressEditsUntilMaskOrBack() {
        BTDevelopActivity activity = start();
        activity.addressView.performClick();
        assertMode(activity, BTDevelopActivity.MODE_EDITING);
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        activity.maskLayout.getChildAt(activity.maskLayout.getChildCount() - 1).performClick();
        assertMode(activity, BTDevelopActivity.MODE_NORMAL);

        activity.addressView.performClick();
        // The first back press only leaves editing mode, and only the second one finishes the
        // activity.
        activity.onBackPressed();
        assertMode(activity, BTDevelopActivity.MODE_NORMAL);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOpensH5PageOrAsksForAnAddress() {
        BTDevelopActivity activity = start();
        assertNull(open(activity, ""));
        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());

        Intent page = open(activity, "https://a.test");
        assertEquals(BTH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://a.test", page.getStringExtra("startUrl"));
        assertEquals(activity.getString(R.string.app_name), page.getStringExtra("appName"));
    }

    @Test
    public void scanResultFillsAddressOrToastsWhenEmpty() {
        BTDevelopActivity activity = start();
        activity.scanView.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BTScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner returns its text in the "result" extra. Receiving it fills the address and
        // also switches the screen to editing mode.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://scan.test"));
        assertEquals("https://scan.test", activity.addressView.getText().toString());
        assertMode(activity, BTDevelopActivity.MODE_EDITING);

        activity.scanView.performClick();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        // An empty scan result gives a toast instead of an address.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("抱歉,什么都没扫描到!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedAddressesAreKeptNewestFirstAndReopenOnTap() {
        BTDevelopActivity activity = start();
        open(activity, "https://a.test");
        open(activity, "https://b.test");
        // Reopening an address moves it to the front rather than adding a duplicate, so three
        // opens leave two entries.
        open(activity, "https://a.test");

        // A fresh activity reads the history back, which shows that the history outlives the
        // instance that wrote it.
        BTDevelopActivity again = start();
        assertEquals(List.of("https://a.test", "https://b.test"), again.historyList);
        // Row 1 of the newest-first list is b.test, and tapping it opens the H5 page for that
        // address.
        again.historyAdapter.getView(1, null, again.listView).performClick();
        assertEquals("https://b.test", shadowOf(again).getNextStartedActivity().getStringExtra("startUrl"));
    }
}
