/*
 * Callback that GKAdView uses to report a shown ad or a failed fetch.
 */
package com.gk.GKAd.listener;

public interface GKAdListener {
	
	public void onAdLoaded();
	
	public void onAdFailedToLoad(int errorCode);
	
}
