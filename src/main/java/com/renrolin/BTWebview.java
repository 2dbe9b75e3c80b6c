/*
 * A Cordova web view that remembers the last http or https address it loaded, so the page can be
 * reloaded after the error page has been shown. Both loadUrl variants record that address, and the
 * variant with headers also resets the plugin manager before loading. It intercepts every touch
 * event, and once inflated from a layout it removes three JavaScript interfaces.
 */
package com.renrolin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import bridge.BridgeLog;

import java.util.Map;

import org.apache.cordova.CordovaWebView;

public class BTWebview extends CordovaWebView {

    public static final String TAG = BTWebview.class.getSimpleName();

    public static final String ERROR_PAGE_URL = "file:///android_asset/web_error/html/error.html";

    public String lastLoadedUrl;

    public BTWebview(Context context) {
        super(context);
    }

    public BTWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        BridgeLog.d(TAG, "BTWebview init()");
    }

    public BTWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from child views, so the events go to this view's
        // own onTouchEvent.
        return true;
    }

    public void showErrorPage() {
        loadUrl(ERROR_PAGE_URL);
    }

    public void loadPage(String url) {
        this.loadUrl(url);
    }

    public void reloadLastUrl() {
        // Does nothing when no http or https address has been loaded yet.
        if(TextUtils.isEmpty(lastLoadedUrl)) return;
        loadUrl(lastLoadedUrl);
    }

    @Override
    public boolean hideCustomView() {
        return super.hideCustomView();
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    public void loadUrl(String url) {
        super.loadUrl(url);
        if((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))
                && !ERROR_PAGE_URL.equals(url)) {
            lastLoadedUrl = url;
        }

    }

    public void loadUrl(String url, Map<String,String> headers){
        pluginManager.onReset();
        super.loadUrl(url, headers);
        if((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))
                && !ERROR_PAGE_URL.equals(url)) {
            lastLoadedUrl = url;
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
    }

    // 空实现
    public final void attachCordovaView(CordovaWebView cwv) {
    }
}
