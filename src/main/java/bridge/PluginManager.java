package bridge;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

/**
 * The plug-ins of one web view, and the messages between them and the host.
 */
public class PluginManager {

    private final CordovaWebView webView;

    /**
     * Insertion-ordered, so messages reach plug-ins in the order they were first requested.
     */
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();

    public PluginManager(CordovaWebView webView) {
        this.webView = webView;
    }

    /**
     * The plug-in of that class; it is created and initialized on first use, so that a re-created
     * activity finds its plug-in again by the class name it saved.
     */
    public WebPlugin getPlugin(String className) {
        PluginEntry entry = entries.get(className);
        if (entry == null) {
            try {
                // Needs an accessible no-argument constructor, or the failure is rethrown below; a
                // class that is not a WebPlugin throws ClassCastException, which is not caught.
                entry = new PluginEntry(className, (WebPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No plug-in " + className, e);
            }
            // Stored before initialize, so a plug-in that asks for its own class while
            // initializing gets itself, not a second instance.
            entries.put(className, entry);
            // The host is null when the web view's context is not a WebHost.
            entry.plugin.initialize(getHost(), webView);
        }
        return entry.plugin;
    }

    /**
     * Posts a message to each plug-in in turn, then to the host; the first non-null answer is returned.
     */
    public Object postMessage(String id, Object data) {
        // Iterates a copy, so a plug-in created during delivery does not break the loop with
        // ConcurrentModificationException.
        for (PluginEntry entry : new ArrayList<PluginEntry>(entries.values())) {
            Object answer = entry.plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        WebHost host = getHost();
        return host == null ? null : host.onMessage(id, data);
    }

    /**
     * Tells the plug-ins that a new page is loading.
     */
    public void onReset() {
        for (PluginEntry entry : new ArrayList<PluginEntry>(entries.values())) {
            entry.plugin.onMessage("onReset", null);
        }
    }

    private WebHost getHost() {
        Context context = webView.getContext();
        // Null unless the web view was created with a WebHost as its context.
        return context instanceof WebHost ? (WebHost) context : null;
    }
}
