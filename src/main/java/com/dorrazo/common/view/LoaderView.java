package com.dorrazo.common.view;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The "loading more" row of a list: a spinner that shows while its status is LOADING.
 */
public class LoaderView extends ProgressBar {

    public enum Status {
        NORMAL, LOADING
    }

    private Status status;

    public LoaderView(Context context) {
        super(context);
        // Starts hidden.
        setStatus(Status.NORMAL);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        // INVISIBLE, not GONE, so the row keeps its height while idle.
        setVisibility(status == Status.LOADING ? VISIBLE : INVISIBLE);
    }
}
