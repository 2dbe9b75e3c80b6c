package files;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Files behind Uris.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The file path of a file: Uri, or of a content: Uri whose provider tells it (its _data
     * column); otherwise null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: Uris carry the path themselves.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only providers that fill the _data column give a path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                // A Uri with no row gives null.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                // Closed on every path, the early returns included.
                cursor.close();
            }
        }
        return null;
    }
}
