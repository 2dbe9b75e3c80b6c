package web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import bridge.WebHost;

import org.apache.cordova.CordovaWebView;

/**
 * The web view client for newer web views, which also report HTTP errors: an HTTP error of the
 * page itself is a load error too.
 */
public class ModernWebClient extends WebClient {

    public ModernWebClient(WebHost host, CordovaWebView webView) {
        super(host, webView);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // Errors of sub-resources such as images and scripts are ignored; only the page itself
        // counts.
        if (request.isForMainFrame()) {
            // Routed through the older four-argument onReceivedError, so both kinds of error share
            // one path.
            onReceivedError(view, response.getStatusCode(), response.getReasonPhrase(), request.getUrl().toString());
        }
    }
}
