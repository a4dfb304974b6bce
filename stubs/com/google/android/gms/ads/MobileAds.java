// Stand-in for Google Mobile Ads, which no registry here serves: the app starts the ad service
// through this class, and the stand-in has nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Both arguments are ignored here.
     */
    public static void initialize(Context context, String applicationCode) {
    }

}
