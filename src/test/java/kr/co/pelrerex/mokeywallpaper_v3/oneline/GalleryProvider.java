/*
 * Supplies a content provider that the gallery-pick flow under test queries to find the file
 * behind a picked uri. add records a file under a fresh uri built on the external images uri.
 * query answers that uri with a one-row cursor whose DATA column holds the file's absolute path.
 * The static map links the test code that calls add to the provider instance Robolectric creates.
 */
package kr.co.pelrerex.mokeywallpaper_v3.oneline;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stands in for the system media store ("media") that the gallery pick returns: image uris backed by files. */
public class GalleryProvider extends ContentProvider {
    /**
     * Static, so files added from test code are seen by whichever provider instance answers the
     * query; nothing here removes entries.
     */
    static final Map<Uri, File> files = new HashMap<>();

    static Uri add(File f) {
        // The id is the map size plus one, so the first file gets .../images/media/1 and the
        // second /2. Entries are only ever added, so each call yields a new, unused uri.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
        files.put(uri, f);
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File f = files.get(uri);
        // An unknown uri gets a null cursor rather than an empty one.
        if (f == null) return null;
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        c.addRow(new Object[]{f.getAbsolutePath()});
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as JPEG, whatever the file holds.
        return "image/jpeg";
    }
}
