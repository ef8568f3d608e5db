/*
 * Stand-in for the nend SDK's listener (an ad service, not rebuilt here).
 */
package net.nend.android;

public interface NendAdListener {

    void onReceiveAd(NendAdView nendAdView);

    void onFailedToReceiveAd(NendAdView nendAdView);

    void onDismissScreen(NendAdView nendAdView);

    void onClick(NendAdView nendAdView);
}
