// Stand-in for the Cauly ad SDK: answers every request with "no ad".
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    private final String appCode;
    private boolean defaultBannerAd = true;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder enableDefaultBannerAd(boolean enable) {
        defaultBannerAd = enable;
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode, defaultBannerAd);
    }
}
