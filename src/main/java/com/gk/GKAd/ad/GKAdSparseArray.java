/*
 * Keeps two parallel maps keyed by network ID. This array holds a wrapper layout only for
 * available networks, while the inner map holds every adapter, so size and keyAt walk the
 * available networks alone.
 */
package com.gk.GKAd.ad;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

public class GKAdSparseArray extends SparseArray<LinearLayout> {

    private SparseArray<AdInterface> myAdList = new SparseArray<AdInterface>();

    public void put(int ID, LinearLayout layout, AdInterface adInterface){
        super.put(ID, layout);
        myAdList.put(ID, adInterface);
        // Imobile returns no view, so its wrapper stays empty here.
        if(adInterface.getMyView() != null) {
            View view = adInterface.getMyView();
            layout.addView(view);
        }
    }

    public void setUnavailableAd(int ID, AdInterface adInterface){
        myAdList.put(ID, adInterface);
    }

    public AdInterface getAd(int ID){
        return myAdList.get(ID);
    }
}
