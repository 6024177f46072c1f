// Stand-in for the Facebook Audience Network banner AdView (an ad service that can't be had
// here): MainActivity only ever destroys it.
package com.facebook.ads;

public class AdView {

    /**
     * Empty here, while the Audience Network SDK's destroy releases the ad.
     */
    public void destroy() {
    }
}
