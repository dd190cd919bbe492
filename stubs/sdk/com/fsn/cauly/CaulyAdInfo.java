// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

/** Ad settings built by CaulyAdInfoBuilder; only carried around. */
public class CaulyAdInfo {
    final String appCode;
    final boolean defaultBannerAd;

    CaulyAdInfo(String appCode, boolean defaultBannerAd) {
        this.appCode = appCode;
        this.defaultBannerAd = defaultBannerAd;
    }
}
