/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package kr.co.pelrerex.mokeywallpaper_v3;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "kr.co.pelrerex.mokeywallpaper_v3.permission.C2D_MESSAGE";
	}
}
