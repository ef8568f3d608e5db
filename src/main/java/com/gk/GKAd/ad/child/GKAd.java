/*
 * Wraps GKAdView as an ad network under the GKAD ID, configured from string resources for the app
 * ID, connect URL and ad link. Setup happens only when the app ID is non-empty; a listener then
 * tracks whether an ad is showing and forwards results to AdResult. A started flag couples startAd
 * with the next resumeAd, so that one start does not trigger two loads.
 */
package com.gk.GKAd.ad.child;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gk.GKAd.R;
import com.gk.GKAd.ad.AdInterface;
import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.ad.AdResult;
import com.gk.GKAd.listener.GKAdListener;
import com.gk.GKAd.view.GKAdView;

public class GKAd implements AdInterface {

    private final int ID = AdManager.GKAD;
    private final String TAG = "GKAD LOG";

    private GKAdView gkAdView;
    private String gkadAppId;
    private String gkadConnectUrl;
    private String gkadAdLink;
    private boolean isShowingAd = false;
    private boolean isAdAvailable = false;
    /**
     * Set by startAd and consumed by the next resumeAd, which then skips its reload.
     */
    private boolean started = false;

    private static final boolean TEST_MODE = false;

    public GKAd(final Activity act, final AdResult adResult){
        setupAd(act, adResult);
    }

    @Override
    public void setupAd(final Activity act, final AdResult adResult) {
        // Repeated setup is a no-op while the view exists.
        if(gkAdView == null) {
            gkadAppId = act.getString(R.string.gkad_app_id);

            if (gkadAppId != null && gkadAppId.length() != 0){
                gkadConnectUrl = act.getString(R.string.gkad_connect_url);
                gkadAdLink = act.getString(R.string.gkad_ad_link);
                gkAdView = new GKAdView(act);
                gkAdView.setAppId(gkadAppId);
                gkAdView.setConnectUrl(gkadConnectUrl);
                gkAdView.setAdLink(gkadAdLink);
                gkAdView.setAdListener(new GKAdListener(){
                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "onAdLoaded");
                        isShowingAd = true;
                        adResult.onAdLoaded(ID);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d(TAG, "onAdFailedToLoad");
                        isShowingAd = false;
                        adResult.onAdFailedToLoad(ID);
                    }
                });
                isAdAvailable = true;
            }else{
                isAdAvailable = false;
                Log.d(TAG, "NOT AVAILABLE");
            }
        }
    }

    @Override
    public View getMyView() {
        return gkAdView;
    }

    @Override
    public void startAd() {
        // Unlike the other adapters, this loads even when an ad is already showing.
        if(isAdAvailable && gkAdView != null) {
            gkAdView.loadAd();
            started = true;
        }
    }

    @Override
    public void resumeAd() {
        if(gkAdView != null) {
            // Example: startAd, then resumeAd (no load, flag cleared), then pauseAd, then resumeAd
            // (loads again). Every resume after the first one that follows a start reloads the ad.
            if(started){
                started = false;
            }else{
                gkAdView.loadAd();
            }
        }
    }

    @Override
    public void pauseAd() {
        if(gkAdView != null) gkAdView.pause();
    }

    @Override
    public void destroyAd() {
        if(gkAdView != null) {
            // Stops loading and detaches both clients before destroy, then nulls the field so the
            // other lifecycle calls do nothing.
            gkAdView.stopLoading();
            gkAdView.setWebChromeClient(null);
            gkAdView.setWebViewClient(null);
            gkAdView.destroy();
            gkAdView = null;
        }
    }

    @Override
    public boolean isShowingAd() {
        return isShowingAd;
    }

    @Override
    public int getAdId() {
        return ID;
    }

    @Override
    public boolean isAdAvailable() {
        return isAdAvailable;
    }
}
