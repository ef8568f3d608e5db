/*
 * Runs a priority fallback chain over four ad networks. Each available network gets a hidden
 * wrapper inside the given container, and the lowest-numbered one is started; each failure starts
 * the next higher available ID. When a network loads, only its wrapper is shown, the other
 * wrappers are hidden, and every other network except GKAD is paused. GKAdSparseArray holds both
 * the wrappers and the adapters, and the lifecycle calls fan out to the available adapters only.
 */
package com.gk.GKAd.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.gk.GKAd.ad.child.AdMob;
import com.gk.GKAd.ad.child.GKAd;
import com.gk.GKAd.ad.child.Imobile;
import com.gk.GKAd.ad.child.Nend;

public class AdManager{

    /**
     * These IDs also set the priority, 0 first: SparseArray keeps its keys sorted ascending, so
     * keyAt(0) is the first choice and each failure moves to a higher key.
     */
    public static final int GKAD = 0;
    public static final int NEND = 1;
    public static final int ADMOB = 2;
    public static final int IMOBILE = 3;

    private GKAdSparseArray gkAdList = new GKAdSparseArray();

    public AdManager(Activity act, AdResult adResult, LinearLayout adContainer){
        GKAd gkAd = new GKAd(act, adResult);
        AdMob admob = new AdMob(act, adResult);
        Nend nend = new Nend(act, adResult);
        Imobile imobile = new Imobile(act, adResult);

        setAd(GKAD, gkAd, act);
        setAd(NEND, nend, act);
        setAd(ADMOB, admob, act);
        setAd(IMOBILE, imobile, act);

        // Only available networks are in the layout array, so only they get a wrapper added to the
        // container, and every wrapper starts hidden.
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            gkAdList.get(key).setVisibility(View.GONE);
            adContainer.addView(gkAdList.get(key));
        }
    }

    private void setAd(int ID, AdInterface adInterface, Activity act){

        if(adInterface.isAdAvailable()){
            LinearLayout layout = new LinearLayout(act);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            gkAdList.put(ID, layout, adInterface);
        }else{
            gkAdList.setUnavailableAd(ID, adInterface);
        }
    }

    public void start(Activity act){
        // This is the lowest available ID, for example GKAD when it is configured; Imobile needs
        // its wrapper to place the ad, hence the cast and the two-argument call.
        int key = gkAdList.keyAt(0);
        if(key == IMOBILE){
            ((Imobile)gkAdList.getAd(key)).startAd(act, gkAdList.get(IMOBILE));
        }else{
            gkAdList.getAd(key).startAd();
        }
    }

    public void adLoaded(int ID){
        gkAdList.get(ID).setVisibility(View.VISIBLE);
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            if(key != ID){
                gkAdList.get(key).setVisibility(View.GONE);
                if(key != GKAD) gkAdList.getAd(key).pauseAd();
            }
        }
    }

    public void adFailedToLoad(int ID, Activity act){
        gkAdList.get(ID).setVisibility(View.GONE);
        if(ID != GKAD) gkAdList.getAd(ID).pauseAd();
        // Starts only the first available ID above the failed one and then returns. For example,
        // with keys 0, 2 and 3, a failure of 0 starts AdMob, while a failure of the highest key
        // starts nothing. Nend's wrapper is also made visible before it loads.
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            if(key > ID){
                if(key == IMOBILE){
                    ((Imobile)gkAdList.getAd(key)).startAd(act, gkAdList.get(IMOBILE));
                }else if(key == NEND){
                    gkAdList.get(key).setVisibility(View.VISIBLE);
                    gkAdList.getAd(key).startAd();
                }else{
                    gkAdList.getAd(key).startAd();
                }

                return;
            }
        }
    }

    public void resumeAd(){
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            gkAdList.getAd(key).resumeAd();
        }
    }

    public void pauseAd(){
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            gkAdList.getAd(key).pauseAd();
        }
    }

    public void destroyAd(){
        for(int i = 0; i < gkAdList.size(); i++){
            int key = gkAdList.keyAt(i);
            gkAdList.getAd(key).destroyAd();
        }
    }
}
