/*
 * Declares an empty public class with no fields or methods.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ga;

public class GaEvent {
}
