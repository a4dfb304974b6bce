// Stand-in for Google Mobile Ads, which no registry here serves: the request the app hands to
// AdView.loadAd. It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Real Builder has targeting setters.
         */
        public AdRequest build() {
            return new AdRequest();
        }

    }

}
