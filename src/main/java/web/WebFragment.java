package web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import bridge.BridgePlugin;

/**
 * Shows the page at its "url" argument in a web view with the chrome client it was given.
 */
public class WebFragment extends Fragment {

    public WebView webView;

    public WebChromeClient webChromeClient;

    /** The plug-in that waits for an activity result. */
    public BridgePlugin activityResultCallback;

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    public void setActivityResultCallback(BridgePlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new web view is made each time the fragment's view is created, so this field always
        // points at the latest one.
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The chrome client must be set before the view is created, because a later
        // setWebChromeClient call does not reach a view that already exists.
        webView.setWebChromeClient(webChromeClient);
        // requireArguments throws if the fragment was created without arguments.
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }
}
