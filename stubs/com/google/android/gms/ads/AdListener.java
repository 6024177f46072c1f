// Stand-in for the AdMob SDK's AdListener (an ad service that can't be had here): the
// callbacks an ad calls, each doing nothing until the app overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
