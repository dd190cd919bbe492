/*
 * Receives access token results: the remaining lifetime in milliseconds and whether the lookup
 * succeeded.
 */
package kr.co.pelrerex.mokeywallpaper_v3.sns;

public interface KakaoTokenInfo {

    public void tokenInfo(long result, boolean tokenInfo);

}
