/*
 * Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): a plain view of
 * banner size. No ad network is reachable, so each load answers through the listener as a failed
 * load, after the call returns, on the main looper, unless a test's own call to
 * setDeliversAds(true) makes it deliver.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    private static boolean deliversAds = false;

    private AdListener adListener;
    private boolean paused = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    public static void setDeliversAds(boolean delivers) {
        deliversAds = delivers;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real view, no check for unit id or size; a missing listener throws.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (deliversAds) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
