package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Activity;

/**
 * Stateless holder; show is static, so callers need no instance.
 */
public class EzAdUtility {
    public static void show(Activity activity) {}
}
