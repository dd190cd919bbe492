package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test stand-in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * method signatures; android-all 35 lacks it, so WallpaperManager could not load under sdk 35.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<Rect>();
    }
}
