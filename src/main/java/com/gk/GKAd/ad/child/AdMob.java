/*
 * Adapts the Google Mobile Ads banner to the shared ad contract. Setup reads the ad unit ID
 * resource; when it is non-empty, it builds a smart banner, one reusable request and a listener
 * that tracks whether an ad is showing and reports results under the ADMOB ID. Lifecycle calls
 * forward to the banner view and become no-ops once it is destroyed.
 */
package com.gk.GKAd.ad.child;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gk.GKAd.R;
import com.gk.GKAd.ad.AdInterface;
import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.ad.AdResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMob implements AdInterface{

    private final int ID = AdManager.ADMOB;
    private final String TAG = "ADMOB LOG";

    private AdView adView;
    private String adUnitId;
    private AdRequest adRequest;
    /**
     * Set by the listener, true after a load and false after a failure; startAd skips loading
     * while it is true.
     */
    private boolean isShowingAd = false;
    private boolean isAdAvailable = false;

    public AdMob(final Activity act, final AdResult adResult){
        setupAd(act, adResult);
    }

    @Override
    public void setupAd(final Activity act, final AdResult adResult) {
        // This guard makes repeated setup calls do nothing while a view exists; after destroyAd
        // clears the view, setup would build a new one.
        if(adView == null) {
            adUnitId = act.getString(R.string.ad_unit_id);
            if (adUnitId != null && adUnitId.length() != 0) {
                adView = new AdView(act.getApplicationContext());
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.SMART_BANNER);
                // Built once and reused by every startAd; the emulator and the listed device are
                // registered to receive test ads.
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG, "onAdLoaded");
                        isShowingAd = true;
                        adResult.onAdLoaded(ID);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.d(TAG, "onAdFailedToLoad");
                        isShowingAd = false;
                        adResult.onAdFailedToLoad(ID);
                    }
                });

                isAdAvailable = true;
            } else {
                isAdAvailable = false;
                Log.d(TAG, "NOT AVAILABLE");
            }
        }
    }

    @Override
    public View getMyView() {
        return adView;
    }

    @Override
    public void startAd() {
        if(isAdAvailable && adView != null && !isShowingAd) {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void resumeAd() {
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void pauseAd() {
        if(adView != null){
            adView.pause();
        }
    }

    @Override
    public void destroyAd() {
        if(adView != null){
            adView.destroy();
            // Cleared so that later resume, pause and start calls skip the destroyed view and
            // getMyView returns null.
            adView = null;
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
