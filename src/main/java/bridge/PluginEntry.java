package bridge;

/**
 * A plug-in held by the plug-in manager, under the name of its class.
 */
public class PluginEntry {

    /**
     * The key this entry is stored under in PluginManager.
     */
    public final String className;

    public final WebPlugin plugin;

    public PluginEntry(String className, WebPlugin plugin) {
        this.className = className;
        this.plugin = plugin;
    }
}
