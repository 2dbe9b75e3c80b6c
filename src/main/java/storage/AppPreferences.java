/*
 * Wraps one SharedPreferences file with plain reads and an editor for writes.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of the app's preferences.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context, String name, int mode) {
        // The same name always gives the same file; mode is a Context value such as MODE_PRIVATE.
        preferences = context.getSharedPreferences(name, mode);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        // Changes are saved only when the caller commits or applies this editor.
        return preferences.edit();
    }
}
