/*
 * Gives each screen a table of result callbacks keyed by request codes it hands out itself, so a
 * caller of launchForResult gets its result without overriding onActivityResult. It also creates
 * the status-bar helper in onCreate and runs the three init hooks in a fixed order whenever the
 * content view changes.
 */
package com.dorrazo.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens: binds the views (initViews, initView, initData) as soon as the
 * content is set, styles the status bar (immersionBar) and hands results of activities started
 * with launchForResult to their callbacks.
 */
public class BaseActivity extends AppCompatActivity {

    public ImmersionBar immersionBar;

    /**
     * Holds callbacks waiting for a result; an entry lives from launchForResult until its result
     * arrives.
     */
    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<ActivityResultCallback>();

    /**
     * Codes start at 1 and only grow, so no two pending launches from this screen share a code.
     */
    private int nextRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
    }

    /**
     * The framework calls this on each setContentView, so the hooks run again if content is set a
     * second time; immersionBar is already created by then when content is set after
     * super.onCreate.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initViews();
        initView();
        initData();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void launchForResult(Intent intent, ActivityResultCallback callback) {
        // Post-increment: the first launch uses 1, the next 2, and so on.
        int requestCode = nextRequestCode++;
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the callback runs, so a callback that launches again cannot be handed
            // this result twice; codes with no entry (started elsewhere) are ignored here.
            resultCallbacks.remove(requestCode);
            callback.onResult(requestCode, resultCode, data);
        }
    }

    public interface ActivityResultCallback {
        void onResult(Integer requestCode, Integer resultCode, Intent intent);
    }
}
