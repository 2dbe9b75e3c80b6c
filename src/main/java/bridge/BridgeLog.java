package bridge;

import android.util.Log;

/**
 * Debug log of the web container.
 */
public final class BridgeLog {

    /**
     * Static helpers only; never instantiated.
     */
    private BridgeLog() {
    }

    /**
     * Writes at debug level through android.util.Log.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
