/*
 * Declares the public class NetwrokUtility, which has no fields or methods.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

public class NetwrokUtility
{
}
