// Stand-in for the AdMob SDK's banner AdView (an ad service that can't be had here): a plain
// bar with the word "Ad". A load finishes later on the main looper, as the real one's does, and
// a tap opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always reports a load, with no network check and no unit ID or size needed, whereas the
     * SDK's banner can fail to load or throw.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
