package bridge;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;

/**
 * A native plug-in of the web container. Plug-ins are written by their authors and created by
 * PluginManager from their class name.
 */
public interface WebPlugin {

    /** Called once, when the plug-in manager creates the plug-in. */
    void initialize(WebHost host, CordovaWebView webView);

    /** A message posted to the plug-ins; a non-null answer ends its delivery. */
    Object onMessage(String id, Object data);

    /**
     * Gets the result of an activity started for this plug-in through
     * WebHost.startActivityForResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
