// Stand-in for the AdMob SDK's AdSize (an ad service that can't be had here).
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Carries no size here, while the SDK's SMART_BANNER spans the screen's width.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
