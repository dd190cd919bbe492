// Stand-in for the Google Mobile Ads (AdMob) SDK: answers every request with "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
