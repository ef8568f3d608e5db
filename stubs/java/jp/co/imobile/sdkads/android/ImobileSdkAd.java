/*
 * Stand-in for the i-mobile SDK (an ad service, not rebuilt here). No ad network is reachable, so
 * each start of a spot answers through its listener as a failure, after the call returns, on the
 * main looper, unless a test's own call to setDeliversAds(true) makes it deliver; showAd puts a
 * plain view of banner size into the container.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ImobileSdkAd {

    private static boolean deliversAds = false;
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
    private static final Set<String> startedSpots = new HashSet<String>();

    private ImobileSdkAd() {
    }

    public static void setDeliversAds(boolean delivers) {
        deliversAds = delivers;
    }

    /**
     * Empty here, so no spot is registered and start answers for any spot id; the SDK registers
     * the spot with these ids.
     */
    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void start(final String spotId) {
        startedSpots.add(spotId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAdListener listener = listeners.get(spotId);
                if (listener == null || !startedSpots.contains(spotId)) return;
                if (deliversAds) {
                    listener.onAdReadyCompleted();
                } else {
                    listener.onFailed(FailNotificationReason.NETWORK_NOT_READY);
                }
            }
        });
    }

    public static void stop(String spotId) {
        startedSpots.remove(spotId);
    }

    public static void showAd(Activity activity, String spotId, ViewGroup container) {
        float density = activity.getResources().getDisplayMetrics().density;
        container.addView(new View(activity), new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    public static void activityDestory() {
        startedSpots.clear();
        listeners.clear();
    }
}
