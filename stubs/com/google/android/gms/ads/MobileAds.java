// Stand-in for the AdMob SDK's MobileAds (an ad service that can't be had here): nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here, while the SDK's initialize sets the Mobile Ads SDK up.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
