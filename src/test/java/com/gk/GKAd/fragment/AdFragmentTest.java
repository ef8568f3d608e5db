/*
 * Robolectric tests of the ad banner at the bottom of the genre screen, served by a stub
 * ReaderServer. The banner holds one wrapper per network, indexed by the AdManager constants, and
 * each test checks which wrappers are visible or filled. The cases covered are a served GKAd ad
 * rendered as linked image HTML, networks failing over in order, screen pause, resume and destroy
 * reaching the networks, GKAdView's refresh thread ending on destroy, and unusable Play Services
 * raising a dialog.
 */
package com.gk.GKAd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.view.GKAdView;
import com.gk.SSReaderOnline.GenreActivity;
import com.gk.SSReaderOnline.R;
import com.gk.SSReaderOnline.ScreenTestBase;
import com.gk.stubs.ReaderServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import net.nend.android.NendAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AdFragmentTest extends ScreenTestBase {

    /**
     * Path of an ad request on the stub server, counted by adRequests.
     */
    private static final String AD = "/GKAdServer/get-ad.action";

    /** The wrapper of one network in the banner at the bottom of the genre screen. */
    private static LinearLayout wrapper(Activity activity, int network) {
        // The banner is the view of the genre_ad fragment, and its children are the per-network
        // wrappers in AdManager order.
        LinearLayout banner = (LinearLayout) activity.getFragmentManager().findFragmentById(R.id.genre_ad).getView();
        return (LinearLayout) banner.getChildAt(network);
    }

    private static boolean shown(Activity activity, int network) {
        return wrapper(activity, network).getVisibility() == View.VISIBLE;
    }

    private int adRequests() {
        // The path list is locked while it is counted, because the server can add to it meanwhile.
        synchronized (server.paths) {
            return (int) server.paths.stream().filter(AD::equals).count();
        }
    }

    @Test
    public void gkAdBannerShowsServedAd() {
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        // Waits until the GKAd wrapper is visible; ad 101's link and image URLs must then appear
        // in the HTML last loaded into its WebView.
        waitFor(() -> shown(activity, AdManager.GKAD));

        String html = shadowOf((WebView) wrapper(activity, AdManager.GKAD).getChildAt(0)).getLastLoadData().data;
        assertTrue(html.contains("<a href=\"http://gkad.server.example/GKAdServer/click.action?adId=101\">"));
        assertTrue(html.contains("<img src=\"http://gkad.server.example/GKAdServer/img/101.png\""));
        assertFalse(shown(activity, AdManager.NEND));
        assertFalse(shown(activity, AdManager.ADMOB));
        assertFalse(shown(activity, AdManager.IMOBILE));
    }

    @Test
    public void failuresFallBackThroughNetworksInOrder() throws Exception {
        // unreachable GKAd server: nend, AdMob and i-mobile fail in turn, and i-mobile shows into its wrapper
        server.stop();
        GenreActivity unreachable = Robolectric.setupActivity(GenreActivity.class);
        // i-mobile is detected by a child view appearing in its wrapper, not by the wrapper's
        // visibility.
        waitFor(() -> wrapper(unreachable, AdManager.IMOBILE).getChildCount() == 1);
        assertFalse(shown(unreachable, AdManager.GKAD));

        // no ad for this app: nend fails, AdMob delivers and is the only one shown
        server = new ReaderServer(new File("stubs/data"));
        server.useAsProxy();
        server.ads.clear();
        AdView.setDeliversAds(true);
        GenreActivity activity = Robolectric.setupActivity(GenreActivity.class);
        waitFor(() -> shown(activity, AdManager.ADMOB));
        assertFalse(shown(activity, AdManager.GKAD));
        assertFalse(shown(activity, AdManager.NEND));
        // The nend view that failed is left paused, while the AdMob view that delivered runs, and
        // nothing was ever added for i-mobile.
        assertTrue(((NendAdView) wrapper(activity, AdManager.NEND).getChildAt(0)).isPaused());
        assertFalse(((AdView) wrapper(activity, AdManager.ADMOB).getChildAt(0)).isPaused());
        assertEquals(0, wrapper(activity, AdManager.IMOBILE).getChildCount());
    }

    @Test
    public void screenLifecyclePausesResumesAndDestroysNetworks() {
        server.ads.clear();
        AdView.setDeliversAds(true);
        ActivityController<GenreActivity> controller = Robolectric.buildActivity(GenreActivity.class).setup();
        GenreActivity activity = controller.get();
        waitFor(() -> shown(activity, AdManager.ADMOB));
        AdView adView = (AdView) wrapper(activity, AdManager.ADMOB).getChildAt(0);
        WebView gkAdView = (WebView) wrapper(activity, AdManager.GKAD).getChildAt(0);
        // The count before the pause; the resume must add exactly one request.
        int requests = adRequests();

        controller.pause();
        assertTrue(adView.isPaused());

        controller.resume();
        waitFor(() -> adRequests() == requests + 1);    // GKAd reloads on a resume after the first
        assertFalse(adView.isPaused());
        assertTrue(shown(activity, AdManager.ADMOB));

        controller.pause().stop().destroy();
        // Destroying the screen must also destroy the GKAd WebView.
        assertTrue(shadowOf(gkAdView).wasDestroyCalled());
    }

    @Test
    public void destroyWithoutPauseStopsRefreshTimer() throws Exception {
        // The view is built on a bare activity, so no banner of the genre screen starts threads of
        // its own.
        GKAdView view = new GKAdView(Robolectric.setupActivity(Activity.class));
        // Threads that exist before loadAd; the timer is the one new thread named "pool-…", the
        // default naming of Executors' thread factory.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        view.loadAd();
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("pool-")).collect(Collectors.toList());
        assertEquals(1, timers.size());

        // destroy alone, with no pause, must end the timer thread, and join waits up to 5 seconds
        // for it.
        view.destroy();
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void unusablePlayServicesShowErrorDialogOnResume() {
        // The check reports SERVICE_MISSING before the activity starts; setupActivity runs through
        // resume, so the dialog must already be showing when it returns.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);
        Robolectric.setupActivity(GenreActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
