/*
 * Robolectric tests of the Cordova-based web container activity. They cover start-page loading
 * with its loading dialog and progress bar, and intent extras that set page parameters, title,
 * user agent and debug caching. They also cover a stored one-shot cache-clear flag, header
 * buttons, the error page and reload, downloads, file choosers, and plug-in messaging that
 * survives recreation. Each test builds a fresh activity from an intent and calls the web view's
 * client callbacks directly. Assertions read the URLs, cache clears and reloads recorded by the
 * shadow web view.
 */
package com.dorrazo.common.touch.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrazo.common.R;
import com.dorrazo.common.touch.core.refect.BTLinkActivity;

import bridge.WebHost;
import bridge.WebPlugin;

import com.renrolin.BTWebview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import ui.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * The bundled asset page that loads when the intent carries no start URL, as with the launcher
     * intent.
     */
    static final String START_PAGE = "file:///android_asset/www/index.html";

    static BTLinkActivity start(Intent intent) {
        return Robolectric.buildActivity(BTLinkActivity.class, intent).setup().get();
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text and returns whether
     * that view is actually shown, so a matching but hidden label counts as absent.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // For a view that is not a group, the loop condition fails at once, so leaves end the
        // search here.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensStartPageAndShowsItWhenFinished() {
        Application app = RuntimeEnvironment.getApplication();
        BTLinkActivity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(START_PAGE, web.getLastLoadedUrl());
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "加载中..."));
        // Until the page has finished, the web view stays invisible while the dialog and progress
        // bar are shown.
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // The finish, title and full-progress callbacks are fed in by hand. After them the page is
        // visible, the dialog is closed, the header holds the title and the bar is hidden at 100.
        web.getWebViewClient().onPageFinished(activity.webView, START_PAGE);
        activity.webView.getWebChromeClient().onReceivedTitle(activity.webView, "首页");
        activity.webView.getWebChromeClient().onProgressChanged(activity.webView, 100);

        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertFalse(dialog.isShowing());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    static BTLinkActivity startPage() {
        return start(new Intent(RuntimeEnvironment.getApplication(), BTLinkActivity.class).putExtra("startUrl", PAGE));
    }

    static final String PAGE = "https://example.test/page";

    @Test
    public void extrasSetPageParamsTitleAgentAndDebugMode() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user", "u1");
        BTLinkActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), BTLinkActivity.class)
                .putExtra("startUrl", PAGE).putExtra("appName", "应用").putExtra("extraParams", params)
                .putExtra("accessToken", "token").putExtra("IsDebugMode", true));
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // The extraParams map reaches the page as a JSON object under PageParams, and the access
        // token is stored under SSO_ACCESSTOKEN.
        assertEquals("u1", ((JSONObject) activity.getParam("PageParams", null)).getString("user"));
        assertEquals("token", activity.getParam("SSO_ACCESSTOKEN", null));
        assertEquals("应用", activity.headerTitle.getText().toString());
        // The user agent gains a fixed "linkmessenger " prefix.
        assertTrue(activity.webView.getSettings().getUserAgentString().startsWith("linkmessenger "));
        // With IsDebugMode set, the start clears both cache and history and switches the settings
        // to no-cache loading.
        assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled());
        assertEquals(WebSettings.LOAD_NO_CACHE, activity.webView.getSettings().getCacheMode());
    }

    @Test
    public void storedClearCacheFlagClearsCacheOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences flag = app.getSharedPreferences(BTLinkActivity.CLEAR_CACHE_FLAG_KEY, Context.MODE_PRIVATE);
        // Without the flag, starting does not clear the cache. With the flag stored as true, one
        // start clears the cache and writes the flag back as false, so it acts only once.
        assertFalse(shadowOf(start(new Intent(app, BTLinkActivity.class)).webView).wasClearCacheCalled());
        flag.edit().putBoolean(BTLinkActivity.CLEAR_CACHE_FLAG_KEY, true).commit();
        assertTrue(shadowOf(start(new Intent(app, BTLinkActivity.class)).webView).wasClearCacheCalled());
        // The default of true means this check passes only if false was actually stored.
        assertFalse(flag.getBoolean(BTLinkActivity.CLEAR_CACHE_FLAG_KEY, true));
    }

    /** The back key as the header's back button injects it (Robolectric does not deliver injected keys). */
    static void pressBackKey(Activity activity) {
        // A key press is a down event followed by an up event, so both are dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void headerButtonsRefreshGoBackAndClose() {
        BTLinkActivity activity = startPage();
        ShadowWebView web = shadowOf(activity.webView);
        // The right header button clears the cache and reloads exactly once.
        activity.headerRightButton.performClick();
        assertTrue(web.wasClearCacheCalled());
        assertEquals(1, web.getReloadInvocations());

        final boolean[] hidden = {false};
        // A full-screen custom view is shown through the chrome client so that the next back press
        // has something to hide first.
        activity.webView.getWebChromeClient().onShowCustomView(new View(activity), new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        assertTrue(activity.webView.isCustomViewShowing());
        activity.headerLeftButton.performClick();
        // This first back only hides the custom view and calls its hidden callback, leaving the
        // activity running; the second back finishes it.
        pressBackKey(activity);
        assertTrue(hidden[0]);
        assertFalse(activity.webView.isCustomViewShowing());
        assertFalse(activity.isFinishing());
        pressBackKey(activity);
        assertTrue(activity.isFinishing());

        BTLinkActivity other = startPage();
        // On a fresh activity, a single click on the close view finishes it.
        other.headerCloseView.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void loadErrorShowsErrorPageAndLastUrlReloads() throws Exception {
        BTLinkActivity activity = startPage();
        ShadowWebView web = shadowOf(activity.webView);
        // A host-lookup failure is reported to the client as a failed load of PAGE.
        web.getWebViewClient().onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        // Idling the main looper runs any posted work before the loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BTWebview.ERROR_PAGE_URL, web.getLastLoadedUrl());
        // reloadLastUrl goes back to the failed page URL, not to the error page.
        activity.webView.reloadLastUrl();
        assertEquals(PAGE, web.getLastLoadedUrl());
    }

    @Test
    public void downloadOpensItsUrl() {
        BTLinkActivity activity = startPage();
        // Starting a download launches an ACTION_VIEW intent whose data is the download URL.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://example.test/f.apk", "ua", "", "application/octet-stream", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.test/f.apk"), view.getData());
    }

    @Test
    public void fileChooserGivesThePageTheChosenFile() throws Exception {
        BTLinkActivity activity = startPage();
        final Uri[][] chosen = {null};
        // Parameters for picking a single image.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, params);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The array-callback chooser uses request code 5174, and the single-Uri openFileChooser
        // below uses 5173.
        assertEquals(5174, started.requestCode);
        // A real temporary file gives the result a file Uri.
        File file = File.createTempFile("chosen", ".jpg");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), chosen[0][0]);

        final int[] answers = {0};
        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                answers[0]++;
            }
        }, params);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel that carries a null intent must still call the page's callback exactly once.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled chooser still answers the page", 1, answers[0]);

        final Uri[] single = {null};
        // The single-Uri chooser takes a ValueCallback of one Uri and hands back the chosen file
        // directly.
        activity.webView.getWebChromeClient().openFileChooser(new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) {
                single[0] = value;
            }
        }, "", "");
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5173, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), single[0]);
    }

    /** A plug-in as its author writes one; it records what reaches it. */
    public static class RecordingPlugin implements WebPlugin {
        /**
         * Static, so the plug-in instance created for the recreated activity writes to the same
         * list the test reads. The test clears the list first.
         */
        static final List<String> events = new ArrayList<String>();
        /**
         * Set by initialize, and the test checks that it is the activity itself.
         */
        WebHost host;

        public void initialize(WebHost host, CordovaWebView webView) {
            this.host = host;
        }

        public Object onMessage(String id, Object data) {
            events.add(id + ":" + data);
            return null;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Records the request code together with the "answer" extra, so a single entry shows
            // that both reached the plug-in.
            events.add("result:" + requestCode + ":" + intent.getStringExtra("answer"));
        }
    }

    @Test
    public void pluginsGetMessagesAndResultsAlsoAfterRecreation() {
        RecordingPlugin.events.clear();
        ActivityController<BTLinkActivity> controller = Robolectric.buildActivity(BTLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BTLinkActivity.class)).setup();
        BTLinkActivity activity = controller.get();
        // Plug-ins are looked up by class name in the web view's plug-in manager, so
        // RecordingPlugin has to be registered with the container.
        RecordingPlugin plugin = (RecordingPlugin) activity.webView.pluginManager.getPlugin(RecordingPlugin.class.getName());
        assertSame(activity, plugin.host);
        activity.sendToPlugin("ping", "1");
        assertTrue(RecordingPlugin.events.contains("ping:1"));

        // The request is started before recreation. Its result, with code 7, is then delivered to
        // the recreated activity and must still reach a RecordingPlugin.
        plugin.host.startActivityForResult(plugin, new Intent(Intent.ACTION_PICK), 7);
        BTLinkActivity recreated = controller.recreate().get();
        recreated.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("answer", "42"));
        assertEquals("result:7:42", RecordingPlugin.events.get(RecordingPlugin.events.size() - 1));

        // An "exit" message with null data finishes the activity.
        recreated.sendToPlugin("exit", null);
        assertTrue(recreated.isFinishing());
    }
}
