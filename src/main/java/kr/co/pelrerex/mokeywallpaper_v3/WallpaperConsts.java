/*
 * Holds one shared constant: the base address for the terms and privacy pages.
 */
package kr.co.pelrerex.mokeywallpaper_v3;

public class WallpaperConsts {

    public static final String TERMS_PRIVACY_BASE_URL = "https://www.wallpaper-terms.example/mb";


}
