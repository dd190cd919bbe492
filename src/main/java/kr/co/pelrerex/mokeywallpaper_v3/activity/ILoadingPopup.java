/*
 * Declares one call to show a loading indicator and one to hide it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

public interface ILoadingPopup {
    void showLoading();
    void hideLoading();
}
