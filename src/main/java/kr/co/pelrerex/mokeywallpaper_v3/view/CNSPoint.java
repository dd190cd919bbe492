/*
 * Mutable pair of float coordinates, set once and then read directly.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

class CNSPoint {
    public float x, y;

    CNSPoint(float xPos, float yPos) {
        x = xPos;
        y = yPos;
    }
}
