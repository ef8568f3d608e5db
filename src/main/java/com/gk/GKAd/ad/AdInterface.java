/*
 * Contract that each ad network adapter implements, so that one manager can set up, start, pause,
 * resume and destroy all of them the same way.
 */
package com.gk.GKAd.ad;

import android.app.Activity;
import android.view.View;

public interface AdInterface {

    public View getMyView();

    public void setupAd(Activity act, AdResult adResult);

    public void startAd();

    public void resumeAd();

    public void pauseAd();

    public void destroyAd();

    public boolean isShowingAd();

    public int getAdId();

    public boolean isAdAvailable();
}
