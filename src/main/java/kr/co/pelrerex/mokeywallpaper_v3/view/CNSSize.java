/*
 * Mutable float width and height, stored as cx and cy.
 */
package kr.co.pelrerex.mokeywallpaper_v3.view;

class CNSSize {
    public float cx, cy;

    CNSSize(float width, float height) {
        cx = width;
        cy = height;
    }
}
