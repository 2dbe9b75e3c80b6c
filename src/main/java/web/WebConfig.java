package web;

import android.content.Context;

import config.AppConfig;

/**
 * Set-up of the web container, before its screen is created.
 */
public final class WebConfig {

    private WebConfig() {
    }

    /**
     * Call this before the web container screen is created.
     */
    public static void init(Context context) {
        AppConfig.setup(context);
    }
}
