package config;

import android.content.Context;

import com.dorrazo.ssgw.app.R;

/**
 * The app's config, read from its resources (R.string.start_url).
 */
public final class AppConfig {

    /**
     * Null until setup runs.
     */
    private static String defaultUrl;

    private AppConfig() {
    }

    /**
     * Must run before getDefaultUrl, or that returns null.
     */
    public static void setup(Context context) {
        defaultUrl = context.getString(R.string.start_url);
    }

    /** The page the web container opens when it is given none. */
    public static String getDefaultUrl() {
        return defaultUrl;
    }
}
