package bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * The screen that hosts a web view and its plug-ins (WebPlugin).
 */
public interface WebHost {

    /** A message that no plug-in answered; returns an answer or null. */
    Object onMessage(String id, Object data);

    /**
     * The activity that plug-ins start their activities from.
     */
    Activity getActivity();

    /** The plug-in that gets the next activity result. */
    void setActivityResultCallback(WebPlugin plugin);

    /** Starts an activity whose result goes to the plug-in. */
    void startActivityForResult(WebPlugin plugin, Intent intent, int requestCode);

    /**
     * A shared executor for plug-ins' background work.
     */
    ExecutorService getThreadPool();
}
