/*
 * Passes page-load events from the Android web view on to the Cordova web view as posted messages.
 * A finished load posts its URL under "onPageFinished". A load error posts a JSON object holding
 * the code, description and failing URL under "onReceivedError".
 */
package web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import bridge.WebHost;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web view client of the web container: tells the plug-ins and the host when a page has
 * loaded or failed to load.
 */
public class WebClient extends WebViewClient {

    public final WebHost host;

    /**
     * Every page event is posted to this view, and setWebView replaces it, so events after a swap
     * go to the new view.
     */
    public CordovaWebView webView;

    public WebClient(WebHost host, CordovaWebView webView) {
        this.host = host;
        this.webView = webView;
    }

    public void setWebView(CordovaWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.postMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
        } catch (JSONException e) {
            // A failed put is only logged, and the message is still posted with whichever fields
            // were set.
            e.printStackTrace();
        }
        webView.postMessage("onReceivedError", data);
    }
}
