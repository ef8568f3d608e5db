/*
 * Drives the i-mobile SDK's inline ad spot, which is identified by three string resources and
 * placed by the SDK rather than exposed as a view. Setup registers the spot, and a listener keyed
 * by spot ID, only when all three IDs are non-empty. AdManager calls the two-argument startAd with
 * this network's wrapper layout, since the interface's no-argument version has an empty body.
 */
package com.gk.GKAd.ad.child;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gk.GKAd.R;
import com.gk.GKAd.ad.AdInterface;
import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.ad.AdResult;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class Imobile implements AdInterface{

    private final int ID = AdManager.IMOBILE;
    private final String TAG = "IMOBILE LOG";

    private String imobilePublisherId;
    private String imobileMediaId;
    private String imobileSpotId;
    private boolean isShowingAd = false;
    private boolean isAdAvailable = false;
    /**
     * Records that showAd has already placed the ad in the container, so later starts only restart
     * the spot.
     */
    private boolean alreadyShowed = false;

    public Imobile(final Activity act, final AdResult adResult){
        setupAd(act, adResult);
    }

    @Override
    public void setupAd(final Activity act, final AdResult adResult) {
        // Unlike the other adapters there is no existing-view guard, so each call re-reads the IDs
        // and registers the spot and listener again.
        imobilePublisherId = act.getString(R.string.imobile_publisher_id);
        imobileMediaId = act.getString(R.string.imobile_media_id);
        imobileSpotId = act.getString(R.string.imobile_spot_id);

        if (imobilePublisherId != null && imobilePublisherId.length() != 0 &&
                imobileMediaId != null && imobileMediaId.length() != 0 &&
                imobileSpotId != null && imobileSpotId.length() != 0){
            ImobileSdkAd.registerSpotInline(act, imobilePublisherId, imobileMediaId, imobileSpotId);
            ImobileSdkAd.setImobileSdkAdListener(imobileSpotId, new ImobileSdkAdListener(){
                @Override
                public void onAdReadyCompleted() {
                    Log.d(TAG, "onAdReady");
                    isShowingAd = true;
                    adResult.onAdLoaded(ID);
                }

                @Override
                public void onFailed(FailNotificationReason reason) {
                    Log.d(TAG, "onFailed");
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

    @Override
    public View getMyView() {
        // There is no view of its own, so GKAdSparseArray leaves this network's wrapper empty
        // until showAd fills it.
        return null;
    }

    @Override
    public void startAd() {

    }

    public void startAd(final Activity act, final LinearLayout adContainer){
        // Does nothing while an ad is showing or the spot is unavailable. For example, the first
        // call starts the spot and shows it into adContainer, while a later call after a failure
        // only starts it.
        if(isAdAvailable && !isShowingAd){
            ImobileSdkAd.start(imobileSpotId);
            if(!alreadyShowed){
                ImobileSdkAd.showAd(act, imobileSpotId, adContainer);
                alreadyShowed = true;
            }
        }
    }

    @Override
    public void resumeAd() {
        if(isAdAvailable) ImobileSdkAd.start(imobileSpotId);
    }

    @Override
    public void pauseAd() {
        if(isAdAvailable) ImobileSdkAd.stop(imobileSpotId);
    }

    @Override
    public void destroyAd() {
       // Called whether or not the spot was registered.
       ImobileSdkAd.activityDestory();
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
