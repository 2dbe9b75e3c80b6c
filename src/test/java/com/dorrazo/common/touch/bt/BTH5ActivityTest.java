/*
 * Tests the H5 screen. It shows the app name from its extras until the page reports a title, and
 * it loads the start URL in its web fragment. Activity results reach a bridge plug-in both when
 * the plug-in started the request itself and when it was registered afterwards as the fragment's
 * result callback.
 */
package com.dorrazo.common.touch.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import bridge.BridgePlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BTH5ActivityTest {

    static BTH5Activity start() {
        return Robolectric.buildActivity(BTH5Activity.class, new Intent(RuntimeEnvironment.getApplication(), BTH5Activity.class)
                .putExtra("startUrl", "https://example.test/h5").putExtra("appName", "应用")).setup().get();
    }

    @Test
    public void showsAppNameThenPageTitlesAndLoadsStartUrlInFragment() {
        BTH5Activity activity = start();
        assertEquals("应用", activity.headerText.getText().toString());
        ShadowWebView web = shadowOf(activity.webFragment.webView);
        assertEquals("https://example.test/h5", web.getLastLoadedUrl());
        // The header follows the chrome client's title callback and replaces the app name with the
        // page title.
        web.getWebChromeClient().onReceivedTitle(activity.webFragment.webView, "页面");
        assertEquals("页面", activity.headerText.getText().toString());
    }

    @Test
    public void pluginGetsEachActivityResultOnce() {
        BTH5Activity activity = start();
        final List<Integer> results = new ArrayList<Integer>();
        BridgePlugin plugin = new BridgePlugin() {
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                results.add(requestCode);
            }
        };
        // A result for request code 3 must reach the plug-in that started the request, and reach
        // it just once.
        activity.startActivityForResult(plugin, new Intent(Intent.ACTION_PICK), 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(3), results);

        // Registering the callback passes it down to the fragment, and a later result with code 4
        // also reaches the plug-in, making the list 3 then 4.
        activity.setActivityResultCallback(plugin);
        assertSame(plugin, activity.webFragment.activityResultCallback);
        activity.onActivityResult(4, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(3, 4), results);
    }
}
