/*
 * Stand-in for the nend SDK's banner (an ad service, not rebuilt here): a plain view of banner
 * size. No ad network is reachable, so each load answers through the listener as a failed
 * request, after the call returns, on the main looper, unless a test's own call to
 * setDeliversAds(true) makes it deliver.
 */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class NendAdView extends View {

    public enum NendError {
        INVALID_RESPONSE_TYPE, FAILED_AD_DOWNLOAD, FAILED_AD_REQUEST, AD_SIZE_TOO_LARGE, AD_SIZE_DIFFERENCES
    }

    private static boolean deliversAds = false;

    private NendAdListener listener;
    private NendError nendError;
    private boolean paused = false;

    /**
     * The spot id and API key are ignored here; the SDK's banner requests its ads with them.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    public static void setDeliversAds(boolean delivers) {
        deliversAds = delivers;
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (deliversAds) {
                    nendError = null;
                    listener.onReceiveAd(NendAdView.this);
                } else {
                    nendError = NendError.FAILED_AD_REQUEST;
                    listener.onFailedToReceiveAd(NendAdView.this);
                }
            }
        });
    }

    public NendError getNendError() {
        return nendError;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
