package bridge;

import android.content.Intent;

/**
 * A native plug-in of a bridge page; written by its author.
 */
public interface BridgePlugin {

    /**
     * Gets the result of an activity started for this plug-in through
     * BridgeHost.startActivityForResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
