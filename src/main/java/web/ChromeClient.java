/*
 * Turns a page's file input into a system chooser started from the host's activity, and keeps the
 * page's callback so whoever handles that activity result can answer it through the getters.
 * Full-screen views are passed to the CordovaWebView, which puts them over itself.
 */
package web;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bridge.WebHost;

import org.apache.cordova.CordovaWebView;

/**
 * The chrome client of the web container: file choosers and full-screen views of a page.
 */
public class ChromeClient extends WebChromeClient {

    /** Request code of the chooser for the one-file callback of older web views. */
    public static final int FILE_CHOOSER_REQUEST = 5173;

    /**
     * Request code of the chooser for the many-file callback of Android 5 and later.
     */
    public static final int FILE_CHOOSER_REQUEST_MULTIPLE = 5174;

    public final WebHost host;

    public CordovaWebView webView;

    private ValueCallback<Uri> fileChooserCallback;

    /**
     * Each new chooser replaces the callback kept here, so only the latest request can be
     * answered.
     */
    private ValueCallback<Uri[]> fileChooserCallbacks;

    public ChromeClient(WebHost host, CordovaWebView webView) {
        this.host = host;
        this.webView = webView;
    }

    public void setWebView(CordovaWebView webView) {
        this.webView = webView;
    }

    public ValueCallback<Uri> getFileChooserCallback() {
        return fileChooserCallback;
    }

    public ValueCallback<Uri[]> getFileChooserCallbacks() {
        return fileChooserCallbacks;
    }

    /** Called by web views older than Android 5 for a file input. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        fileChooserCallback = callback;
        // Opens any openable file; acceptType and capture are not used.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        // Started on the activity itself, so the result comes back with FILE_CHOOSER_REQUEST to
        // the activity's onActivityResult.
        host.getActivity().startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        fileChooserCallbacks = callback;
        // The WebView builds the intent from the page's own accept types and options.
        host.getActivity().startActivityForResult(Intent.createChooser(params.createIntent(), null), FILE_CHOOSER_REQUEST_MULTIPLE);
        // True tells the WebView a chooser is open and the callback will be answered later.
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // If a custom view is already showing, the web view refuses this one and tells its
        // callback at once.
        webView.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        webView.hideCustomView();
    }
}
