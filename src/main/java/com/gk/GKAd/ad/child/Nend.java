/*
 * Adapts the nend banner view to the shared ad contract under the NEND ID. Setup parses the spot
 * ID resource as an int and needs both a non-zero spot ID and a non-empty API key before building
 * the view and its listener. The listener tracks whether an ad is showing, logs the failure reason
 * and reports results to AdResult, while clicks and dismissals are ignored. Lifecycle calls
 * forward to the view until destroyAd drops it.
 */
package com.gk.GKAd.ad.child;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gk.GKAd.R;
import com.gk.GKAd.ad.AdInterface;
import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.ad.AdResult;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class Nend implements AdInterface {

    private final int ID = AdManager.NEND;
    private final String TAG = "NEND LOG";

    private NendAdView nendAdView;
    /**
     * Zero means no spot ID was configured and keeps the network unavailable.
     */
    private int nendSpotId;
    private String nendApiKey;
    private boolean isShowingAd = false;
    private boolean isAdAvailable = false;

    public Nend(final Activity act, final AdResult adResult){
        setupAd(act, adResult);
    }

    @Override
    public void setupAd(final Activity act, final AdResult adResult) {
        // Repeated setup is a no-op while a view exists.
        if(nendAdView == null) {
            String tempNendSpotId = act.getString(R.string.nend_spot_id);

            if (tempNendSpotId != null && tempNendSpotId.length() != 0){
                // Integer.parseInt throws NumberFormatException if the resource holds non-numeric
                // text; an empty string instead falls through to 0 below.
                nendSpotId = Integer.parseInt(tempNendSpotId);
            }else{
                nendSpotId = 0;
            }

            nendApiKey = act.getString(R.string.nend_api_key);

            // Example: an empty spot resource gives 0, so even with an API key set the network is
            // marked unavailable and never added to the container.
            if (nendSpotId != 0 && nendApiKey != null && nendApiKey.length() != 0){
                nendAdView = new NendAdView(act.getApplicationContext(), nendSpotId, nendApiKey);
                nendAdView.setListener(new NendAdListener(){
                    @Override
                    public void onReceiveAd(NendAdView nendAdView) {
                        Log.d(TAG, "onReceiveAd");
                        isShowingAd = true;
                        adResult.onAdLoaded(ID);
                    }

                    @Override
                    public void onFailedToReceiveAd(NendAdView nendAdView) {
                        Log.d(TAG, "onFailedToReceiveAd");
                        // nendAdView here is the callback parameter, which shadows the field; the
                        // error it reports only affects logging.
                        NendAdView.NendError errorCode = nendAdView.getNendError();
                        // The switch only logs the error name; codes not listed log nothing extra,
                        // and every failure is reported to AdResult the same way.
                        switch (errorCode) {
                            case INVALID_RESPONSE_TYPE:
                                Log.d(TAG, "INVALID_RESPONSE_TYPE");
                                break;
                            case FAILED_AD_DOWNLOAD:
                                Log.d(TAG, "FAILED_AD_DOWNLOAD");
                                break;
                            case FAILED_AD_REQUEST:
                                Log.d(TAG, "FAILED_AD_REQUEST");
                                break;
                            case AD_SIZE_TOO_LARGE:
                                Log.d(TAG, "AD_SIZE_TOO_LARGE");
                                break;
                            case AD_SIZE_DIFFERENCES:
                                Log.d(TAG, "AD_SIZE_DIFFERENCES");
                                break;
                        }
                        isShowingAd = false;
                        adResult.onAdFailedToLoad(ID);
                    }

                    @Override
                    public void onDismissScreen(NendAdView nendAdView) {

                    }

                    @Override
                    public void onClick(NendAdView nendAdView) {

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
        return nendAdView;
    }

    @Override
    public void startAd() {
        // Skips loading while an ad is showing.
        if(isAdAvailable && nendAdView != null && !isShowingAd) {
            nendAdView.loadAd();
        }
    }

    @Override
    public void resumeAd() {
        if(nendAdView != null){
            nendAdView.resume();
        }
    }

    @Override
    public void pauseAd() {
        if(nendAdView != null){
            nendAdView.pause();
        }
    }

    @Override
    public void destroyAd() {
        if(nendAdView != null){
            // Only drops the reference; afterwards start, resume and pause skip their work and
            // getMyView returns null.
            nendAdView = null;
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
