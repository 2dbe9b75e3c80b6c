package bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * The screen that hosts a web page and its bridge plug-ins (BridgePlugin).
 */
public interface BridgeHost {

    /**
     * Takes a message by id with its data; what it returns is the host's answer.
     */
    Object onMessage(String id, Object data);

    Activity getActivity();

    /** The plug-in that gets the activity results. */
    void setActivityResultCallback(BridgePlugin plugin);

    /** Starts an activity whose result goes to the plug-in. */
    void startActivityForResult(BridgePlugin plugin, Intent intent, int requestCode);

    /**
     * An executor the host hands out for background work.
     */
    ExecutorService getThreadPool();
}
