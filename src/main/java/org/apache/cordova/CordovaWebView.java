/*
 * Each web view owns a PluginManager, which finds its host through this view's context. The
 * lifecycle calls become named messages ("onPause", "onResume", "onDestroy", "onNewIntent") passed
 * to each plug-in in turn and then to the host, until one answers non-null. A page's full-screen
 * view replaces the web view in the same parent until it is hidden, and Back closes it before
 * going back in history.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bridge.PluginManager;

import web.ChromeClient;

/**
 * The web view of the app's web container: a WebView that carries its plug-ins, passes the
 * screen's lifecycle to them and shows a page's full-screen (custom) view.
 */
public class CordovaWebView extends WebView {

    /**
     * Built in the field initializer with this view, so plug-ins are available from construction
     * on.
     */
    public final PluginManager pluginManager = new PluginManager(this);

    private ChromeClient chromeClient;

    private View customView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Object postMessage(String id, Object data) {
        return pluginManager.postMessage(id, data);
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A client that is not a ChromeClient is still installed, but getWebChromeClient then
        // returns null.
        chromeClient = client instanceof ChromeClient ? (ChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    @Override
    public ChromeClient getWebChromeClient() {
        return chromeClient;
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time; a second request is refused by telling its callback it
        // is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getParent()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
    }

    /** Hides the page's custom view; false when none is showing. */
    public boolean hideCustomView() {
        if (customView == null) {
            return false;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        // Shows the web view again only after the custom view and its callback are cleared.
        setVisibility(View.VISIBLE);
        return true;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /** Back hides the custom view, else goes back in the history. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key up first closes a custom view, then goes back a page; the default handling
        // runs only when neither applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && (hideCustomView() || backHistory())) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void handlePause(boolean keepRunning) {
        // Plug-ins hear of the pause before the view pauses; a plug-in that answers non-null stops
        // the message reaching the rest.
        pluginManager.postMessage("onPause", keepRunning);
        if (!keepRunning) {
            // pauseTimers stops the timers of every WebView in the process, not only this one.
            pauseTimers();
        }
        onPause();
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        onResume();
        // Timers are resumed whether or not they were paused.
        resumeTimers();
        pluginManager.postMessage("onResume", keepRunning);
    }

    public void handleDestroy() {
        // Plug-ins are told before destroy, while the view can still be used.
        pluginManager.postMessage("onDestroy", null);
        destroy();
    }

    public void onNewIntent(Intent intent) {
        pluginManager.postMessage("onNewIntent", intent);
    }
}
