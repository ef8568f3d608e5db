/*
 * Callback each adapter uses to report a load result by network ID.
 */
package com.gk.GKAd.ad;

public interface AdResult{

    public void onAdLoaded(int ID);

    public void onAdFailedToLoad(int ID);
}
